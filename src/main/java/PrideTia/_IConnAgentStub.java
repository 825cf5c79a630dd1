/*
 * Client-side proxy for IConnAgent references. Three operations reach the server: testAlive,
 * IshutdownImmediate and Iterminate. Each calls a colocated servant directly when _is_local holds,
 * and otherwise sends an argument-free request that expects a reply. Each releases its reply
 * stream in finally, turns undeclared user exceptions into UNKNOWN, and restarts itself on
 * RemarshalException. Every other operation throws NO_IMPLEMENT at once, so nothing is sent for
 * it.
 */
package PrideTia;

import IdlTestStubs.ItIProcessTestDriver;

import com.inprise.vbroker.CORBA.portable.ObjectImpl;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/**
 * Client proxy for IConnAgent. The operations the tools use are marshalled as IConnAgentPOA
 * expects them; the others answer NO_IMPLEMENT.
 */
public class _IConnAgentStub
    extends ObjectImpl
    implements IConnAgent
{
    public void
    testAlive()
    {
        // One name serves both as the key for the colocated servant lookup and as the operation
        // name in the remote request.
        final String opName = "testAlive";
        // True when the object is served within this ORB process, so the call can go straight to
        // the servant without marshalling.
        if (this._is_local()) {
            // Asks the ORB for a servant implementing IConnAgentOperations; the cast below relies
            // on that class argument.
            final ServantObject so = this._servant_preinvoke(opName, IConnAgentOperations.class);
            // No usable servant was handed back, so the method starts over by calling itself,
            // which re-checks _is_local and may take the remote path instead.
            if (so == null) {
                this.testAlive();
                return;
            }
            try {
                ((IConnAgentOperations) so.servant).testAlive();
            } finally {
                // Runs even when the servant throws, so every successful preinvoke is paired with
                // a postinvoke.
                _servant_postinvoke(so);
            }
        } else {
            // Declared before the try so finally can release it; it stays null if the request
            // fails before any reply stream exists.
            InputStream $in = null;
            try {
                // true means a reply is expected; testAlive writes no arguments, so the request is
                // invoked as soon as it is created.
                final OutputStream $out = this._request(opName, true);
                $in = this._invoke($out);
            } catch (ApplicationException $ex) {
                // The exception's own reply stream is stored so that finally releases it as well.
                $in = $ex.getInputStream();
                final String _id = $ex.getId();
                // testAlive declares no user exceptions, so any one the server raises is reported
                // as the system exception UNKNOWN, with the exception's repository id in the
                // message.
                throw new UNKNOWN("Unexpected User Exception: " + _id);
            } catch (RemarshalException $rm) {
                // The ORB needs the request built again; calling testAlive afresh makes a new
                // request, and the outcome of that call is the outcome of this one.
                this.testAlive();
            } finally {
                // Called on every path, including with a null stream when no reply was obtained.
                _releaseReply($in);
            }
        }
    }

    public void
    IinitDone(final int ph)
    {
        // Throws before touching the ORB, so no request reaches the server; the same holds for
        // every operation below that throws NO_IMPLEMENT.
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public void
    Isuspend()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public void
    Iresume()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public void
    Ideactivate()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public void
    Iactivate()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public void
    IshutdownImmediate()
    {
        // Marshalled the same way as testAlive: no arguments, no result and no declared user
        // exception.
        final String opName = "IshutdownImmediate";
        if (this._is_local()) {
            final ServantObject so = this._servant_preinvoke(opName, IConnAgentOperations.class);
            if (so == null) {
                this.IshutdownImmediate();
                return;
            }
            try {
                ((IConnAgentOperations) so.servant).IshutdownImmediate();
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
                throw new UNKNOWN("Unexpected User Exception: " + _id);
            } catch (RemarshalException $rm) {
                this.IshutdownImmediate();
            } finally {
                _releaseReply($in);
            }
        }
    }

    public void
    Iterminate() throws ICwServerException
    {
        // Iterminate declares ICwServerException, so unlike the two operations above, its remote
        // path tests the exception id before falling back to UNKNOWN.
        final String opName = "Iterminate";
        if (this._is_local()) {
            final ServantObject so = this._servant_preinvoke(opName, IConnAgentOperations.class);
            if (so == null) {
                this.Iterminate();
                return;
            }
            try {
                ((IConnAgentOperations) so.servant).Iterminate();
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
                // A matching id means the reply stream holds that exception's body;
                // ICwServerExceptionHelper.read unmarshals it, and it reaches the caller as a
                // checked exception.
                if (_id.equals(ICwServerExceptionHelper.id())) {
                    throw ICwServerExceptionHelper.read($in);
                }
                throw new UNKNOWN("Unexpected User Exception: " + _id);
            } catch (RemarshalException $rm) {
                // Repeats the whole call, so the retried call can still throw ICwServerException.
                this.Iterminate();
            } finally {
                _releaseReply($in);
            }
        }
    }

    public void
    IpostNewSubBOSpec(final String busObjName)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public void
    IpostNewSub(final String appSessId, final String SubId, final int priority)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public void
    IpostUpdateSub(final String appSessId, final String SubId, final int priority, final int state)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public void
    IcancelSub(final String numId, final String ownerId, final String type)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    /**
     * The holder arguments busObj and objId are left untouched because the call throws first.
     */
    public int
    IpostBusObj(final byteArrayHolder busObj, final String eventType, final boolean forceFlag,
                final String compId, final StringHolder objId)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public void
    IgetStatus(final IntHolder percentageDone, final IntHolder status)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public IConnAgentApplicationSession
    IgetApplicationSession()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public void
    IupdateConfigProp(final String property, final String value)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public String
    IgetConfigProp(final String property)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public void
    IdeleteConfigProp(final String property)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public void
    ImaintainAgentConnection()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public AgentSubInfo[]
    IgetAllSubscriptions()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public int
    IPoll()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public void
    IkeepAliveConnection()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public void
    IpostPassPhrase(final String passPhrase)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public IControllerWrapper
    IgetSlaveController(final String name)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public void
    IsendPollKey(final char Key)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public byte[]
    IgetSerializedAgentMonitors()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public perfMonitorInfo[]
    IgetSerializedAgentPerfMonitors()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public void
    IupdateResources(final byte[] arg)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public ItIProcessTestDriver
    ItIgetProcessTestDriver()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public String
    IgetAgentSlaveName()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public String
    IgetResourceClassName(final String resourceName)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public int
    IgetCurrentRestartRetryNumber(final String resourceName)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public boolean
    IcheckIfAnySubscriptionsWereObtained()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public boolean
    IcheckIfRequestProcessedDuringMetadataSync()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    /**
     * Repository ids this proxy claims; _ids hands them to the ORB, which checks them in calls
     * such as _is_a.
     */
    private static String[] __ids = {
        "IDL:PrideTia/IConnAgent:1.0"};

    public String[]
    _ids()
    { return __ids; }

} // class _IConnAgentStub
