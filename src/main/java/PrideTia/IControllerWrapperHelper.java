/*
 * Writes IControllerWrapper references to a CORBA output stream and supplies the repository id
 * naming that type.
 */
package PrideTia;

/**
 * Marshalling helper for IControllerWrapper references.
 */
public final class IControllerWrapperHelper
{
    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final IControllerWrapper s)
    {
        out.write_Object(s);
    }

    public static String
    id()
    {
        return "IDL:PrideTia/IControllerWrapper:1.0";
    }
}
