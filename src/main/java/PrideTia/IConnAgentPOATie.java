package PrideTia;

import IdlTestStubs.ItIProcessTestDriver;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;
import org.omg.PortableServer.POA;

/**
 * Tie servant: each IDL operation is forwarded unchanged to an IConnAgentOperations delegate, so
 * the implementation does not have to extend the POA class.
 */
public class IConnAgentPOATie
	extends IConnAgentPOA
{
	

    //
    // Private reference to implementation object
    //
    private IConnAgentOperations _delegate;

    /**
     * Stays null unless the two-argument constructor sets it; _default_POA then falls back to the
     * inherited default.
     */
    private POA _poa;
    //
    // Constructor
    //
    public IConnAgentPOATie(IConnAgentOperations delegate)
    {
        // No POA is given, so the servant uses the inherited default POA.
        this._delegate = delegate;
     }
    public IConnAgentPOATie(IConnAgentOperations delegate, POA poa)
    {
        this._delegate = delegate;
        this._poa = poa;
    }
    //
    // Return reference to implementation object
    //
    public IConnAgentOperations _delegate()
    {
        return this._delegate;
    }
    /**
     * Replaces the delegate for all later requests. A null delegate makes every forwarded call
     * throw NullPointerException.
     */
    public void _delegate(IConnAgentOperations delegate)
    {
        this._delegate = delegate;
    }
    /**
     * Returns the POA passed to the constructor when there is one. Otherwise it returns the
     * inherited default, which under the CORBA standard is the root POA of the ORB.
     */
    public POA _default_POA()
    {
        if (_poa != null)
        {
            return _poa;
        }
        else
        {
            return super._default_POA();
        }
    }

	/** Tests server for sanity */
    public void testAlive()
    {
        _delegate.testAlive();
    }

	/** Informs the IConnAgent that the init() procedure has completed. */
	
    public void IinitDone(int ph)
    {
        _delegate.IinitDone(ph);
    }

	/** Tells the agent to suspend its operation */ 
	
    public void Isuspend()
    {
        _delegate.Isuspend();
    }

	/** Tells the agent to resume operations from a suspend */
    public void Iresume()
    {
        _delegate.Iresume();
    }

	/* Tells the agent to deactivate */
    public void Ideactivate()
    {
        _delegate.Ideactivate();
    }

	/* Tells the agent to activate */
    public void Iactivate()
    {
        _delegate.Iactivate();
    }

	/* Tell the agent to shutdown immediately */
    public void IshutdownImmediate()
    {
        _delegate.IshutdownImmediate();
    }



	/** Tells the IConnAgent to terminate */
    public void Iterminate()
    	throws ICwServerException
    {
        // An ICwServerException from the delegate passes straight through, and the skeleton turns
        // it into an exception reply. The same holds for every method here that declares it.
        _delegate.Iterminate();
    }


    /** Posts a new BO Spec subscription */
    public void IpostNewSubBOSpec(String busObjName)
    {
        _delegate.IpostNewSubBOSpec(busObjName);
    }



    /** Posts a new subscription to the IConnAgent */
    public void IpostNewSub(String appSessId, String SubId, int priority)
    {
        _delegate.IpostNewSub(appSessId, SubId, priority);
    }

	/** Posts an update of an existing subscription */
    public void IpostUpdateSub(String appSessId, String SubId, int priority, int state)
    {
        _delegate.IpostUpdateSub(appSessId, SubId, priority, state);
    }

	/** Posts a subscription to be cancelled by the agent */
	
    public void IcancelSub(String numId, String ownerId, String type)
    {
        _delegate.IcancelSub(numId, ownerId, type);
    }

	/** Posts a new Business Object to the IConnAgent for processing */
	
    public int IpostBusObj(byteArrayHolder busObj, String eventType, boolean forceFlag, String compId, StringHolder objId)
    {
        // The holders are passed through as they are, so changes the delegate makes to
        // busObj.value and objId.value reach the reply the skeleton writes.
        return _delegate.IpostBusObj(busObj, eventType, forceFlag, compId, objId);
    }

	/** Returns the current status */
	
    public void IgetStatus(IntHolder percentageDone, IntHolder status)
    {
        // The delegate is expected to set both holders; any it leaves untouched go back as 0.
        _delegate.IgetStatus(percentageDone, status);
    }

	/** Returns the ApplicationSession that this IConnAgent is associated with */
	
    public IConnAgentApplicationSession IgetApplicationSession()
    {
        return _delegate.IgetApplicationSession();
    }

	/** Persistant property update function */
    public void IupdateConfigProp(String property, String value)
    {
        _delegate.IupdateConfigProp(property, value);
    }

	/** Persistant property get function */
    public String IgetConfigProp(String property)
    {
        return _delegate.IgetConfigProp(property);
    }

	/** Persistant property delete */
    public void IdeleteConfigProp(String property)
    {
        _delegate.IdeleteConfigProp(property);
    }

	/** Maintains the connection between Agent and Connector */  
    public void ImaintainAgentConnection()
    	throws ICwServerException
    {
        _delegate.ImaintainAgentConnection();
    }

	/** Returns all subscriptions */
    public AgentSubInfo[] IgetAllSubscriptions()
    {
        return _delegate.IgetAllSubscriptions();
    }

  	/** Polls the Agent */  
    public int IPoll()
    {
        return _delegate.IPoll();
    }

	/** Keeps the agent connection alive */
    public void IkeepAliveConnection()
    {
        _delegate.IkeepAliveConnection();
    }

	/** Post a passPhrase to the agent */
    public void IpostPassPhrase(String passPhrase)
    	throws ICwServerException
    {
        _delegate.IpostPassPhrase(passPhrase);
    }

	/** Returns the controller wrapper with the given name */
   
	public IControllerWrapper IgetSlaveController(String name)
		throws ICwServerException
	{
        return _delegate.IgetSlaveController(name);
	}
	/** Sends a poll key */
    public void IsendPollKey(char Key)
    {
        _delegate.IsendPollKey(Key);
    }

	/** Returns the serialized Agent Monitors */
	
	public byte[] IgetSerializedAgentMonitors()
		throws ICwServerException
	{
       return _delegate.IgetSerializedAgentMonitors();
        
	}

	public perfMonitorInfo[] IgetSerializedAgentPerfMonitors()
		throws ICwServerException
	{
		return _delegate.IgetSerializedAgentPerfMonitors();
	}
	
	public void IupdateResources(byte[] arg) throws ICwServerException
	{
		_delegate.IupdateResources(arg);
	}

	public ItIProcessTestDriver ItIgetProcessTestDriver()
	{
		return _delegate.ItIgetProcessTestDriver();
	}

	public String IgetAgentSlaveName()
    	throws ICwServerException
    {
        return _delegate.IgetAgentSlaveName();
    }
    
	public String IgetResourceClassName (String resourceName) throws ICwServerException
	{
		return _delegate.IgetResourceClassName(resourceName);
	}
	
	public int IgetCurrentRestartRetryNumber (String resourceName) throws ICwServerException
	{
		return _delegate.IgetCurrentRestartRetryNumber(resourceName);
	}
	
	public boolean IcheckIfAnySubscriptionsWereObtained ()
	{
		return _delegate.IcheckIfAnySubscriptionsWereObtained();
	}
	
	public boolean IcheckIfRequestProcessedDuringMetadataSync () throws ICwServerException
	{
		return _delegate.IcheckIfRequestProcessedDuringMetadataSync();
	}

} // class IConnAgentPOATie
