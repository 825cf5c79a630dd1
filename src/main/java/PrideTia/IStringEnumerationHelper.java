/*
 * Writes IStringEnumeration references to a CORBA output stream with write_Object and returns the
 * repository id that names the type.
 */
package PrideTia;

/**
 * Marshalling helper for IStringEnumeration references.
 */
public final class IStringEnumerationHelper
{
    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final IStringEnumeration s)
    {
        out.write_Object(s);
    }

    public static String
    id()
    {
        return "IDL:PrideTia/IStringEnumeration:1.0";
    }
}
