package PrideTia;

/**
 * User exception with no members; only its repository id travels on the wire.
 */
public final class ICxServerError
    extends org.omg.CORBA.UserException
{
    public
    ICxServerError()
    {
        super(ICxServerErrorHelper.id());
    }

    public
    ICxServerError(final String reason)
    {
        super(ICxServerErrorHelper.id() + " " + reason);
    }
}
