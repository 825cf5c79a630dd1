/*
 * Writes IBusObjSpecSession references to a CORBA output stream and supplies the repository id
 * naming that type.
 */
package PrideTia;

/**
 * Marshalling helper for IBusObjSpecSession references.
 */
public final class IBusObjSpecSessionHelper
{
    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final IBusObjSpecSession s)
    {
        out.write_Object(s);
    }

    public static String
    id()
    {
        return "IDL:PrideTia/IBusObjSpecSession:1.0";
    }
}
