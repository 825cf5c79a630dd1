/*
 * Writes IUtilityService references to a CORBA output stream with write_Object and returns the
 * repository id string for the type.
 */
package PrideTia;

/**
 * Marshalling helper for IUtilityService references.
 */
public final class IUtilityServiceHelper
{
    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final IUtilityService s)
    {
        out.write_Object(s);
    }

    public static String
    id()
    {
        return "IDL:PrideTia/IUtilityService:1.0";
    }
}
