/*
 * Client-side proxy for IConnector with one operation, IgetConnectorAgent. It returns an
 * IConnectorAgent reference either straight from a colocated servant or unmarshalled from the
 * reply to a remote request.
 */
package PrideTia;

import com.inprise.vbroker.CORBA.portable.ObjectImpl;

import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/**
 * Client proxy for IConnector.
 */
public class _IConnectorStub
    extends ObjectImpl
    implements IConnector
{
    public IConnectorAgent
    IgetConnectorAgent()
    {
        final String opName = "IgetConnectorAgent";
        if (this._is_local()) {
            final ServantObject so = this._servant_preinvoke(opName, IConnectorOperations.class);
            if (so == null) {
                // The restarted call's result is returned as this call's result.
                return this.IgetConnectorAgent();
            }
            try {
                // Returning inside try still runs the finally, so postinvoke follows the servant
                // call.
                return ((IConnectorOperations) so.servant).IgetConnectorAgent();
            } finally {
                _servant_postinvoke(so);
            }
        } else {
            InputStream $in = null;
            try {
                final OutputStream $out = this._request(opName, true);
                $in = this._invoke($out);
                // The reply body is one object reference, turned into an IConnectorAgent by
                // IConnectorAgentHelper.read; finally releases the stream after it is read.
                return IConnectorAgentHelper.read($in);
            } catch (ApplicationException $ex) {
                $in = $ex.getInputStream();
                final String _id = $ex.getId();
                throw new UNKNOWN("Unexpected User Exception: " + _id);
            } catch (RemarshalException $rm) {
                // The result of the re-sent request is returned.
                return this.IgetConnectorAgent();
            } finally {
                _releaseReply($in);
            }
        }
    }

    private static String[] __ids = {
        "IDL:PrideTia/IConnector:1.0"};

    public String[]
    _ids()
    { return __ids; }

} // class _IConnectorStub
