/*
 * Writes IBOFormatter references to a CORBA output stream and supplies the repository id naming
 * that type.
 */
package PrideTia;

/**
 * Marshalling helper for IBOFormatter references.
 */
public final class IBOFormatterHelper
{
    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final IBOFormatter s)
    {
        out.write_Object(s);
    }

    public static String
    id()
    {
        return "IDL:PrideTia/IBOFormatter:1.0";
    }
}
