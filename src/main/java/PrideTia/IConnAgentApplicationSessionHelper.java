/*
 * Writes IConnAgentApplicationSession references to a CORBA output stream and supplies the
 * repository id naming that type.
 */
package PrideTia;

/**
 * Marshalling helper for IConnAgentApplicationSession references.
 */
public final class IConnAgentApplicationSessionHelper
{
    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final IConnAgentApplicationSession s)
    {
        out.write_Object(s);
    }

    public static String
    id()
    {
        return "IDL:PrideTia/IConnAgentApplicationSession:1.0";
    }
}
