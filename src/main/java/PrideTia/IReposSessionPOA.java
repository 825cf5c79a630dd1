/*
 * Server-side base for IReposSession servants. _this obtains the servant's reference from the ORB
 * and narrows it through IReposSessionHelper. _all_interfaces reports the single repository id,
 * and _invoke answers every request.
 */
package PrideTia;

import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Server skeleton for IReposSession; no operation is served here, so every request gives
 * BAD_OPERATION.
 */
public abstract class IReposSessionPOA
    extends Servant
    implements org.omg.CORBA.portable.InvokeHandler
{
    public IReposSession
    _this(org.omg.CORBA.ORB orb)
    {
        return IReposSessionHelper.narrow(super._this_object(orb));
    }

    public String[]
    _all_interfaces(POA poa, byte[] objectId)
    {
        return __ids;
    }

    private static String[] __ids = {
       "IDL:PrideTia/IReposSession:1.0"};

    public org.omg.CORBA.portable.OutputStream
    _invoke(final String opName,
            final org.omg.CORBA.portable.InputStream is,
            final org.omg.CORBA.portable.ResponseHandler rh)
    {
        // No operation name is matched, so any incoming request fails whatever its name or
        // arguments.
        throw new org.omg.CORBA.BAD_OPERATION();
    }

} // class IReposSessionPOA
