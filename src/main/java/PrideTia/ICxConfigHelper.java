/*
 * Writes ICxConfig references to a CORBA output stream and supplies the type's repository id.
 */
package PrideTia;

/**
 * Marshalling helper for ICxConfig references.
 */
public final class ICxConfigHelper
{
    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final ICxConfig s)
    {
        out.write_Object(s);
    }

    public static String
    id()
    {
        return "IDL:PrideTia/ICxConfig:1.0";
    }
}
