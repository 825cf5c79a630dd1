/*
 * Runs one connector agent as a CORBA server process: main takes the server and agent names from
 * the arguments, publishes the agent under their joined name and blocks in the ORB. With a
 * settings file, its [CONNECTOR] values build a JMS session and event handler that a daemon thread
 * drives in a timed loop. The static polling flag links the two threads: IshutdownImmediate clears
 * it, withdraws the name and stops the ORB, after which main joins the poller and exits.
 */
package AppSide_Connector;

import IdlTestStubs.ItIProcessTestDriver;

import PrideTia.*;

import PrineVel.CxConfig;
import PrineVel.CxContext;
import PrineVel.Exceptions.TransportException;
import PrineVel.Messaging.jms.CMEHandler;
import PrineVel.Messaging.jms.Session;

import Server.Engine;

import org.apache.activemq.broker.BrokerService;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.StringHolder;

/**
 * The connector agent: publishes itself as <server><agent>Agent and runs until it is shut down
 * or terminated; with a settings file it polls its event queue. Start: ConnAgent -s<serverName>
 * -a<agentName> [settingsFile]
 */
public class ConnAgent implements IConnAgentOperations
{
	/**
	 * Name under which main publishes this agent and IshutdownImmediate withdraws it, e.g.
	 * "SrvOrdersAgent".
	 */
	private String publishedName;
	/**
	 * Static and volatile because the ORB thread running IshutdownImmediate writes it while the
	 * poller thread reads it on each loop.
	 */
	private static volatile boolean polling = true;

	public ConnAgent(String publishedName)
	{
		this.publishedName = publishedName;
	}

	public static void main(String[] args) throws Exception
	{
		String serverName = null;
		String agentName = null;
		String configFile = null;
		// When -s, -a or a plain argument appears twice the last one wins; a bare "-s" gives an
		// empty name, which still passes the null check below.
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].startsWith("-s"))
			{
				serverName = args[i].substring(2);
			}
			else if (args[i].startsWith("-a"))
			{
				agentName = args[i].substring(2);
			}
			else
			{
				configFile = args[i];
			}
		}
		if (serverName == null || agentName == null)
		{
			System.out.println("Usage: ConnAgent -sserverName -aagentName [settingsFile]");
			System.exit(1);
		}
		// With -sSrv -aOrders the published name is "SrvOrdersAgent", the same form BusObjManager
		// binds to when it terminates an agent.
		ConnAgent agent = new ConnAgent(serverName + agentName + "Agent");
		// The whole argument array, -s and -a included, goes to the ORB, which is set up before
		// publish or getOrb use it.
		Engine.initOrb(args);
		Engine.publish(agent.publishedName, new IConnAgentPOATie(agent));
		Thread poller = null;
		if (configFile != null)
		{
			// Must be set before startPolling, since every getConfigProp call reads
			// CxContext.config.
			CxContext.config = new CxConfig(configFile);
			poller = startPolling();
		}
		CxContext.log.logMsg("Agent " + agentName + " is running");
		// ORB.run blocks until the ORB is shut down, so the join and exit below wait for a
		// shutdown request.
		Engine.getOrb().run();
		if (poller != null)
		{
			// Returns once the loop reads polling as false, which can take up to one transaction
			// plus one PollFrequency sleep.
			poller.join();
		}
		System.exit(0);
	}

	/**
	 * Builds the JMS session and event handler from the [CONNECTOR] settings, starting an
	 * embedded broker at BrokerURL when EmbeddedBroker=true, and polls every PollFrequency ms
	 * until the agent shuts down.
	 */
	static Thread startPolling() throws Exception
	{
		// The same URL is both the embedded broker's listening connector and the address the
		// session connects to.
		String brokerURL = JavaConnectorUtil.getConfigProp("BrokerURL");
		// Comparing against the literal is null-safe; any value other than exactly "true" skips
		// the embedded broker.
		if ("true".equals(JavaConnectorUtil.getConfigProp("EmbeddedBroker")))
		{
			BrokerService broker = new BrokerService();
			broker.setPersistent(false);
			broker.setUseJmx(false);
			broker.addConnector(brokerURL);
			broker.start();
		}
		Session session = new Session(brokerURL, JavaConnectorUtil.getConfigProp("DestinationQueue"));
		// A PollQuantity that is not a whole number makes parseInt throw, so startPolling fails
		// before any thread starts.
		final CMEHandler handler = new CMEHandler(JavaConnectorUtil.getConfigProp("EventQueue"),
			Integer.parseInt(JavaConnectorUtil.getConfigProp("PollQuantity")), JavaConnectorUtil.getConfigProp("ErrorQueue"), session);
		handler.setDataHandler(null, JavaConnectorUtil.getConfigProp("DataHandlerMimeType"), null);
		// Milliseconds slept after each transaction; with 5000 each cycle takes five seconds plus
		// the transaction's own time.
		final long interval = Long.parseLong(JavaConnectorUtil.getConfigProp("PollFrequency"));
		Thread poller = new Thread(() ->
		{
			while (polling)
			{
				try
				{
					handler.doTransaction();
				}
				catch (TransportException e)
				{
					// A TransportException is logged and the loop goes on; any unchecked exception
					// ends the thread.
					CxContext.log.logMsg(e);
				}
				try
				{
					Thread.sleep(interval);
				}
				catch (InterruptedException e)
				{
					// An interrupt during the sleep ends the loop at once, without waiting for
					// polling to turn false.
					return;
				}
			}
		});
		// As a daemon the poller alone does not keep the JVM running.
		poller.setDaemon(true);
		poller.start();
		return poller;
	}

	public void testAlive()
	{
	}

	public void IshutdownImmediate()
	{
		CxContext.log.logMsg("Agent " + publishedName + " is shutting down");
		// Cleared first so the poller stops after its current cycle; stopping the ORB then lets
		// main leave run and join it.
		polling = false;
		Engine.withdraw(publishedName);
		Engine.stopOrb();
	}

	public void Iterminate()
	{
		// Same shutdown path; it never raises the ICwServerException the interface allows.
		IshutdownImmediate();
	}

	/**
	 * The remaining operations all answer the caller with the NO_IMPLEMENT system exception.
	 */
	public void IinitDone(int ph) { throw new NO_IMPLEMENT(); }
	public void Isuspend() { throw new NO_IMPLEMENT(); }
	public void Iresume() { throw new NO_IMPLEMENT(); }
	public void Ideactivate() { throw new NO_IMPLEMENT(); }
	public void Iactivate() { throw new NO_IMPLEMENT(); }
	public void IpostNewSubBOSpec(String busObjName) { throw new NO_IMPLEMENT(); }
	public void IpostNewSub(String appSessId, String SubId, int priority) { throw new NO_IMPLEMENT(); }
	public void IpostUpdateSub(String appSessId, String SubId, int priority, int state) { throw new NO_IMPLEMENT(); }
	public void IcancelSub(String numId, String ownerId, String type) { throw new NO_IMPLEMENT(); }
	public int IpostBusObj(byteArrayHolder busObj, String eventType, boolean forceFlag, String compId, StringHolder objId) { throw new NO_IMPLEMENT(); }
	public void IgetStatus(IntHolder percentageDone, IntHolder status) { throw new NO_IMPLEMENT(); }
	public IConnAgentApplicationSession IgetApplicationSession() { throw new NO_IMPLEMENT(); }
	public void IupdateConfigProp(String property, String value) { throw new NO_IMPLEMENT(); }
	public String IgetConfigProp(String property) { throw new NO_IMPLEMENT(); }
	public void IdeleteConfigProp(String property) { throw new NO_IMPLEMENT(); }
	public void ImaintainAgentConnection() { throw new NO_IMPLEMENT(); }
	public AgentSubInfo[] IgetAllSubscriptions() { throw new NO_IMPLEMENT(); }
	public int IPoll() { throw new NO_IMPLEMENT(); }
	public void IkeepAliveConnection() { throw new NO_IMPLEMENT(); }
	public void IpostPassPhrase(String passPhrase) { throw new NO_IMPLEMENT(); }
	public IControllerWrapper IgetSlaveController(String name) { throw new NO_IMPLEMENT(); }
	public void IsendPollKey(char Key) { throw new NO_IMPLEMENT(); }
	public byte[] IgetSerializedAgentMonitors() { throw new NO_IMPLEMENT(); }
	public perfMonitorInfo[] IgetSerializedAgentPerfMonitors() { throw new NO_IMPLEMENT(); }
	public void IupdateResources(byte[] arg) { throw new NO_IMPLEMENT(); }
	public ItIProcessTestDriver ItIgetProcessTestDriver() { throw new NO_IMPLEMENT(); }
	public String IgetAgentSlaveName() { throw new NO_IMPLEMENT(); }
	public String IgetResourceClassName(String resourceName) { throw new NO_IMPLEMENT(); }
	public int IgetCurrentRestartRetryNumber(String resourceName) { throw new NO_IMPLEMENT(); }
	public boolean IcheckIfAnySubscriptionsWereObtained() { throw new NO_IMPLEMENT(); }
	public boolean IcheckIfRequestProcessedDuringMetadataSync() { throw new NO_IMPLEMENT(); }
}
