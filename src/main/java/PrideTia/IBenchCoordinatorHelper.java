/*
 * Writes IBenchCoordinator references to a CORBA output stream and supplies the repository id
 * naming that type.
 */
package PrideTia;

/**
 * Marshalling helper for IBenchCoordinator references.
 */
public final class IBenchCoordinatorHelper
{
    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final IBenchCoordinator s)
    {
        out.write_Object(s);
    }

    public static String
    id()
    {
        return "IDL:PrideTia/IBenchCoordinator:1.0";
    }
}
