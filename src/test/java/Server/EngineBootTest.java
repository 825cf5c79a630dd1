/*
 * Tests the schema work of Engine.boot on a fresh in-memory H2 database, and provides configure
 * and boot as setup for other persistence tests. configure writes a temp settings file whose
 * EVENT_MANAGEMENT and TRANSACTIONS sections point at the same new database. It makes that file
 * CxContext.config and registers an unbooted Engine with EngineGlobals; boot then boots it. The
 * tests check that a boot creates and versions every table, that a second boot leaves versions and
 * rows alone, and that a state table recorded at version 1.3.0 is brought to the current version.
 */
package Server;

import static org.junit.jupiter.api.Assertions.*;

import PrineVel.CxConfig;
import PrineVel.CxContext;
import PrineVel.CxVersion;
import PrineVel.EngineGlobals;
import PrineVel.PersistentServices.PersistentBusObjState;
import PrineVel.PersistentServices.PersistentSession;
import PrineVel.PersistentServices.TemporaryPersistentEntity;
import PrineVel.PersistentServices.PersistentFailedEventKeys;

import java.io.File;
import java.io.FileWriter;
import java.util.UUID;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The server boot's schema work on an in-memory H2 database in Oracle mode; boot() also serves the
 * persistence tests as their setup.
 */
public class EngineBootTest
{
	static final String[] TABLES = {"CxTransBlobs", "CxWipBlobs", "CxCompBusObjs", "CxCStateBusObjs", "CxAStateBusObjs",
		"CxWIPObjects", "CxPBusObjState", "CxPBusObjMessage", "CxFailedEventKeys"};

	/**
	 * Points the settings at a new empty database with the given DBMS code and deadlock retry count,
	 * and makes a not yet booted engine the current one.
	 */
	public static Engine configure(int dbms, int retries) throws Exception
	{
		// A random name gives each call its own database; DB_CLOSE_DELAY=-1 keeps it alive after
		// its last connection closes, and INIT defines TO_NUMBER, which trims its string and
		// returns a BigDecimal, or null for null. The doubled backslash leaves one in the URL, so
		// the semicolon in the function body is not read as a URL separator.
		String url = "jdbc:h2:mem:" + UUID.randomUUID() + ";MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=CREATE ALIAS IF NOT EXISTS TO_NUMBER"
			+ " DETERMINISTIC AS 'java.math.BigDecimal toNumber(String s) { return s == null ? null : new java.math.BigDecimal(s.trim())\\; }'";
		String pool = "DATA_SOURCE_NAME=" + url + "\nLOGIN=sa\nPASSWORD=\nNUM_CONNECTIONS=2\n";
		File f = File.createTempFile("server", ".cfg");
		f.deleteOnExit();
		try (FileWriter w = new FileWriter(f))
		{
			// Both pools use the same URL, so both sections reach one database.
			w.write("[SERVER]\nCONNECTORS=\n[EVENT_MANAGEMENT]\n" + pool + "[TRANSACTIONS]\n" + pool + "DBMS_NAME=" + dbms
				+ "\n[DB_CONNECTIVITY]\nDB_DEADLOCK_RETRY_COUNT=" + retries + "\nDB_DEADLOCK_INTERVAL_TIME=1\n");
		}
		CxContext.config = new CxConfig(f.getPath());
		Engine engine = new Engine("test");
		EngineGlobals.setEngine(engine);
		return engine;
	}

	/**
	 * A booted engine on a new empty database.
	 */
	public static Engine boot() throws Exception
	{
		// Every booted test gets DBMS code 3 and a deadlock retry count of 3.
		Engine engine = configure(3, 3);
		engine.boot();
		return engine;
	}

	@Test
	void bootCreatesEveryTableAndSecondBootChangesNothing() throws Exception
	{
		Engine engine = boot();
		// Used only to read versions from the shared version table.
		TemporaryPersistentEntity versions = new PersistentFailedEventKeys();
		PersistentSession ps = engine.getConnectionCache().getSession(0);
		Vector before = new Vector();
		for (int i = 0; i < TABLES.length; i++)
		{
			assertTrue(ps.existsTable(null, TABLES[i]), TABLES[i]);
			assertNotNull(versions.getVersion(TABLES[i]), TABLES[i]);
		}
		ps.executeImmediate("select * from " + TemporaryPersistentEntity.VERSION_TABLE + " order by tableName");
		while (ps.hasMoreElements())
		{
			before.addElement(ps.nextElement());
		}
		// One version row per table.
		assertEquals(TABLES.length, before.size());
		// A row the second boot must keep, which shows the table is not recreated.
		ps.executeImmediate("insert into CxTransBlobs values (SeqCxTransBlobs.NextVal, null)");

		engine.boot();
		Vector after = new Vector();
		ps.executeImmediate("select * from " + TemporaryPersistentEntity.VERSION_TABLE + " order by tableName");
		while (ps.hasMoreElements())
		{
			after.addElement(ps.nextElement());
		}
		// The second boot must leave every version row as it was.
		assertEquals(before, after);
		ps.executeImmediate("select count(*) from CxTransBlobs");
		assertEquals(Integer.valueOf(1), ((Vector) ps.nextElement()).elementAt(0));
		ps.release();
	}

	@Test
	void stateTableAtVersion130GetsItsFailureTimeAtBootAndTakesAState() throws Exception
	{
		Engine engine = boot();
		PersistentBusObjState state = new PersistentBusObjState();
		PersistentSession ps = engine.getConnectionCache().getSession(0);
		// Replaces the state table with a four-column form and records it as version 1.3.0, as an
		// old database would have it.
		ps.executeImmediate("drop table CxPBusObjState");
		ps.executeImmediate("create table CxPBusObjState (stateOwnerName varchar(255), connectorName varchar(255), queueIndex int, objectStatus int)");
		ps.release();
		state.insertVersion("CxPBusObjState", new CxVersion(1, 3, 0));

		// The boot brings the table to STATE_TABLE_VERSION_NUMBER, after which a full state record
		// can be written and counted.
		engine.boot();
		assertEquals(PersistentBusObjState.STATE_TABLE_VERSION_NUMBER, state.getVersion("CxPBusObjState"));
		state.setStateOwnerName("Collab");
		state.setConnectorName("Conn");
		state.setQueueIndex(4);
		state.setStatus(1);
		state.write();
		assertEquals(1, state.howManyStateRecords("Conn", 4));
	}
}
