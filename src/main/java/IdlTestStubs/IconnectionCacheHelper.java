/*
 * Writes IconnectionCache references to a CORBA output stream and supplies the repository id
 * naming that type.
 */
package IdlTestStubs;

/**
 * Marshalling helper for IconnectionCache references.
 */
public final class IconnectionCacheHelper
{
    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final IconnectionCache s)
    {
        out.write_Object(s);
    }

    public static String
    id()
    {
        return "IDL:IdlTestStubs/IconnectionCache:1.0";
    }
}
