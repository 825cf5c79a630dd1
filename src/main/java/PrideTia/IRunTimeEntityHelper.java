/*
 * Writes IRunTimeEntity references to a CORBA output stream with write_Object and returns the
 * repository id string for the type.
 */
package PrideTia;

/**
 * Marshalling helper for IRunTimeEntity references.
 */
public final class IRunTimeEntityHelper
{
    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final IRunTimeEntity s)
    {
        out.write_Object(s);
    }

    public static String
    id()
    {
        return "IDL:PrideTia/IRunTimeEntity:1.0";
    }
}
