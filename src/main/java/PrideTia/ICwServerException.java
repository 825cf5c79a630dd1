package PrideTia;

/**
 * User exception with no members; only its repository id travels on the wire.
 */
public final class ICwServerException
    extends org.omg.CORBA.UserException
{
    public
    ICwServerException()
    {
        super(ICwServerExceptionHelper.id());
    }

    public
    ICwServerException(final String reason)
    {
        super(ICwServerExceptionHelper.id() + " " + reason);
    }
}
