/*
 * Writes IMonitorManager references to a CORBA output stream with write_Object and returns the
 * repository id string for the type.
 */
package PrideTia;

/**
 * Marshalling helper for IMonitorManager references.
 */
public final class IMonitorManagerHelper
{
    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final IMonitorManager s)
    {
        out.write_Object(s);
    }

    public static String
    id()
    {
        return "IDL:PrideTia/IMonitorManager:1.0";
    }
}
