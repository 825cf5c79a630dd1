package PrideTia;

import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Server skeleton that maps Iterminate requests to the servant.
 */
public abstract class IConnectorAgentPOA
    extends Servant
    implements org.omg.CORBA.portable.InvokeHandler,
               IConnectorAgentOperations
{
    public IConnectorAgent
    _this(org.omg.CORBA.ORB orb)
    {
        return IConnectorAgentHelper.narrow(super._this_object(orb));
    }

    public String[]
    _all_interfaces(POA poa, byte[] objectId)
    {
        return __ids;
    }

    private static String[] __ids = {
       "IDL:PrideTia/IConnectorAgent:1.0"};

    public org.omg.CORBA.portable.OutputStream
    _invoke(final String opName,
            final org.omg.CORBA.portable.InputStream is,
            final org.omg.CORBA.portable.ResponseHandler rh)
    {
        org.omg.CORBA.portable.OutputStream out = null;

        // The one operation is matched by name; any other name gives BAD_OPERATION.
        if ("Iterminate".equals(opName)) {
            Iterminate();
            out = rh.createReply();
        } else {
            throw new org.omg.CORBA.BAD_OPERATION();
        }

        return out;
    }

    // ops
    public abstract void Iterminate();

} // class IConnectorAgentPOA
