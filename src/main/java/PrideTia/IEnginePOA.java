/*
 * Receives remote CORBA requests for the IDL interface PrideTia/IEngine and turns each into a call
 * on a Java method. The ORB calls the instance _invoke with an operation name. The static _methods
 * table maps that name to an interface index and an operation index. The static _invoke then reads
 * the arguments from the request stream, calls the matching IEngineOperations method, and writes
 * either the result or a declared user exception into a reply from the ResponseHandler. Concrete
 * subclasses supply the abstract operations, and _this hands out typed IEngine references to the
 * servant.
 */
package PrideTia;

import IdlTestStubs.IconnectionCache;
import IdlTestStubs.IconnectionCacheHelper;
import IdlTestStubs.ItIProcessTestDriver;
import IdlTestStubs.ItIProcessTestDriverHelper;

import java.util.Dictionary;
import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Abstract servant whose subclasses implement the engine operations; dispatch and marshalling are
 * done here, so a subclass only writes business logic, and each operation's throws clause must
 * agree with the catch in its dispatch case.
 */
public abstract class IEnginePOA extends Servant implements InvokeHandler, IEngineOperations {
    // Type-specific CORBA::Object operations
    public IEngine _this() {
        // Gets the servant's generic object reference from Servant and narrows it through
        // IEngineHelper, so callers receive the typed IEngine interface rather than a plain
        // org.omg.CORBA.Object.
        return IEngineHelper.narrow(super._this_object());
    }

    public IEngine _this(ORB orb) {
        // Same as the no-argument form, but passes the given ORB to Servant._this_object so the
        // reference is produced against that ORB before it is narrowed to IEngine.
        return IEngineHelper.narrow(super._this_object(orb));
    }

    // Get list of repository ids
    public String[] _all_interfaces(POA poa, byte[] obj_id) {
        // Ignores both the POA and the object id and returns the same static array on every call,
        // so every object served by this class reports the single IEngine repository id.
        return __ids;
    }

    /**
     * Holds the only repository id; index 0 here is the interface index that every _methods entry
     * uses as its first element.
     */
    private static String[] __ids = {"IDL:PrideTia/IEngine:1.0"};
    // Operation name -> {interface index, operation index}
    private static Dictionary _methods = new Hashtable<>();

    static {
        // Filled once when the class is initialised, before any request can reach _invoke; the
        // second number of each entry must equal a case label in the static _invoke, e.g. "Iload"
        // maps to {0, 7} and so runs case 7, which reads one string and calls Iload. Keys are the
        // exact, case-sensitive operation names sent by clients, and a repeated key would
        // overwrite the earlier entry.
        _methods.put("getStatus", new int[]{0, 0});
        _methods.put("setStatus", new int[]{0, 1});
        _methods.put("testAlive", new int[]{0, 2});
        _methods.put("IgetServerVersion", new int[]{0, 3});
        _methods.put("IfindRunningObjects", new int[]{0, 4});
        _methods.put("IobjectIsUpdated", new int[]{0, 5});
        _methods.put("IgetInterchangeObject", new int[]{0, 6});
        _methods.put("Iload", new int[]{0, 7});
        _methods.put("Irelease", new int[]{0, 8});
        _methods.put("Iunload", new int[]{0, 9});
        _methods.put("IgetRepositorySession", new int[]{0, 10});
        _methods.put("IgetBusObjSpecSession", new int[]{0, 11});
        _methods.put("IgetRelationshipServices", new int[]{0, 12});
        _methods.put("IgetUtilityService", new int[]{0, 13});
        _methods.put("IgetAllTraceObjects", new int[]{0, 14});
        _methods.put("IgetTraceObject", new int[]{0, 15});
        _methods.put("IloadCollaboration", new int[]{0, 16});
        _methods.put("IgetCollaboration", new int[]{0, 17});
        _methods.put("IgetRunTimeEntity", new int[]{0, 18});
        _methods.put("IgetConnector", new int[]{0, 19});
        _methods.put("IgetDomainStateManager", new int[]{0, 20});
        _methods.put("IgetMonitorManager", new int[]{0, 21});
        _methods.put("IunloadCollaboration", new int[]{0, 22});
        _methods.put("IgetCollaborations", new int[]{0, 23});
        _methods.put("IgetSubmissionManager", new int[]{0, 24});
        _methods.put("IgetCxConfig", new int[]{0, 25});
        _methods.put("IgetFlowTracing", new int[]{0, 26});
        _methods.put("IgetMapService", new int[]{0, 27});
        _methods.put("IshutdownGraceful", new int[]{0, 28});
        _methods.put("IshutdownImmediate", new int[]{0, 29});
        _methods.put("IshutdownComplete", new int[]{0, 30});
        _methods.put("IserverUp", new int[]{0, 31});
        _methods.put("IgetConnController", new int[]{0, 32});
        _methods.put("IfreeMemory", new int[]{0, 33});
        _methods.put("ItotalMemory", new int[]{0, 34});
        _methods.put("Iuptime", new int[]{0, 35});
        _methods.put("IgetLocale", new int[]{0, 36});
        _methods.put("IgetConfiguredMessaging", new int[]{0, 37});
        // These two operations return types from the IdlTestStubs package, and their dispatch
        // cases (38 and 39) have no catch because neither method declares a user exception.
        _methods.put("ItIgetProcessTestDriver", new int[]{0, 38});
        _methods.put("IgetConnectionCache", new int[]{0, 39});
        _methods.put("IgetBOFormatter", new int[]{0, 40});
        // The 42 entries use operation indices 0 to 41 with no gaps, which is exactly the range of
        // case labels handled by the static _invoke.
        _methods.put("IgetBenchCoordinator", new int[]{0, 41});
    }

    // Invoke
    public OutputStream _invoke(String method, InputStream _input, ResponseHandler handler) {
        // The table is a raw Dictionary, so the lookup needs a cast; a name not in the table gives
        // null, and the request is rejected with the BAD_OPERATION system exception before any
        // argument is read.
        int[] _method = (int[]) _methods.get(method);
        if (_method == null) {
            throw new BAD_OPERATION();
        }
        // Every entry has interface index 0, so with the current table only case 0 is reached and
        // the default branch serves only as a guard.
        switch (_method[0]) {
            case 0:
                // Passes this servant as the operations target, so the abstract methods
                // implemented by the concrete subclass do the work.
                return _invoke(this, _method[1], _input, handler);
            default:
                throw new BAD_OPERATION();
        }
    }

    /**
     * Being static and taking the target as a parameter, this lets any IEngineOperations
     * implementation be served by the same unmarshalling code. Each case follows one pattern: read
     * the arguments in IDL order, call the operation, create a reply, and write the result. The
     * reads must follow the order in which the client wrote the arguments, or values land in the
     * wrong parameters.
     */
    public static OutputStream _invoke(IEngineOperations operations, int methodId, InputStream _input, ResponseHandler handler) {
        // Starts as null, but every case that returns assigns a normal or exception reply first.
        OutputStream _result = null;

        switch (methodId) {
            case 0: {
                // getStatus declares no user exception, so the reply is created only after it
                // returns, and the Java int goes out as a 32-bit IDL long.
                int current = operations.getStatus();
                _result = handler.createReply();
                _result.write_long(current);
                return _result;
            }
            case 1: {
                // Reads the single 32-bit argument before calling setStatus; the reply for this
                // void operation carries no body.
                int current = _input.read_long();
                operations.setStatus(current);
                _result = handler.createReply();
                return _result;
            }
            case 2: {
                // The reply is created only after the call returns, so an unchecked exception from
                // testAlive leaves this method instead of producing a normal reply.
                operations.testAlive();
                _result = handler.createReply();
                return _result;
            }
            case 3: {
                String curent = operations.IgetServerVersion();
                _result = handler.createReply();
                _result.write_string(curent);
                return _result;
            }
            case 4: {
                // The whole result array is marshalled as one sequence through
                // IInterchangeObjArrayHelper rather than element by element here.
                IInterchangeObject[] iInterchangeObjArray = operations.IfindRunningObjects();
                _result = handler.createReply();
                IInterchangeObjArrayHelper.write(_result, iInterchangeObjArray);
                return _result;
            }
            case 5: {
                // The argument is read outside the try, so only failures of the operation itself
                // are caught. If IobjectIsUpdated throws ICxServerError, a normal reply is never
                // made; an exception reply is created instead and the exception is written into
                // it, so the client receives the typed exception rather than a generic failure.
                String objectName = _input.read_string();
                try {
                    operations.IobjectIsUpdated(objectName);
                    _result = handler.createReply();
                } catch (ICxServerError exception) {
                    _result = handler.createExceptionReply();
                    ICxServerErrorHelper.write(_result, exception);
                }
                return _result;
            }
            case 6: {
                String objectName = _input.read_string();
                try {
                    IInterchangeObject iInterchangeObject = operations.IgetInterchangeObject(objectName);
                    _result = handler.createReply();
                    IInterchangeObjectHelper.write(_result, iInterchangeObject);
                } catch (ICxServerError exception) {
                    _result = handler.createExceptionReply();
                    ICxServerErrorHelper.write(_result, exception);
                }
                return _result;
            }
            case 7: {
                String vrtINSTname = _input.read_string();
                try {
                    operations.Iload(vrtINSTname);
                    _result = handler.createReply();
                } catch (ICxServerError exception) {
                    _result = handler.createExceptionReply();
                    ICxServerErrorHelper.write(_result, exception);
                }
                return _result;
            }
            case 8: {
                // Reads an untyped object reference and passes it on without narrowing, matching
                // the org.omg.CORBA.Object parameter of Irelease.
                org.omg.CORBA.Object bo = _input.read_Object();
                try {
                    operations.Irelease(bo);
                    _result = handler.createReply();
                } catch (ICxServerError exception) {
                    _result = handler.createExceptionReply();
                    ICxServerErrorHelper.write(_result, exception);
                }
                return _result;
            }
            case 9: {
                String vrtINSTname = _input.read_string();
                try {
                    operations.Iunload(vrtINSTname);
                    _result = handler.createReply();
                } catch (ICxServerError exception) {
                    _result = handler.createExceptionReply();
                    ICxServerErrorHelper.write(_result, exception);
                }
                return _result;
            }
            case 10: {
                // The two strings are read as name then major, and are passed in that order;
                // swapping the reads would swap the arguments.
                String name = _input.read_string();
                String major = _input.read_string();
                IReposSession current;
                try {
                    current = operations.IgetRepositorySession(name, major);
                    _result = handler.createReply();
                    IReposSessionHelper.write(_result, current);
                } catch (ICxServerError exception) {
                    _result = handler.createExceptionReply();
                    ICxServerErrorHelper.write(_result, exception);
                }
                return _result;
            }
            case 11: {
                // This operation declares ICwServerException rather than ICxServerError, so the
                // catch and helper differ from most other cases. Cases 11, 12, 25, 26 and 41
                // follow this form.
                String name = _input.read_string();
                String version = _input.read_string();
                IBusObjSpecSession current;
                try {
                    current = operations.IgetBusObjSpecSession(name, version);
                    _result = handler.createReply();
                    IBusObjSpecSessionHelper.write(_result, current);
                } catch (ICwServerException exception) {
                    _result = handler.createExceptionReply();
                    ICwServerExceptionHelper.write(_result, exception);
                }
                return _result;
            }
            case 12: {
                String name = _input.read_string();
                String version = _input.read_string();
                IRelationshipServices current;
                try {
                    current = operations.IgetRelationshipServices(name, version);
                    _result = handler.createReply();
                    IRelationshipServicesHelper.write(_result, current);
                } catch (ICwServerException exception) {
                    _result = handler.createExceptionReply();
                    ICwServerExceptionHelper.write(_result, exception);
                }
                return _result;
            }
            case 13: {
                // Takes no arguments, so nothing is read from the input stream before the call.
                IUtilityService current;
                try {
                    current = operations.IgetUtilityService();
                    _result = handler.createReply();
                    IUtilityServiceHelper.write(_result, current);
                } catch (ICxServerError exception) {
                    _result = handler.createExceptionReply();
                    ICxServerErrorHelper.write(_result, exception);
                }
                return _result;
            }
            case 14: {
                ITracingEnumeration current;
                try {
                    current = operations.IgetAllTraceObjects();
                    _result = handler.createReply();
                    ITracingEnumerationHelper.write(_result, current);
                } catch (ICxServerError exception) {
                    _result = handler.createExceptionReply();
                    ICxServerErrorHelper.write(_result, exception);
                }
                return _result;
            }
            case 15: {
                String collaborationId = _input.read_string();
                String simpleName = _input.read_string();
                IInterchangeTraceInfo current;
                try {
                    current = operations.IgetTraceObject(collaborationId, simpleName);
                    _result = handler.createReply();
                    IInterchangeTraceInfoHelper.write(_result, current);
                } catch (ICxServerError exception) {
                    _result = handler.createExceptionReply();
                    ICxServerErrorHelper.write(_result, exception);
                }
                return _result;
            }
            case 16: {
                String vrtCOLLname = _input.read_string();
                ICollaboration current;
                try {
                    current = operations.IloadCollaboration(vrtCOLLname);
                    _result = handler.createReply();
                    ICollaborationHelper.write(_result, current);
                } catch (ICxServerError exception) {
                    _result = handler.createExceptionReply();
                    ICxServerErrorHelper.write(_result, exception);
                }
                return _result;
            }
            case 17: {
                String collaborationName = _input.read_string();
                ICollaboration current;
                try {
                    current = operations.IgetCollaboration(collaborationName);
                    _result = handler.createReply();
                    ICollaborationHelper.write(_result, current);
                } catch (ICxServerError exception) {
                    _result = handler.createExceptionReply();
                    ICxServerErrorHelper.write(_result, exception);
                }
                return _result;
            }
            case 18: {
                String vrtINSTname = _input.read_string();
                IRunTimeEntity current;
                try {
                    current = operations.IgetRunTimeEntity(vrtINSTname);
                    _result = handler.createReply();
                    IRunTimeEntityHelper.write(_result, current);
                } catch (ICxServerError exception) {
                    _result = handler.createExceptionReply();
                    ICxServerErrorHelper.write(_result, exception);
                }
                return _result;
            }
            case 19: {
                String vrtINSTname = _input.read_string();
                IConnector current;
                try {
                    current = operations.IgetConnector(vrtINSTname);
                    _result = handler.createReply();
                    IConnectorHelper.write(_result, current);
                } catch (ICxServerError exception) {
                    _result = handler.createExceptionReply();
                    ICxServerErrorHelper.write(_result, exception);
                }
                return _result;
            }
            case 20: {
                IDomainStateManager current;
                try {
                    current = operations.IgetDomainStateManager();
                    _result = handler.createReply();
                    IDomainStateManagerHelper.write(_result, current);
                } catch (ICxServerError exception) {
                    _result = handler.createExceptionReply();
                    ICxServerErrorHelper.write(_result, exception);
                }
                return _result;
            }
            case 21: {
                IMonitorManager current;
                try {
                    current = operations.IgetMonitorManager();
                    _result = handler.createReply();
                    IMonitorManagerHelper.write(_result, current);
                } catch (ICxServerError exception) {
                    _result = handler.createExceptionReply();
                    ICxServerErrorHelper.write(_result, exception);
                }
                return _result;
            }
            case 22: {
                // The collaboration reference is read through its helper before the boolean force
                // flag, in the order the client marshals them.
                ICollaboration iCollaboration = ICollaborationHelper.read(_input);
                boolean aForce = _input.read_boolean();
                try {
                    operations.IunloadCollaboration(iCollaboration, aForce);
                    _result = handler.createReply();
                } catch (ICxServerError exception) {
                    _result = handler.createExceptionReply();
                    ICxServerErrorHelper.write(_result, exception);
                }
                return _result;
            }
            case 23: {
                IStringEnumeration current;
                try {
                    current = operations.IgetCollaborations();
                    _result = handler.createReply();
                    IStringEnumerationHelper.write(_result, current);
                } catch (ICxServerError exception) {
                    _result = handler.createExceptionReply();
                    ICxServerErrorHelper.write(_result, exception);
                }
                return _result;
            }
            case 24: {
                ISubmission current;
                try {
                    current = operations.IgetSubmissionManager();
                    _result = handler.createReply();
                    ISubmissionHelper.write(_result, current);
                } catch (ICxServerError exception) {
                    _result = handler.createExceptionReply();
                    ICxServerErrorHelper.write(_result, exception);
                }
                return _result;
            }
            case 25: {
                ICxConfig current;
                try {
                    current = operations.IgetCxConfig();
                    _result = handler.createReply();
                    ICxConfigHelper.write(_result, current);
                } catch (ICwServerException exception) {
                    _result = handler.createExceptionReply();
                    ICwServerExceptionHelper.write(_result, exception);
                }
                return _result;
            }
            case 26: {
                ICxFlowTracing current;
                try {
                    current = operations.IgetFlowTracing();
                    _result = handler.createReply();
                    ICxFlowTracingHelper.write(_result, current);
                } catch (ICwServerException exception) {
                    _result = handler.createExceptionReply();
                    ICwServerExceptionHelper.write(_result, exception);
                }
                return _result;
            }
            case 27: {
                IMapService current;
                try {
                    current = operations.IgetMapService();
                    _result = handler.createReply();
                    IMapServiceHelper.write(_result, current);
                } catch (ICxServerError exception) {
                    _result = handler.createExceptionReply();
                    ICxServerErrorHelper.write(_result, exception);
                }
                return _result;
            }
            case 28: {
                // The reply is created only after IshutdownGraceful returns, so the client is not
                // answered until the call completes.
                operations.IshutdownGraceful();
                _result = handler.createReply();
                return _result;
            }
            case 29: {
                operations.IshutdownImmediate();
                _result = handler.createReply();
                return _result;
            }
            case 30: {
                // The boolean result is written with write_boolean; the same applies to IserverUp
                // in case 31.
                boolean current = operations.IshutdownComplete();
                _result = handler.createReply();
                _result.write_boolean(current);
                return _result;
            }
            case 31: {
                boolean current = operations.IserverUp();
                _result = handler.createReply();
                _result.write_boolean(current);
                return _result;
            }
            case 32: {
                String connId = _input.read_string();

                IControllerWrapper current;
                try {
                    current = operations.IgetConnController(connId);
                    _result = handler.createReply();
                    IControllerWrapperHelper.write(_result, current);
                } catch (ICxServerError exception) {
                    _result = handler.createExceptionReply();
                    ICxServerErrorHelper.write(_result, exception);
                }
                return _result;
            }
            case 33: {
                // Java long is 64 bits, so the result is written as an IDL long long with
                // write_longlong; write_long would accept only an int. Case 34 does the same for
                // ItotalMemory.
                long current = operations.IfreeMemory();
                _result = handler.createReply();
                _result.write_longlong(current);
                return _result;
            }
            case 34: {
                long current = operations.ItotalMemory();
                _result = handler.createReply();
                _result.write_longlong(current);
                return _result;
            }
            case 35: {
                // Uptime is returned as a string, not a number, so it is written with write_string
                // like the locale and messaging values in cases 36 and 37.
                String current = operations.Iuptime();
                _result = handler.createReply();
                _result.write_string(current);
                return _result;
            }
            case 36: {
                String current = operations.IgetLocale();
                _result = handler.createReply();
                _result.write_string(current);
                return _result;
            }
            case 37: {
                String current = operations.IgetConfiguredMessaging();
                _result = handler.createReply();
                _result.write_string(current);
                return _result;
            }
            case 38: {
                // No catch here because ItIgetProcessTestDriver declares no user exception; any
                // failure leaves _invoke as an unchecked exception.
                IdlTestStubs.ItIProcessTestDriver current = operations.ItIgetProcessTestDriver();

                _result = handler.createReply();
                ItIProcessTestDriverHelper.write(_result, current);
                return _result;
            }
            case 39: {
                IdlTestStubs.IconnectionCache current = operations.IgetConnectionCache();

                _result = handler.createReply();
                IconnectionCacheHelper.write(_result, current);
                return _result;
            }
            case 40: {
                IBOFormatter current;
                try {
                    current = operations.IgetBOFormatter();
                    _result = handler.createReply();
                    IBOFormatterHelper.write(_result, current);
                } catch (ICxServerError exception) {
                    _result = handler.createExceptionReply();
                    ICxServerErrorHelper.write(_result, exception);
                }
                return _result;
            }
            case 41: {
                // The name is read before the call, and failures are reported as
                // ICwServerException, matching the throws clause of IgetBenchCoordinator.
                String aName = _input.read_string();

                IBenchCoordinator current;
                try {
                    current = operations.IgetBenchCoordinator(aName);
                    _result = handler.createReply();
                    IBenchCoordinatorHelper.write(_result, current);
                } catch (ICwServerException exception) {
                    _result = handler.createExceptionReply();
                    ICwServerExceptionHelper.write(_result, exception);
                }
                return _result;
            }
            // Reached only if the static method is called directly with an id outside 0 to 41,
            // since the table yields only those ids.
            default:
                throw new BAD_OPERATION();
        }
    }

    /**
     * The abstract operations restate the IEngineOperations methods for subclasses to implement;
     * each throws clause decides which exception the matching dispatch case catches and marshals,
     * so changing one requires changing its case too.
     */
    public abstract IBenchCoordinator IgetBenchCoordinator(String aName) throws ICwServerException;

    public abstract IBOFormatter IgetBOFormatter() throws ICxServerError;

    /**
     * Declares no user exception, so a failure here cannot be sent back as a typed exception reply
     * by case 39.
     */
    public abstract IconnectionCache IgetConnectionCache();

    public abstract ItIProcessTestDriver ItIgetProcessTestDriver();

    public abstract String IgetConfiguredMessaging();

    public abstract String IgetLocale();

    public abstract String Iuptime();

    public abstract long ItotalMemory();

    public abstract long IfreeMemory();

    /**
     * Looked up by connection id; an ICxServerError is returned to the client through case 32.
     */
    public abstract IControllerWrapper IgetConnController(String connId) throws ICxServerError;

    public abstract boolean IserverUp();

    public abstract boolean IshutdownComplete();

    /**
     * Both shutdown operations return nothing and declare no exception; the client learns only
     * that the call returned.
     */
    public abstract void IshutdownImmediate();

    public abstract void IshutdownGraceful();

    public abstract IMapService IgetMapService() throws ICxServerError;

    public abstract ICxFlowTracing IgetFlowTracing() throws ICwServerException;

    public abstract ICxConfig IgetCxConfig() throws ICwServerException;

    public abstract ISubmission IgetSubmissionManager() throws ICxServerError;

    public abstract IStringEnumeration IgetCollaborations() throws ICxServerError;

    /**
     * The collaboration arrives as a reference read by ICollaborationHelper, and the force flag is
     * passed through unchanged from the request.
     */
    public abstract void IunloadCollaboration(ICollaboration iCollaboration, boolean aForce) throws ICxServerError;

    public abstract IMonitorManager IgetMonitorManager() throws ICxServerError;

    public abstract IDomainStateManager IgetDomainStateManager() throws ICxServerError;

    public abstract IConnector IgetConnector(String vrtINSTname) throws ICxServerError;

    public abstract IRunTimeEntity IgetRunTimeEntity(String vrtINSTname) throws ICxServerError;

    public abstract ICollaboration IgetCollaboration(String collaborationName) throws ICxServerError;

    public abstract ICollaboration IloadCollaboration(String vrtCOLLname) throws ICxServerError;

    public abstract IInterchangeTraceInfo IgetTraceObject(String collaborationId, String simpleName) throws ICxServerError;

    public abstract ITracingEnumeration IgetAllTraceObjects() throws ICxServerError;

    public abstract IUtilityService IgetUtilityService() throws ICxServerError;

    public abstract IRelationshipServices IgetRelationshipServices(String name, String version) throws ICwServerException;

    public abstract IBusObjSpecSession IgetBusObjSpecSession(String name, String version) throws ICwServerException;

    public abstract IReposSession IgetRepositorySession(String name, String major) throws ICxServerError;

    public abstract void Iunload(String vrtINSTname) throws ICxServerError;

    /**
     * Takes an untyped CORBA object because case 8 reads the argument with read_Object and does
     * not narrow it.
     */
    public abstract void Irelease(org.omg.CORBA.Object bo) throws ICxServerError;

    public abstract void Iload(String vrtINSTname) throws ICxServerError;

    public abstract IInterchangeObject IgetInterchangeObject(String objectName) throws ICxServerError;

    public abstract void IobjectIsUpdated(String objectName) throws ICxServerError;

    /**
     * Returns an array that case 4 writes as one sequence; no user exception is declared, so there
     * is no exception reply path.
     */
    public abstract IInterchangeObject[] IfindRunningObjects();

    public abstract String IgetServerVersion();

    public abstract void testAlive();

    /**
     * The int parameter matches the 32-bit value read by read_long in case 1.
     */
    public abstract void setStatus(int status);

    /**
     * The returned int is written back with write_long in case 0.
     */
    public abstract int getStatus();
}
