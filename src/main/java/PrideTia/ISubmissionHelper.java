/*
 * Writes ISubmission references to a CORBA output stream with write_Object and returns the type's
 * repository id string.
 */
package PrideTia;

/**
 * Marshalling helper for ISubmission references.
 */
public final class ISubmissionHelper
{
    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final ISubmission s)
    {
        out.write_Object(s);
    }

    public static String
    id()
    {
        return "IDL:PrideTia/ISubmission:1.0";
    }
}
