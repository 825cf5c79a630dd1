/*
 * Writes ICxFlowTracing references to a CORBA output stream and supplies the repository id for
 * that type.
 */
package PrideTia;

/**
 * Marshalling helper for ICxFlowTracing references.
 */
public final class ICxFlowTracingHelper
{
    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final ICxFlowTracing s)
    {
        out.write_Object(s);
    }

    public static String
    id()
    {
        return "IDL:PrideTia/ICxFlowTracing:1.0";
    }
}
