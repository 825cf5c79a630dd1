/*
 * Writes ITracingEnumeration references to a CORBA output stream with write_Object and returns the
 * repository id that names the type.
 */
package PrideTia;

/**
 * Marshalling helper for ITracingEnumeration references.
 */
public final class ITracingEnumerationHelper
{
    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final ITracingEnumeration s)
    {
        out.write_Object(s);
    }

    public static String
    id()
    {
        return "IDL:PrideTia/ITracingEnumeration:1.0";
    }
}
