/*
 * Declares the operations an engine servant must provide: status get and set, loading, unloading
 * and releasing objects, lookups that return session, service, manager and connector interfaces,
 * shutdown and state checks, and memory, uptime, locale and messaging queries. Most lookups
 * declare ICxServerError, while five (IgetBusObjSpecSession, IgetRelationshipServices,
 * IgetCxConfig, IgetFlowTracing, IgetBenchCoordinator) declare ICwServerException. The status,
 * shutdown and memory methods declare neither, so callers must handle the two exception types
 * separately.
 */
package PrideTia;

import IdlTestStubs.IconnectionCache;
import IdlTestStubs.ItIProcessTestDriver;

public interface IEngineOperations
{
	int getStatus();
	 void setStatus(int status);
	 void testAlive();
	 String IgetServerVersion();
	 IInterchangeObject [] IfindRunningObjects();
	 void IobjectIsUpdated(String objectID) throws ICxServerError;
	 	 
	 IInterchangeObject IgetInterchangeObject(String permLevel) throws ICxServerError;
	 void  Iload(String objId) throws ICxServerError;
	  /**
	   * Takes a generic CORBA object reference rather than a typed interface, unlike Iload and
	   * Iunload, which take string ids.
	   */
	  void Irelease(org.omg.CORBA.Object cxObject) throws ICxServerError;
	    
	void Iunload(String objId) throws ICxServerError ;
	 
	 IReposSession IgetRepositorySession(String userId,String password)throws ICxServerError ;
	 
	 IBusObjSpecSession IgetBusObjSpecSession(String busObjSpecName,String permLevel) throws ICwServerException;
	 
	 IRelationshipServices  IgetRelationshipServices(String userId,String password) throws ICwServerException;
	 
	 IUtilityService IgetUtilityService() throws ICxServerError ;

	 ITracingEnumeration IgetAllTraceObjects() throws ICxServerError ;
	 
	 IInterchangeTraceInfo IgetTraceObject(String obj_id,String filename) throws ICxServerError ;
	 
	 ICollaboration IloadCollaboration(String collabId) throws ICxServerError;
	 
	 ICollaboration IgetCollaboration(String collabId) throws ICxServerError;
	 
	 IRunTimeEntity IgetRunTimeEntity(String entityId) throws ICxServerError;
	 
	 IConnector IgetConnector(String connId) throws ICxServerError;
	 
	 IMonitorManager IgetMonitorManager() throws ICxServerError;
	 
	 IDomainStateManager IgetDomainStateManager()  throws ICxServerError;

	 /**
	  * Takes the collaboration object itself plus a boolean force flag, not a string id as
	  * IloadCollaboration does.
	  */
	 void IunloadCollaboration(ICollaboration collab,boolean force) throws ICxServerError;
	 	 
	 IStringEnumeration IgetCollaborations() throws ICxServerError;
	 
	 ISubmission IgetSubmissionManager() throws ICxServerError;
	 
	 
	 ICxConfig IgetCxConfig() throws ICwServerException; 
     ICxFlowTracing IgetFlowTracing() throws ICwServerException;

	 IMapService IgetMapService() throws ICxServerError;
	 
	 void IshutdownGraceful();
	 void IshutdownImmediate();
	 boolean IshutdownComplete ();	 

	 /**
	  *Return true when the engine is up.
	  */
	 boolean IserverUp ();	 

	 
	 /** returns the controller wrapper for the named connector
	   */
	 IControllerWrapper	 IgetConnController(String connectorName) throws ICxServerError; 
	 /**
	  * Memory sizes come back as long, while Iuptime below returns its value as a String.
	  */
	 long IfreeMemory();
	 long ItotalMemory();
	 String Iuptime();
	 
	 String IgetLocale();	
	 String IgetConfiguredMessaging();

	ItIProcessTestDriver ItIgetProcessTestDriver();
	 IconnectionCache IgetConnectionCache();
 	
	 IBOFormatter IgetBOFormatter() throws ICxServerError;

	 IBenchCoordinator IgetBenchCoordinator(String serverName)  throws ICwServerException;
}
