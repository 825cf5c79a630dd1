/*
 * Runs the command-line tools IsServerAlive, StopServer, IsConnectorAgentAlive and StopAgent as
 * separate JVM processes. They run against a naming server on a free port, a server HUB and an
 * agent ORDERS, all started once for the class. Every child gets the test's class path and a name
 * service reference to that port, and each tool's exit code and output are joined into one string
 * for assertions. The test JVM also binds to HUB through CORBA to check the engine's refusals, and
 * all started processes are killed after the class.
 */
import static org.junit.jupiter.api.Assertions.*;

import PrideTia.ICxServerError;
import PrideTia.IEngine;
import PrideTia.IEngineHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.ORB;

/**
 * The four tools run as processes against a name service, a server HUB and an agent ORDERS.
 */
class ToolsTest
{
	@TempDir
	static Path dir;
	/**
	 * The -D option that points every child process at the name service.
	 */
	static String nameService;
	static List<Process> started = new ArrayList<>();
	static Process hub;

	@BeforeAll
	static void startAll() throws Exception
	{
		int port;
		// Port 0 picks a free port; the socket is closed so the naming server can bind it.
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		nameService = "-DORBInitRef.NameService=corbaloc::127.0.0.1:" + port + "/NameService";
		// The test JVM uses the same ORB class and name service as the children, for the direct
		// binding in the last test.
		System.setProperty("org.omg.CORBA.ORBClass", "com.inprise.vbroker.CORBA.ORB");
		System.setProperty("ORBInitRef.NameService", "corbaloc::127.0.0.1:" + port + "/NameService");
		// The later -D for the ORB class overrides the one command() adds; the naming server
		// listens on the chosen port and keeps its data in the temp dir.
		started.add(new ProcessBuilder(command("-Dorg.omg.CORBA.ORBClass=org.jacorb.orb.ORB", "-DOAPort=" + port, "-Djacorb.naming.db_dir=" + dir, "org.jacorb.naming.NameServer")).start());
		// Polls every 100 ms, for up to 30 seconds, until the port accepts a connection.
		for (int i = 0; !connects(port); i++)
		{
			assertTrue(i < 300, "name service started");
			Thread.sleep(100);
		}
		// HUB gets its own copy of the settings, so the OTHER server in a later test has a
		// separate database.
		hub = start("Server HUB is running", "Server.Engine", "-sHUB", config("HUB"));
		start("Agent ORDERS is running", "AppSide_Connector.ConnAgent", "-sHUB", "-aORDERS");
	}

	@AfterAll
	static void stopAll()
	{
		started.forEach(Process::destroyForcibly);
	}

	static boolean connects(int port)
	{
		try (java.net.Socket s = new java.net.Socket("127.0.0.1", port))
		{
			return true;
		}
		catch (java.io.IOException e)
		{
			return false;
		}
	}

	/** The shipped settings with the server's own database and a second connector. */
	static String config(String server) throws Exception
	{
		// Points the database path at a per-server directory in the temp dir and adds BILLING to
		// the connectors, so the agent test can start a BILLING agent.
		String settings = new String(Files.readAllBytes(Path.of("config/server.cfg"))).replace("./target/db", dir.resolve(server).toString())
				.replace("CONNECTORS=ORDERS", "CONNECTORS=ORDERS,BILLING");
		return Files.write(dir.resolve(server + ".cfg"), settings.getBytes()).toString();
	}

	static List<String> command(String... args)
	{
		// The child uses the same JVM and class path as the test.
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Dorg.omg.CORBA.ORBClass=com.inprise.vbroker.CORBA.ORB", nameService));
		cmd.addAll(Arrays.asList(args));
		return cmd;
	}

	/** Starts a program and waits until it prints the given text. */
	static Process start(String ready, String... args) throws Exception
	{
		Process p = new ProcessBuilder(command(args)).redirectErrorStream(true).start();
		started.add(p);
		BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
		long end = System.currentTimeMillis() + 60000;
		String line;
		// Reads output until the ready text, end of stream or the 60-second limit; the limit is
		// checked only when a line arrives.
		while ((line = out.readLine()) != null && !line.contains(ready) && System.currentTimeMillis() < end)
		{
		}
		// A null line means the output ended before the ready text was printed.
		assertNotNull(line, "started: " + Arrays.toString(args));
		// Keeps draining the output on a thread, so the process does not block on a full pipe.
		new Thread(() -> out.lines().forEach(l -> {})).start();
		return p;
	}

	/** Runs a tool to its end: its exit code followed by its output. */
	static String run(String... args) throws Exception
	{
		Process p = new ProcessBuilder(command(args)).redirectErrorStream(true).start();
		// Reads all output before waitFor, so a large output cannot stall the tool.
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		// Prefixes the exit code, so checks read like "0 Connected...".
		return p.exitValue() + " " + out;
	}

	@Test
	void isServerAliveReportsRunningAndMissingServers() throws Exception
	{
		assertTrue(run("IsServerAlive", "-sHUB").startsWith("0 Connected to server HUB"));
		assertTrue(run("IsServerAlive", "-sHUB", "-q").startsWith("0 Connected to server HUB"));
		assertTrue(run("IsServerAlive", "-sHUB", "-t").startsWith("0 Server is running"));
		// -t changes the report: with it a missing server exits 0 with "Server is not running",
		// without it the exit code is 1.
		assertTrue(run("IsServerAlive", "-sNONE").startsWith("1 Unable to connect to server NONE"));
		assertTrue(run("IsServerAlive", "-sNONE", "-t").startsWith("0 Server is not running"));
	}

	@Test
	void stopServerNeedsTheLoginAndEndsTheServer() throws Exception
	{
		Process other = start("Server OTHER is running", "Server.Engine", "-sOTHER", config("OTHER"));
		// A wrong password must not shut the server down, as the alive check that follows
		// confirms.
		assertFalse(run("StopServer", "-sOTHER", "-pwrong").contains("Shutting down"));
		assertTrue(run("IsServerAlive", "-sOTHER").startsWith("0 Connected"));
		String out = run("StopServer", "-sOTHER");
		assertTrue(out.contains("Connected to Interchange Server \"OTHER\""), out);
		assertTrue(out.contains("Shutting down the running server: OTHER"), out);
		assertTrue(other.waitFor(30, TimeUnit.SECONDS));
		assertTrue(run("IsServerAlive", "-sOTHER").startsWith("1 Unable to connect"));
	}

	@Test
	void isConnectorAgentAliveFindsOnlyRunningAgents() throws Exception
	{
		assertTrue(run("IsConnectorAgentAlive", "-aORDERS", "-sHUB").startsWith("0 Connected to Agent ORDERS"));
		String out = run("IsConnectorAgentAlive", "-aNOPE", "-sHUB");
		assertTrue(out.startsWith("1 ") && out.contains("Unable to connect to Agent"), out);
	}

	@Test
	void stopAgentEndsTheAgentDirectlyOrThroughTheController() throws Exception
	{
		Process agent = start("Agent BILLING is running", "AppSide_Connector.ConnAgent", "-sHUB", "-aBILLING");
		assertTrue(run("StopAgent", "-aBILLING", "-sHUB").contains("Shutting down the running agent :BILLING"));
		assertTrue(agent.waitFor(30, TimeUnit.SECONDS));
		agent = start("Agent BILLING is running", "AppSide_Connector.ConnAgent", "-sHUB", "-aBILLING");
		// Through the controller named by -c the agent is stopped as well, and the message starts
		// in lowercase.
		assertTrue(run("StopAgent", "-aBILLING", "-sHUB", "-cController").contains("shutting down the running agent :BILLING"));
		assertTrue(agent.waitFor(30, TimeUnit.SECONDS));
	}

	@Test
	void engineRefusesUnknownNamesConnectorsAndLogins() throws Exception
	{
		ORB orb = ORB.init((String[]) null, null);
		// Binding an unregistered name throws OBJECT_NOT_EXIST; the bound HUB refuses an unknown
		// connector and a wrong login but accepts admin with the password string "null".
		assertThrows(OBJECT_NOT_EXIST.class, () -> IEngineHelper.bind(orb, "NOSUCHSERVER"));
		IEngine engine = IEngineHelper.bind(orb, "HUB");
		assertThrows(ICxServerError.class, () -> engine.IgetConnector("NOPE"));
		assertThrows(ICxServerError.class, () -> engine.IgetRepositorySession("admin", "wrong"));
		assertNotNull(engine.IgetRepositorySession("admin", "null"));
		assertNotNull(engine.IgetConnector("ORDERS").IgetConnectorAgent());
	}
}
