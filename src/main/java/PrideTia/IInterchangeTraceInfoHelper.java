/*
 * Writes IInterchangeTraceInfo references to a CORBA output stream with write_Object and returns
 * the repository id that names the type.
 */
package PrideTia;

/**
 * Marshalling helper for IInterchangeTraceInfo references.
 */
public final class IInterchangeTraceInfoHelper
{
    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final IInterchangeTraceInfo s)
    {
        out.write_Object(s);
    }

    public static String
    id()
    {
        return "IDL:PrideTia/IInterchangeTraceInfo:1.0";
    }
}
