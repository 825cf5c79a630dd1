package PrideTia;

import com.inprise.vbroker.CORBA.portable.ObjectImpl;

/**
 * Client proxy for ICollaboration references read from a request; it has no operations here.
 */
public class _ICollaborationStub
    extends ObjectImpl
    implements ICollaboration
{
    private static String[] __ids = {
        "IDL:PrideTia/ICollaboration:1.0"};

    public String[]
    _ids()
    { return __ids; }

} // class _ICollaborationStub
