/*
 * Boots a server from the command line and runs it as a CORBA engine until a remote shutdown. main
 * reads the server name and settings file from the arguments and registers the engine in
 * EngineGlobals. It then starts the ORB and binds a servant built on testAlive under the name plus
 * "_fake_start", loads the settings and boots the connection cache, schema and connectors. Only
 * after that does it publish the engine under the plain name and block in orb.run.
 * IshutdownImmediate withdraws both names and stops the ORB from another thread, so main returns
 * from run and exits with 0.
 */
package Server;

import Connector.BusObjManager;

import IdlTestStubs.IconnectionCache;
import IdlTestStubs.ItIProcessTestDriver;

import PrideTia.*;

import PrineVel.CxConfig;
import PrineVel.CxConfigException;
import PrineVel.CxContext;
import PrineVel.EngineGlobals;
import PrineVel.Exceptions.CxEngineObjectNotFound;
import PrineVel.PersistentServices.ConnectionCache;
import PrineVel.WIPServices.WIPHelper;

import Server.MemoryServices.MemoryCheckThread;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.Servant;

/**
 * The server: boots from its settings file, publishes its engine under its own name and runs
 * until it is shut down. Start: Engine -s<serverName> <settings file>
 */
public class Engine implements IEngineOperations
{
	/**
	 * Section of the settings file that supplies CONNECTORS, LOGIN and PASSWORD.
	 */
	public static final String SUBSYSTEM_NAME = "SERVER";
	/**
	 * status starts at BOOTING; main sets RUNNING after publishing, and IshutdownImmediate passes
	 * through SHUTTING_DOWN to NOT_RUNNING; IserverUp is true only for RUNNING.
	 */
	public static final int BOOTING = 0;
	public static final int RUNNING = 1;
	public static final int SHUTTING_DOWN = 2;
	public static final int NOT_RUNNING = 3;

	/**
	 * Set only by initOrb; activate, publish, withdraw and stopOrb dereference them, so initOrb
	 * must run first or they fail with NullPointerException.
	 */
	private static ORB orb;
	private static POA poa;

	private String serverName;
	private int status = BOOTING;
	/**
	 * Connector name to BusObjManager, filled by boot; a name repeated in CONNECTORS replaces the
	 * earlier manager.
	 */
	private Hashtable connectors = new Hashtable();
	private ConnectionCache connectionCache;

	public Engine(String serverName)
	{
		this.serverName = serverName;
	}

	public static void main(String[] args) throws Exception
	{
		String serverName = null;
		String configFile = null;
		// "-sServ1" gives the name "Serv1", and any other argument is taken as the settings file,
		// a later one overwriting an earlier; a bare "-s" gives an empty name, which still passes
		// the check below.
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].startsWith("-s"))
			{
				serverName = args[i].substring(2);
			}
			else
			{
				configFile = args[i];
			}
		}
		if (serverName == null || configFile == null)
		{
			System.out.println("Usage: Engine -sserverName configFile");
			System.exit(1);
		}
		Engine engine = new Engine(serverName);
		EngineGlobals.setEngine(engine);
		initOrb(args);
		// Bound before the settings are read and the engine boots, so a client can resolve this
		// name while boot is still running.
		publish(serverName + "_fake_start", new IStartEnginePOATie(engine::testAlive));
		CxContext.config = new CxConfig(configFile);
		CxContext.config.upgrade(new Object[] {new WIPHelper(), new MemoryCheckThread()});
		engine.boot();
		MemoryCheckThread.getInstance(CxContext.trace).start();
		// The engine is bound only after boot has returned; an exception from boot leaves main, so
		// the server name is never bound.
		publish(serverName, new IEnginePOATie(engine));
		engine.setStatus(RUNNING);
		CxContext.log.logMsg("Server " + serverName + " is running");
		// Blocks until stopOrb shuts the ORB down.
		orb.run();
		System.exit(0);
	}

	/**
	 * Opens the database pools, creates or upgrades the persistence schema, then builds the
	 * connectors the settings name in CONNECTORS, separated by commas.
	 */
	void boot() throws Exception
	{
		// The cache must exist before the schema work; getConnectionCache returns null until this
		// line has run.
		connectionCache = new ConnectionCache();
		connectionCache.createOrUpgradeSchema();
		// "A, B" yields the connectors "A" and "B" once each token is trimmed; an empty value
		// yields no connectors.
		StringTokenizer names = new StringTokenizer(CxContext.config.getAttrValue(SUBSYSTEM_NAME, "CONNECTORS"), ",");
		while (names.hasMoreTokens())
		{
			String name = names.nextToken().trim();
			connectors.put(name, new BusObjManager(name, serverName));
		}
	}

	public static ORB initOrb(String[] args) throws Exception
	{
		orb = ORB.init(args, null);
		poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
		// Activating the POA manager lets requests reach the servants activated later through
		// activate.
		poa.the_POAManager().activate();
		return orb;
	}

	public static ORB getOrb()
	{
		return orb;
	}

	public static org.omg.CORBA.Object activate(Servant servant) throws Exception
	{
		// Implicit activation on the root POA: each call registers the servant and returns a
		// reference to it.
		return poa.servant_to_reference(servant);
	}

	private static NamingContextExt naming() throws Exception
	{
		return NamingContextExtHelper.narrow(orb.resolve_initial_references("NameService"));
	}

	/**
	 * Binds the servant's reference to the name in the name service, replacing an older binding.
	 */
	public static void publish(String name, Servant servant) throws Exception
	{
		NamingContextExt nc = naming();
		// rebind rather than bind, so a name left over from an earlier run is taken over instead
		// of causing an error.
		nc.rebind(nc.to_name(name), activate(servant));
	}

	public static void withdraw(String name)
	{
		// Failures are logged and swallowed, so a shutdown still withdraws the second name when
		// the first is not bound.
		try
		{
			NamingContextExt nc = naming();
			nc.unbind(nc.to_name(name));
		}
		catch (Exception e)
		{
			CxContext.log.logMsg(e);
		}
	}

	/**
	 * Ends the ORB's run once the request in progress has been answered.
	 */
	public static void stopOrb()
	{
		// CORBA does not allow a waiting shutdown inside a request in progress, and
		// IshutdownImmediate runs inside one, so the shutdown runs on a new thread.
		new Thread(() -> orb.shutdown(true)).start();
	}

	public ConnectionCache getConnectionCache()
	{
		return connectionCache;
	}

	public Enumeration getAllConnectors()
	{
		return connectors.keys();
	}

	public BusObjManager getConnector(String name) throws CxEngineObjectNotFound
	{
		BusObjManager connector = (BusObjManager) connectors.get(name);
		if (connector == null)
		{
			// An unknown name gives CxEngineObjectNotFound rather than null.
			throw new CxEngineObjectNotFound(CxContext.msgs.generateMsg(100, 6, name));
		}
		return connector;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public void testAlive()
	{
	}

	public boolean IserverUp()
	{
		return status == RUNNING;
	}

	public IReposSession IgetRepositorySession(String userId, String password) throws ICxServerError
	{
		try
		{
			// A null userId or password raises NullPointerException, reported through the catch
			// below as ICxServerError; a missing LOGIN or PASSWORD setting (CxConfigException)
			// ends as a refused login.
			if (userId.equals(CxContext.config.getAttrValue(SUBSYSTEM_NAME, "LOGIN"))
					&& password.equals(CxContext.config.getAttrValue(SUBSYSTEM_NAME, "PASSWORD")))
			{
				return IReposSessionHelper.narrow(activate(new IReposSessionPOA() {}));
			}
		}
		catch (CxConfigException e)
		{
		}
		catch (Exception e)
		{
			throw new ICxServerError(e.toString());
		}
		throw new ICxServerError("Login refused for " + userId);
	}

	public IConnector IgetConnector(String connId) throws ICxServerError
	{
		try
		{
			return getConnector(connId).getConnectorReference();
		}
		catch (CxEngineObjectNotFound e)
		{
			throw new ICxServerError(e.getMessage());
		}
	}

	public void IshutdownImmediate()
	{
		// The names are withdrawn before the ORB stops, so no new client can resolve this server
		// while it goes down; stopOrb returns at once, letting this remote call answer its caller.
		setStatus(SHUTTING_DOWN);
		CxContext.log.logMsg("Server " + serverName + " is shutting down");
		withdraw(serverName);
		withdraw(serverName + "_fake_start");
		setStatus(NOT_RUNNING);
		stopOrb();
	}

	/**
	 * From here on, every operation throws NO_IMPLEMENT to the remote caller.
	 */
	public String IgetServerVersion() { throw new NO_IMPLEMENT(); }
	public IInterchangeObject[] IfindRunningObjects() { throw new NO_IMPLEMENT(); }
	public void IobjectIsUpdated(String objectID) { throw new NO_IMPLEMENT(); }
	public IInterchangeObject IgetInterchangeObject(String permLevel) { throw new NO_IMPLEMENT(); }
	public void Iload(String objId) { throw new NO_IMPLEMENT(); }
	public void Irelease(org.omg.CORBA.Object cxObject) { throw new NO_IMPLEMENT(); }
	public void Iunload(String objId) { throw new NO_IMPLEMENT(); }
	public IBusObjSpecSession IgetBusObjSpecSession(String busObjSpecName, String permLevel) { throw new NO_IMPLEMENT(); }
	public IRelationshipServices IgetRelationshipServices(String userId, String password) { throw new NO_IMPLEMENT(); }
	public IUtilityService IgetUtilityService() { throw new NO_IMPLEMENT(); }
	public ITracingEnumeration IgetAllTraceObjects() { throw new NO_IMPLEMENT(); }
	public IInterchangeTraceInfo IgetTraceObject(String objId, String filename) { throw new NO_IMPLEMENT(); }
	public ICollaboration IloadCollaboration(String collabId) { throw new NO_IMPLEMENT(); }
	public ICollaboration IgetCollaboration(String collabId) { throw new NO_IMPLEMENT(); }
	public IRunTimeEntity IgetRunTimeEntity(String entityId) { throw new NO_IMPLEMENT(); }
	public IMonitorManager IgetMonitorManager() { throw new NO_IMPLEMENT(); }
	public IDomainStateManager IgetDomainStateManager() { throw new NO_IMPLEMENT(); }
	public void IunloadCollaboration(ICollaboration collab, boolean force) { throw new NO_IMPLEMENT(); }
	public IStringEnumeration IgetCollaborations() { throw new NO_IMPLEMENT(); }
	public ISubmission IgetSubmissionManager() { throw new NO_IMPLEMENT(); }
	public ICxConfig IgetCxConfig() { throw new NO_IMPLEMENT(); }
	public ICxFlowTracing IgetFlowTracing() { throw new NO_IMPLEMENT(); }
	public IMapService IgetMapService() { throw new NO_IMPLEMENT(); }
	public void IshutdownGraceful() { throw new NO_IMPLEMENT(); }
	public boolean IshutdownComplete() { throw new NO_IMPLEMENT(); }
	public IControllerWrapper IgetConnController(String connectorName) { throw new NO_IMPLEMENT(); }
	public long IfreeMemory() { throw new NO_IMPLEMENT(); }
	public long ItotalMemory() { throw new NO_IMPLEMENT(); }
	public String Iuptime() { throw new NO_IMPLEMENT(); }
	public String IgetLocale() { throw new NO_IMPLEMENT(); }
	public String IgetConfiguredMessaging() { throw new NO_IMPLEMENT(); }
	public ItIProcessTestDriver ItIgetProcessTestDriver() { throw new NO_IMPLEMENT(); }
	public IconnectionCache IgetConnectionCache() { throw new NO_IMPLEMENT(); }
	public IBOFormatter IgetBOFormatter() { throw new NO_IMPLEMENT(); }
	public IBenchCoordinator IgetBenchCoordinator(String serverName) { throw new NO_IMPLEMENT(); }
}
