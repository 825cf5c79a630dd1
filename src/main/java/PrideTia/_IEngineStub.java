/*
 * Client-side proxy for IEngine references. Seven operations are marshalled. Each checks _is_local
 * and runs a colocated servant directly between _servant_preinvoke and _servant_postinvoke;
 * otherwise it builds a reply-expecting request, writes any arguments in declared order, invokes
 * it, and reads the result from the reply. The declared user exception ICxServerError is rebuilt
 * from the reply by id, other user exceptions become UNKNOWN, and a RemarshalException repeats the
 * whole call. The remaining operations throw NO_IMPLEMENT without contacting the server.
 */
package PrideTia;

import IdlTestStubs.IconnectionCache;
import IdlTestStubs.ItIProcessTestDriver;

import com.inprise.vbroker.CORBA.portable.ObjectImpl;

import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/**
 * Client proxy for IEngine. The operations the tools use are marshalled as IEnginePOA expects
 * them; the others answer NO_IMPLEMENT.
 */
public class _IEngineStub
    extends ObjectImpl
    implements IEngine
{
    public int
    getStatus()
    {
        final String opName = "getStatus";
        // True when the object is served in this ORB process, letting the call skip marshalling
        // and go straight to the servant.
        if (this._is_local()) {
            // The class argument names the operations interface the servant must implement, which
            // the cast below depends on.
            final ServantObject so = this._servant_preinvoke(opName, IEngineOperations.class);
            if (so == null) {
                // No servant was supplied for the colocated call, so getStatus starts over and
                // re-checks _is_local.
                return this.getStatus();
            }
            try {
                return ((IEngineOperations) so.servant).getStatus();
            } finally {
                // Runs after the servant returns or throws, pairing each preinvoke with a
                // postinvoke.
                _servant_postinvoke(so);
            }
        } else {
            // Declared outside try so finally can release it; it stays null if no reply was
            // received.
            InputStream $in = null;
            try {
                // true asks for a reply; getStatus writes no arguments, so only the request header
                // is sent.
                final OutputStream $out = this._request(opName, true);
                $in = this._invoke($out);
                // The reply holds one CORBA long, a signed 32-bit value read straight into the int
                // result.
                return $in.read_long();
            } catch (ApplicationException $ex) {
                $in = $ex.getInputStream();
                final String _id = $ex.getId();
                // getStatus declares no user exceptions, so any user exception in the reply is
                // turned into UNKNOWN naming its repository id.
                throw new UNKNOWN("Unexpected User Exception: " + _id);
            } catch (RemarshalException $rm) {
                // The ORB asked for the request to be rebuilt; the restarted call's result is
                // returned.
                return this.getStatus();
            } finally {
                _releaseReply($in);
            }
        }
    }

    public void
    setStatus(final int status)
    {
        final String opName = "setStatus";
        if (this._is_local()) {
            final ServantObject so = this._servant_preinvoke(opName, IEngineOperations.class);
            if (so == null) {
                // The same status value is passed to the restarted call.
                this.setStatus(status);
                return;
            }
            try {
                ((IEngineOperations) so.servant).setStatus(status);
            } finally {
                _servant_postinvoke(so);
            }
        } else {
            InputStream $in = null;
            try {
                final OutputStream $out = this._request(opName, true);
                // The single argument goes into the request body after the header and before
                // _invoke; the reply carries no result, so nothing is read from $in.
                $out.write_long(status);
                $in = this._invoke($out);
            } catch (ApplicationException $ex) {
                $in = $ex.getInputStream();
                // setStatus declares no user exceptions either, so they become UNKNOWN.
                final String _id = $ex.getId();
                throw new UNKNOWN("Unexpected User Exception: " + _id);
            } catch (RemarshalException $rm) {
                // Resends with the same status value.
                this.setStatus(status);
            } finally {
                _releaseReply($in);
            }
        }
    }

    public void
    testAlive()
    {
        final String opName = "testAlive";
        if (this._is_local()) {
            final ServantObject so = this._servant_preinvoke(opName, IEngineOperations.class);
            if (so == null) {
                this.testAlive();
                return;
            }
            try {
                ((IEngineOperations) so.servant).testAlive();
            } finally {
                _servant_postinvoke(so);
            }
        } else {
            InputStream $in = null;
            try {
                // No argument and no result: a normal return means only that the server answered
                // the request.
                final OutputStream $out = this._request(opName, true);
                $in = this._invoke($out);
            } catch (ApplicationException $ex) {
                $in = $ex.getInputStream();
                final String _id = $ex.getId();
                throw new UNKNOWN("Unexpected User Exception: " + _id);
            } catch (RemarshalException $rm) {
                this.testAlive();
            } finally {
                _releaseReply($in);
            }
        }
    }

    public String
    IgetServerVersion()
    {
        // Throws NO_IMPLEMENT before contacting the ORB; each operation below that does the same
        // sends nothing.
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public IInterchangeObject[]
    IfindRunningObjects()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public void
    IobjectIsUpdated(final String objectID)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public IInterchangeObject
    IgetInterchangeObject(final String permLevel)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public void
    Iload(final String objId)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public void
    Irelease(final org.omg.CORBA.Object cxObject)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public void
    Iunload(final String objId)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public IReposSession
    IgetRepositorySession(final String userId, final String password) throws ICxServerError
    {
        final String opName = "IgetRepositorySession";
        if (this._is_local()) {
            final ServantObject so = this._servant_preinvoke(opName, IEngineOperations.class);
            if (so == null) {
                // Restarts with the same credentials and returns that call's result.
                return this.IgetRepositorySession(userId, password);
            }
            try {
                return ((IEngineOperations) so.servant).IgetRepositorySession(userId, password);
            } finally {
                _servant_postinvoke(so);
            }
        } else {
            InputStream $in = null;
            try {
                final OutputStream $out = this._request(opName, true);
                // Arguments are written in declared order, userId then password; the server reads
                // them in that order, so swapping these lines would swap the values it sees.
                $out.write_string(userId);
                $out.write_string(password);
                $in = this._invoke($out);
                // The reply holds an object reference, which IReposSessionHelper.read turns into
                // an IReposSession using _IReposSessionStub as the proxy class.
                return IReposSessionHelper.read($in);
            } catch (ApplicationException $ex) {
                $in = $ex.getInputStream();
                final String _id = $ex.getId();
                // ICxServerError is the one declared user exception: its body is read from the
                // reply stream and thrown as a checked exception, and any other id becomes
                // UNKNOWN.
                if (_id.equals(ICxServerErrorHelper.id())) {
                    throw ICxServerErrorHelper.read($in);
                }
                throw new UNKNOWN("Unexpected User Exception: " + _id);
            } catch (RemarshalException $rm) {
                // Restarts with the same userId and password, so the retried call may still throw
                // ICxServerError.
                return this.IgetRepositorySession(userId, password);
            } finally {
                _releaseReply($in);
            }
        }
    }

    public IBusObjSpecSession
    IgetBusObjSpecSession(final String busObjSpecName, final String permLevel)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public IRelationshipServices
    IgetRelationshipServices(final String userId, final String password)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public IUtilityService
    IgetUtilityService()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public ITracingEnumeration
    IgetAllTraceObjects()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public IInterchangeTraceInfo
    IgetTraceObject(final String obj_id, final String filename)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public ICollaboration
    IloadCollaboration(final String collabId)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public ICollaboration
    IgetCollaboration(final String collabId)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public IRunTimeEntity
    IgetRunTimeEntity(final String entityId)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public IConnector
    IgetConnector(final String connId) throws ICxServerError
    {
        final String opName = "IgetConnector";
        if (this._is_local()) {
            final ServantObject so = this._servant_preinvoke(opName, IEngineOperations.class);
            if (so == null) {
                return this.IgetConnector(connId);
            }
            try {
                return ((IEngineOperations) so.servant).IgetConnector(connId);
            } finally {
                _servant_postinvoke(so);
            }
        } else {
            InputStream $in = null;
            try {
                final OutputStream $out = this._request(opName, true);
                // connId is the request's only argument.
                $out.write_string(connId);
                $in = this._invoke($out);
                // The reply's object reference is unmarshalled by IConnectorHelper.read into an
                // IConnector.
                return IConnectorHelper.read($in);
            } catch (ApplicationException $ex) {
                $in = $ex.getInputStream();
                final String _id = $ex.getId();
                // Same rule as IgetRepositorySession: ICxServerError is rebuilt from the reply,
                // and anything else becomes UNKNOWN.
                if (_id.equals(ICxServerErrorHelper.id())) {
                    throw ICxServerErrorHelper.read($in);
                }
                throw new UNKNOWN("Unexpected User Exception: " + _id);
            } catch (RemarshalException $rm) {
                return this.IgetConnector(connId);
            } finally {
                _releaseReply($in);
            }
        }
    }

    public IMonitorManager
    IgetMonitorManager()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public IDomainStateManager
    IgetDomainStateManager()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public void
    IunloadCollaboration(final ICollaboration collab, final boolean force)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public IStringEnumeration
    IgetCollaborations()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public ISubmission
    IgetSubmissionManager()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public ICxConfig
    IgetCxConfig()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public ICxFlowTracing
    IgetFlowTracing()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public IMapService
    IgetMapService()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public void
    IshutdownGraceful()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public void
    IshutdownImmediate()
    {
        // Marshalled like testAlive: no arguments, no result and no declared user exceptions.
        final String opName = "IshutdownImmediate";
        if (this._is_local()) {
            final ServantObject so = this._servant_preinvoke(opName, IEngineOperations.class);
            if (so == null) {
                this.IshutdownImmediate();
                return;
            }
            try {
                ((IEngineOperations) so.servant).IshutdownImmediate();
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

    public boolean
    IshutdownComplete()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public boolean
    IserverUp()
    {
        final String opName = "IserverUp";
        if (this._is_local()) {
            final ServantObject so = this._servant_preinvoke(opName, IEngineOperations.class);
            if (so == null) {
                return this.IserverUp();
            }
            try {
                return ((IEngineOperations) so.servant).IserverUp();
            } finally {
                _servant_postinvoke(so);
            }
        } else {
            InputStream $in = null;
            try {
                final OutputStream $out = this._request(opName, true);
                $in = this._invoke($out);
                // The reply holds a single boolean, returned as is.
                return $in.read_boolean();
            } catch (ApplicationException $ex) {
                $in = $ex.getInputStream();
                final String _id = $ex.getId();
                throw new UNKNOWN("Unexpected User Exception: " + _id);
            } catch (RemarshalException $rm) {
                // Restarts the call; its boolean result becomes this call's result.
                return this.IserverUp();
            } finally {
                _releaseReply($in);
            }
        }
    }

    public IControllerWrapper
    IgetConnController(final String connectorName)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public long
    IfreeMemory()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public long
    ItotalMemory()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public String
    Iuptime()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public String
    IgetLocale()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public String
    IgetConfiguredMessaging()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public ItIProcessTestDriver
    ItIgetProcessTestDriver()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public IconnectionCache
    IgetConnectionCache()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public IBOFormatter
    IgetBOFormatter()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public IBenchCoordinator
    IgetBenchCoordinator(final String serverName)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    /**
     * Repository id this proxy reports through _ids, which the ORB uses for type checks such as
     * _is_a.
     */
    private static String[] __ids = {
        "IDL:PrideTia/IEngine:1.0"};

    public String[]
    _ids()
    { return __ids; }

} // class _IEngineStub
