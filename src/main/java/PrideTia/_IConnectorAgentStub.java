/*
 * Client-side proxy whose only operation, Iterminate, calls a colocated IConnectorAgentOperations
 * servant directly when _is_local holds. Otherwise it sends an argument-free request that expects
 * a reply and releases the reply stream in finally.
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
 * Client proxy for IConnectorAgent.
 */
public class _IConnectorAgentStub
    extends ObjectImpl
    implements IConnectorAgent
{
    public void
    Iterminate()
    {
        final String opName = "Iterminate";
        if (this._is_local()) {
            final ServantObject so = this._servant_preinvoke(opName, IConnectorAgentOperations.class);
            // Without a servant the call restarts and re-checks _is_local.
            if (so == null) {
                this.Iterminate();
                return;
            }
            try {
                ((IConnectorAgentOperations) so.servant).Iterminate();
            } finally {
                _servant_postinvoke(so);
            }
        } else {
            InputStream $in = null;
            try {
                final OutputStream $out = this._request(opName, true);
                $in = this._invoke($out);
            } catch (ApplicationException $ex) {
                $in = $ex.getInputStream();
                final String _id = $ex.getId();
                // This Iterminate declares no user exception, unlike the IConnAgent one, so every
                // user exception in the reply becomes UNKNOWN carrying its id.
                throw new UNKNOWN("Unexpected User Exception: " + _id);
            } catch (RemarshalException $rm) {
                // RemarshalException restarts the call with a newly built request.
                this.Iterminate();
            } finally {
                _releaseReply($in);
            }
        }
    }

    /**
     * Single repository id reported by _ids.
     */
    private static String[] __ids = {
        "IDL:PrideTia/IConnectorAgent:1.0"};

    public String[]
    _ids()
    { return __ids; }

} // class _IConnectorAgentStub
