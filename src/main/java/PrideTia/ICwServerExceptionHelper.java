package PrideTia;

/**
 * Marshalling helper for ICwServerException; the exception body is its repository id alone.
 */
public final class ICwServerExceptionHelper
{
    public static ICwServerException
    read(final org.omg.CORBA.portable.InputStream in)
    {
        // The id was already used to pick this helper; it is read to consume it.
        in.read_string();
        return new ICwServerException();
    }

    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final ICwServerException s)
    {
        out.write_string(id());
    }

    public static String
    id()
    {
        return "IDL:PrideTia/ICwServerException:1.0";
    }
}
