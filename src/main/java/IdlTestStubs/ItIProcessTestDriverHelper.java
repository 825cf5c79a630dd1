/*
 * Writes ItIProcessTestDriver references to a CORBA output stream and supplies the repository id
 * for that type.
 */
package IdlTestStubs;

/**
 * Marshalling helper for ItIProcessTestDriver references.
 */
public final class ItIProcessTestDriverHelper
{
    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final ItIProcessTestDriver s)
    {
        out.write_Object(s);
    }

    public static String
    id()
    {
        return "IDL:IdlTestStubs/ItIProcessTestDriver:1.0";
    }
}
