package IdlTestStubs;

/**
 * User exception carrying the text of a failed SQL operation.
 */
public final class ISQLException
    extends org.omg.CORBA.UserException
{
    public
    ISQLException(final String reason)
    {
        super(reason);
    }
}
