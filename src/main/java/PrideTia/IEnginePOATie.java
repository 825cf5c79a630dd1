/*
 * Serves IEngine requests by forwarding each operation, with its arguments and results unchanged,
 * to an IEngineOperations object held in _delegate. That object only has to implement the
 * operations interface; it does not have to extend the servant base class. The delegate is set at
 * construction and may be replaced later through _delegate(IEngineOperations), and calls made
 * after the swap reach the new object. An optional POA given to the constructor overrides the POA
 * the inherited base would report. Exceptions thrown by the delegate, including the declared
 * server error types, pass straight through to the caller.
 */
package PrideTia;

import org.omg.PortableServer.POA;

public class IEnginePOATie
    extends PrideTia.IEnginePOA
{
    //
    // instance variables
    //
    private PrideTia.IEngineOperations _delegate;

    /**
     * POA chosen at construction. It stays null when the one-argument constructor is used, which
     * makes _default_POA fall back to the inherited default.
     */
    private POA _poa;

    //
    // constructors
    //
    public
    IEnginePOATie(PrideTia.IEngineOperations _del)
    {
        // Leaves _poa null. A null delegate is accepted here and fails only when an operation is
        // first forwarded, as a NullPointerException.
        this._delegate = _del;
    }

    public
    IEnginePOATie(PrideTia.IEngineOperations _del, POA _poa)
    {
        this._delegate = _del;
        this._poa = _poa;
    }

    //
    // delegating methods
    //
    public PrideTia.IEngineOperations
    _delegate()
    {
        return this._delegate;
    }

    /**
     * Affects every call that reads _delegate after this assignment. The field is not volatile and
     * no lock is taken, so another thread may see the change late.
     */
    public void
    _delegate(final PrideTia.IEngineOperations _del)
    {
        this._delegate = _del;
    }

    public POA
    _default_POA()
    {
        if (_poa != null) {
            return _poa;
        } else {
            return super._default_POA();
        }
    }

    public int
    getStatus()
    {
        // Status travels as a plain int in both directions, and its meaning is defined by the
        // delegate, not here.
        return _delegate.getStatus();
    }

    public void
    setStatus(final int i)
    {
        _delegate.setStatus(i);
    }

    public void
    testAlive()
    {
        // Liveness probe forwarded as is. It returns nothing, so success shows only as the absence
        // of an exception.
        _delegate.testAlive();
    }

    public String
    IgetServerVersion()
    {
        return _delegate.IgetServerVersion();
    }

    public PrideTia.IInterchangeObject[]
    IfindRunningObjects()
    {
        return _delegate.IfindRunningObjects();
    }

    /**
     * An ICxServerError from the delegate reaches the remote caller unchanged, because nothing is
     * caught or translated in this class.
     */
    public void
    IobjectIsUpdated(final String objectName)
        throws ICxServerError
    {
        _delegate.IobjectIsUpdated(objectName);
    }

    public PrideTia.IInterchangeObject
    IgetInterchangeObject(final String objectName)
        throws ICxServerError
    {
        return _delegate.IgetInterchangeObject(objectName);
    }

    public void
    Iload(final String objectName)
        throws ICxServerError
    {
        _delegate.Iload(objectName);
    }

    /**
     * The object reference is handed over as received, and this class does not narrow or check its
     * type.
     */
    public void
    Irelease(final org.omg.CORBA.Object obj)
        throws ICxServerError
    {
        _delegate.Irelease(obj);
    }

    public void
    Iunload(final String objectName)
        throws ICxServerError
    {
        _delegate.Iunload(objectName);
    }

    public PrideTia.IReposSession
    IgetRepositorySession(final String type,
                          final String version)
        throws ICxServerError
    {
        return _delegate.IgetRepositorySession(type, version);
    }

    /**
     * Unlike most neighbouring operations, this one declares ICwServerException rather than
     * ICxServerError, so callers must handle a different exception type.
     */
    public PrideTia.IBusObjSpecSession
    IgetBusObjSpecSession(final String buid,
                          final String userName)
        throws ICwServerException
    {
        return _delegate.IgetBusObjSpecSession(buid, userName);
    }

    public PrideTia.IRelationshipServices
    IgetRelationshipServices(final String buid,
                             final String optionParms)
        throws ICwServerException
    {
        return _delegate.IgetRelationshipServices(buid, optionParms);
    }

    public PrideTia.IUtilityService
    IgetUtilityService()
        throws ICxServerError
    {
        return _delegate.IgetUtilityService();
    }

    public PrideTia.ITracingEnumeration
    IgetAllTraceObjects()
        throws ICxServerError
    {
        return _delegate.IgetAllTraceObjects();
    }

    public PrideTia.IInterchangeTraceInfo
    IgetTraceObject(final String string1,
                    final String string2)
        throws ICxServerError
    {
        return _delegate.IgetTraceObject(string1, string2);
    }

    public PrideTia.ICollaboration
    IloadCollaboration(final String string)
        throws ICxServerError
    {
        return _delegate.IloadCollaboration(string);
    }

    public PrideTia.ICollaboration
    IgetCollaboration(final String string)
        throws ICxServerError
    {
        return _delegate.IgetCollaboration(string);
    }

    public PrideTia.IRunTimeEntity
    IgetRunTimeEntity(final String string)
        throws ICxServerError
    {
        return _delegate.IgetRunTimeEntity(string);
    }

    public PrideTia.IConnector
    IgetConnector(final String string)
        throws ICxServerError
    {
        return _delegate.IgetConnector(string);
    }

    public PrideTia.IDomainStateManager
    IgetDomainStateManager()
        throws ICxServerError
    {
        return _delegate.IgetDomainStateManager();
    }

    public PrideTia.IMonitorManager
    IgetMonitorManager()
        throws ICxServerError
    {
        return _delegate.IgetMonitorManager();
    }

    /**
     * The collaboration reference and the flag both reach the delegate unchanged; what the flag
     * controls is decided there.
     */
    public void
    IunloadCollaboration(final PrideTia.ICollaboration s,
                         final boolean b)
        throws ICxServerError
    {
        _delegate.IunloadCollaboration(s, b);
    }

    public PrideTia.IStringEnumeration
    IgetCollaborations()
        throws ICxServerError
    {
        return _delegate.IgetCollaborations();
    }

    public PrideTia.ISubmission
    IgetSubmissionManager()
        throws ICxServerError
    {
        return _delegate.IgetSubmissionManager();
    }

    public PrideTia.ICxConfig
    IgetCxConfig()
        throws ICwServerException
    {
        return _delegate.IgetCxConfig();
    }

    public PrideTia.ICxFlowTracing
    IgetFlowTracing()
        throws ICwServerException
    {
        return _delegate.IgetFlowTracing();
    }

    public PrideTia.IMapService
    IgetMapService()
        throws ICxServerError
    {
        return _delegate.IgetMapService();
    }

    /**
     * Neither shutdown request returns a status here. IshutdownComplete and IserverUp are separate
     * queries, forwarded the same way.
     */
    public void
    IshutdownGraceful()
    {
        _delegate.IshutdownGraceful();
    }

    public void
    IshutdownImmediate()
    {
        _delegate.IshutdownImmediate();
    }

    public boolean
    IshutdownComplete()
    {
        return _delegate.IshutdownComplete();
    }

    public boolean
    IserverUp()
    {
        return _delegate.IserverUp();
    }

    public PrideTia.IControllerWrapper
    IgetConnController(final String objectName)
        throws ICxServerError
    {
        return _delegate.IgetConnController(objectName);
    }

    /**
     * Memory figures come back from the delegate as Java long values, with no conversion or change
     * of unit in this layer.
     */
    public long
    IfreeMemory()
    {
        return _delegate.IfreeMemory();
    }

    public long
    ItotalMemory()
    {
        return _delegate.ItotalMemory();
    }

    public String
    Iuptime()
    {
        return _delegate.Iuptime();
    }

    public String
    IgetLocale()
    {
        return _delegate.IgetLocale();
    }

    public String
    IgetConfiguredMessaging()
    {
        return _delegate.IgetConfiguredMessaging();
    }

    /**
     * This operation and IgetConnectionCache return types from the IdlTestStubs package rather
     * than from PrideTia.
     */
    public IdlTestStubs.ItIProcessTestDriver
    ItIgetProcessTestDriver()
    {
        return _delegate.ItIgetProcessTestDriver();
    }

    public IdlTestStubs.IconnectionCache
    IgetConnectionCache()
    {
        return _delegate.IgetConnectionCache();
    }

    public PrideTia.IBOFormatter
    IgetBOFormatter()
        throws ICxServerError
    {
        return _delegate.IgetBOFormatter();
    }

    /**
     * Last forwarded operation. Like all the others, it adds no logic beyond the single delegate
     * call.
     */
    public PrideTia.IBenchCoordinator
    IgetBenchCoordinator(final String boId)
        throws ICwServerException
    {
        return _delegate.IgetBenchCoordinator(boId);
    }

}
