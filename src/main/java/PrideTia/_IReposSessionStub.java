package PrideTia;

import com.inprise.vbroker.CORBA.portable.ObjectImpl;

/**
 * Client proxy for IReposSession; it has no operations here.
 */
public class _IReposSessionStub
    extends ObjectImpl
    implements IReposSession
{
    private static String[] __ids = {
        "IDL:PrideTia/IReposSession:1.0"};

    public String[]
    _ids()
    { return __ids; }

} // class _IReposSessionStub
