/*
 * Declares every operation the connector agent interface offers; ConnAgent implements them and
 * IConnAgentPOATie forwards remote calls to it. Operations without a throws clause can still fail
 * with CORBA system exceptions such as NO_IMPLEMENT.
 */
package PrideTia;

import IdlTestStubs.ItIProcessTestDriver;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;

/**
 * Connector agent operations. Only the operations that declare ICwServerException raise a user
 * exception.
 */
public interface IConnAgentOperations
{
    /**
     * Returns nothing, so a caller learns only that the call reached the agent and completed.
     */
    void testAlive();
    void IinitDone(int ph);
    void Isuspend();
    void Iresume();
    void Ideactivate();
    void Iactivate();
    void IshutdownImmediate();
    /**
     * BusObjManager's agent servant calls this and rethrows an ICwServerException as the system
     * exception UNKNOWN.
     */
    void Iterminate() throws ICwServerException;
    void IpostNewSubBOSpec(String busObjName);
    void IpostNewSub(String appSessId, String SubId, int priority);
    void IpostUpdateSub(String appSessId, String SubId, int priority, int state);
    void IcancelSub(String numId, String ownerId, String type);
    /**
     * busObj and objId are holders, so the callee can hand new values back through them besides
     * the int result.
     */
    int IpostBusObj(byteArrayHolder busObj, String eventType, boolean forceFlag, String compId, StringHolder objId);
    /**
     * Both results come back only through the two IntHolder arguments.
     */
    void IgetStatus(IntHolder percentageDone, IntHolder status);
    IConnAgentApplicationSession IgetApplicationSession();
    void IupdateConfigProp(String property, String value);
    String IgetConfigProp(String property);
    void IdeleteConfigProp(String property);
    void ImaintainAgentConnection() throws ICwServerException;
    AgentSubInfo[] IgetAllSubscriptions();
    int IPoll();
    void IkeepAliveConnection();
    void IpostPassPhrase(String passPhrase) throws ICwServerException;
    IControllerWrapper IgetSlaveController(String name) throws ICwServerException;
    void IsendPollKey(char Key);
    byte[] IgetSerializedAgentMonitors() throws ICwServerException;
    perfMonitorInfo[] IgetSerializedAgentPerfMonitors() throws ICwServerException;
    void IupdateResources(byte[] arg) throws ICwServerException;
    ItIProcessTestDriver ItIgetProcessTestDriver();
    String IgetAgentSlaveName() throws ICwServerException;
    String IgetResourceClassName(String resourceName) throws ICwServerException;
    int IgetCurrentRestartRetryNumber(String resourceName) throws ICwServerException;
    boolean IcheckIfAnySubscriptionsWereObtained();
    boolean IcheckIfRequestProcessedDuringMetadataSync() throws ICwServerException;
} // interface IConnAgentOperations
