/*
 * Writes IMapService references to a CORBA output stream with write_Object and returns the type's
 * repository id string.
 */
package PrideTia;

/**
 * Marshalling helper for IMapService references.
 */
public final class IMapServiceHelper
{
    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final IMapService s)
    {
        out.write_Object(s);
    }

    public static String
    id()
    {
        return "IDL:PrideTia/IMapService:1.0";
    }
}
