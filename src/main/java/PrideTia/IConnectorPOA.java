/*
 * Dispatches incoming IConnector requests to a servant by operation name; BusObjManager subclasses
 * it anonymously to hand out its agent reference. _this obtains the servant's reference from the
 * ORB and narrows it, and _all_interfaces reports the single repository id.
 */
package PrideTia;

import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Server skeleton that answers IgetConnectorAgent with the servant's agent reference.
 */
public abstract class IConnectorPOA
    extends Servant
    implements org.omg.CORBA.portable.InvokeHandler,
               IConnectorOperations
{
    public IConnector
    _this(org.omg.CORBA.ORB orb)
    {
        return IConnectorHelper.narrow(super._this_object(orb));
    }

    public String[]
    _all_interfaces(POA poa, byte[] objectId)
    {
        return __ids;
    }

    private static String[] __ids = {
       "IDL:PrideTia/IConnector:1.0"};

    public org.omg.CORBA.portable.OutputStream
    _invoke(final String opName,
            final org.omg.CORBA.portable.InputStream is,
            final org.omg.CORBA.portable.ResponseHandler rh)
    {
        org.omg.CORBA.portable.OutputStream out = null;

        // The one operation is matched by name; any other name gives BAD_OPERATION.
        if ("IgetConnectorAgent".equals(opName)) {
            // The servant runs before the reply is created, so an exception it throws goes back to
            // the caller instead of a partial reply.
            final IConnectorAgent result = IgetConnectorAgent();
            out = rh.createReply();
            // The agent reference is marshalled as the reply's only value.
            IConnectorAgentHelper.write(out, result);
        } else {
            throw new org.omg.CORBA.BAD_OPERATION();
        }

        return out;
    }

    // ops
    public abstract IConnectorAgent IgetConnectorAgent();

} // class IConnectorPOA
