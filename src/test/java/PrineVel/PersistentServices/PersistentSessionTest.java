/*
 * Tests blobs, state rows, failed-event keys, schema versions and the handling of deadlocks, each
 * on a database freshly booted by EngineBootTest.boot. The rows, count and write helpers of
 * PersistentBusinessObjectTest run the SQL and create the object rows. Deadlocks are provoked by
 * an H2 trigger that fails each insert with a chosen SQL state and counts the attempts. The other
 * tests check the table contents after each step.
 */
package PrineVel.PersistentServices;

import static org.junit.jupiter.api.Assertions.*;

import PrineVel.CxContext;
import PrineVel.CxVector;
import PrineVel.CxVersion;
import PrineVel.Exceptions.PersistentBusinessObjectException;
import PrineVel.Exceptions.PersistentSessionException;
import PrineVel.WIPServices.WIPKey;

import Server.EngineBootTest;

import java.sql.Connection;
import java.sql.SQLException;

import org.h2.api.Trigger;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Blobs, states, failed-event keys, schema versions and deadlock handling on a freshly booted H2
 * database in Oracle mode.
 */
class PersistentSessionTest
{
	static final String COMP = PersistentBusinessObject.TRAN_DB_PERSISTENT_COMP_BUSOBJS_TABLE;

	@BeforeEach
	void boot() throws Exception
	{
		EngineBootTest.boot();
	}

	@Test
	void blobIsCreatedReadUpdatedAndDeleted() throws Exception
	{
		PersistentBlob pb = new PersistentBlob(PersistentBlob.TRAN_DB_PERSISTENT_BLOBS_TABLE);
		PersistentSession ps = pb.getConnection(1);
		// Non-ASCII text must come back unchanged; after deleteBLOB, retrieveBLOB returns null
		// rather than throwing.
		long id = pb.createBLOB(ps, "gr\u00fc\u00dfe");
		assertEquals("gr\u00fc\u00dfe", pb.retrieveBLOB(ps, id));
		pb.updateBLOB(ps, id, "neu");
		assertEquals("neu", pb.retrieveBLOB(ps, id));
		pb.deleteBLOB(ps, id);
		assertNull(pb.retrieveBLOB(ps, id));
		ps.release();
	}

	@Test
	void stateIsWrittenUpdatedCountedLoadedWithMessageAndDeleted() throws Exception
	{
		// A WIP object row at index 4 for the state to refer to; the loaded state reports its
		// object name "Customer" although the state itself never set one.
		PersistentBusinessObjectTest.write(PersistentBusinessObject.WIPS_DB_PERSISTENT_BUSOBJS_TABLE, "Create", "1", " ", " ", 4);
		PersistentBusObjState state = new PersistentBusObjState();
		state.setStateOwnerName("Collab");
		state.setConnectorName("Conn");
		state.setQueueIndex(4);
		state.setStatus(1);
		state.setMessage("first");
		state.write();
		assertEquals(1, state.howManyStateRecords("Conn", 4));

		state.setStatus(2);
		state.setMessage("second");
		PersistentSession ps = state.getConnection(0);
		state.update(ps);
		CxVector loaded = new CxVector();
		state.loadWithMessage(2, loaded, "");
		assertEquals(1, loaded.size());
		PersistentBusObjState back = (PersistentBusObjState) loaded.firstElement();
		assertEquals("second", back.getMessage());
		assertEquals("Customer", back.getBusObjName());
		// Two CxWipBlobs rows, one belonging to the state's message, since only one is left after
		// the state is deleted.
		assertEquals(2, PersistentBusinessObjectTest.count("CxWipBlobs"));

		state.delete(ps);
		ps.release();
		assertEquals(0, state.howManyStateRecords("Conn", 4));
		assertEquals(1, PersistentBusinessObjectTest.count("CxWipBlobs"));
	}

	@Test
	void failedEventKeysAreFoundAndDeleted() throws Exception
	{
		// Columns in order: connector, queue index, key; getNumKeys answers with a boolean whether
		// any key exists.
		PersistentBusinessObjectTest.rows("insert into CxFailedEventKeys values ('Conn', 4, 'k1')");
		PersistentFailedEventKeys keys = new PersistentFailedEventKeys();
		assertTrue(keys.getNumKeys("Conn", 4));
		assertFalse(keys.getNumKeys("Conn", 5));
		PersistentSession ps = keys.getConnection(0);
		new PersistentFailedEventKeys("Delete Failed Event Keys: ").delete(ps, new WIPKey("Conn", 4, null));
		ps.release();
		assertFalse(keys.getNumKeys("Conn", 4));
	}

	/**
	 * Fails every insert with the SQL state set in the test and counts the attempts.
	 */
	public static class FailingInsert implements Trigger
	{
		/**
		 * Static because H2 creates the trigger instance itself; the test sets state and resets
		 * attempts before each insert.
		 */
		static String state;
		static int attempts;

		public void fire(Connection conn, Object[] oldRow, Object[] newRow) throws SQLException
		{
			attempts++;
			throw new SQLException("refused", state);
		}
	}

	@Test
	void deadlockIsRetriedAsConfiguredThenReportedAndOtherErrorsAtOnce() throws Exception
	{
		PersistentBusinessObjectTest.rows("create trigger FailingInsert before insert on " + COMP
			+ " for each row call '" + FailingInsert.class.getName() + "'");
		// 40001 is the standard SQL state for a serialization failure and is tried three times;
		// 42000 is not treated as a deadlock and fails after one attempt.
		String[] states = {"40001", "42000"};
		int[] attempts = {3, 1};
		for (int i = 0; i < states.length; i++)
		{
			FailingInsert.state = states[i];
			FailingInsert.attempts = 0;
			assertThrows(PersistentBusinessObjectException.class,
				() -> PersistentBusinessObjectTest.write(COMP, "Create", "1", "Col", "Scen", 1));
			assertEquals(attempts[i], FailingInsert.attempts, states[i]);
		}
		// No blob remains after the failed writes.
		assertEquals(0, PersistentBusinessObjectTest.count("CxTransBlobs"));
	}

	@Test
	void deadlockIsRecognisedBySqlStateForDbmsCodes135Only() throws Exception
	{
		for (int dbms = 1; dbms <= 5; dbms++)
		{
			// A new ConnectionCache is built after each configure call; DBMS codes 1, 3 and 5
			// treat 40001 as a deadlock, 2 and 4 do not, and HYT00 never counts as one.
			EngineBootTest.configure(dbms, 3);
			new ConnectionCache();
			PersistentSessionException deadlock = new PersistentSessionException(CxContext.msgs.generateMsg(1, 6), new SQLException("x", "40001"));
			assertEquals(dbms % 2 == 1, deadlock.isThisADeadlockException(), "DBMS " + dbms);
			assertFalse(new PersistentSessionException(CxContext.msgs.generateMsg(1, 6), new SQLException("x", "HYT00")).isThisADeadlockException());
		}
	}

	@Test
	void upgradeRunsOnlyBelowTheCurrentVersion() throws Exception
	{
		// Versions compare by number, so 10.0.0 ranks above 4.0.1, although "10" sorts before "4"
		// as text.
		assertTrue(new CxVersion("10.0.0").compareTo("4.0.1") > 0);
		assertTrue(new CxVersion(3, 0, 0).compareTo(PersistentBusinessObject.TRAN_DB_PERSISTENT_COMP_BUSOBJS_VERSION_NUMBER) < 0);
		PersistentBusinessObject pbo = new PersistentBusinessObject(COMP);
		PersistentSession ps = pbo.getConnection(1);
		// A freshly booted table is already current, so upgrade returns false; once 3.0.0 is
		// recorded it upgrades once and then reports nothing more to do.
		assertFalse(pbo.upgrade(ps));
		pbo.insertVersion(COMP, new CxVersion(3, 0, 0));
		assertTrue(pbo.upgrade(ps));
		assertFalse(pbo.upgrade(ps));
		ps.release();
	}
}
