package PrideTia;

/**
 * Marshalling helper for ICxServerError; the exception body is its repository id alone.
 */
public final class ICxServerErrorHelper
{
    public static ICxServerError
    read(final org.omg.CORBA.portable.InputStream in)
    {
        // The id was already used to pick this helper; it is read to consume it.
        in.read_string();
        return new ICxServerError();
    }

    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final ICxServerError s)
    {
        out.write_string(id());
    }

    public static String
    id()
    {
        return "IDL:PrideTia/ICxServerError:1.0";
    }
}
