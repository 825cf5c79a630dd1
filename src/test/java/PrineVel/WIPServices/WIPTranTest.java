/*
 * Exercises WIPTran, WIPQueue, WIPKey and WIPHelper against the persistence tables of an engine
 * that EngineBootTest.boot() brings up on a fresh in-memory H2 database before each test. Events
 * are Event objects tied to connector C by a WIPKey holding a queue index, and results are read
 * back with plain SQL through a PersistentSession from EngineGlobals. Between beginWIPTran and
 * commitWIPTran the calls are buffered, so tables and queues change only at commit, while outside
 * a transaction each call takes effect at once. Further tests cover rollback, a failing commit,
 * deadlock retry, key building and caching, failed-event keys, stored business objects and the WIP
 * settings.
 */
package PrineVel.WIPServices;

import static org.junit.jupiter.api.Assertions.*;

import PrineVel.BusinessObject;
import PrineVel.CxContext;
import PrineVel.CxVector;
import PrineVel.EngineGlobals;
import PrineVel.Exceptions.MsgDrvException;
import PrineVel.Messaging.DataCommSession;
import PrineVel.Messaging.MsgDanglingMessageContextException;
import PrineVel.PersistentServices.PersistentBusObjState;
import PrineVel.PersistentServices.PersistentSession;
import PrineVel.StringMessage;

import Server.EngineBootTest;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * WIP transactions, keys and stored events on a booted engine's new in-memory H2 database.
 */
public class WIPTranTest
{
	/**
	 * Connector name used in every key and in the SQL filters of states and objects.
	 */
	static final String C = "Orders";

	/** An event of connector C with its content. */
	static class Event implements WIPObject
	{
		/**
		 * Read directly by the anonymous subclass in the deadlock test from its own getWIPKey
		 * override.
		 */
		WIPKey key;
		Object content;

		Event(int index, Object content)
		{
			// A key for connector C at this queue index, with the third WIPKey argument left null.
			this(new WIPKey(C, index, null), content);
		}

		Event(WIPKey key, Object content)
		{
			this.key = key;
			this.content = content;
		}

		public WIPKey getWIPKey()
		{
			return key;
		}

		public Object getWIPObject()
		{
			return content;
		}
	}

	@BeforeEach
	void boot() throws Exception
	{
		EngineBootTest.boot();
	}

	static BusinessObject bo(String id) throws Exception
	{
		// A Customer Create business object built from its string message form, with the id placed
		// in CustomerId.
		return new BusinessObject(new StringMessage("BO|Customer|1.0.0|2|Create|CustomerId=" + id + "|Name=Ann|", true));
	}

	static int count(String sql) throws Exception
	{
		// Runs a single-value query on session 0 and returns the first column of the first row as
		// an int; the session is released in finally even when the query fails.
		PersistentSession ps = EngineGlobals.getPersistentSession(0);
		try
		{
			ps.executeImmediate(sql);
			return ((Number) ((CxVector) ps.nextElement()).elementAt(0)).intValue();
		}
		finally
		{
			ps.release();
		}
	}

	static int states(int index) throws Exception
	{
		// State rows of connector C at this queue index; objects() counts stored WIP objects the
		// same way.
		return count("select count(*) from CxPBusObjState where connectorName = '" + C + "' and queueIndex = " + index);
	}

	static int objects(int index) throws Exception
	{
		return count("select count(*) from CxWIPObjects where connectorName = '" + C + "' and queueIndex = " + index);
	}

	static String text(BusinessObject b)
	{
		return b.toStringMessage().toString();
	}

	@Test
	void commitCarriesOutBufferedWorkInOneUnit() throws Exception
	{
		WIPTran tran = new WIPTran();
		WIPQueue queue = new WIPQueue("Collab");
		Event updated = new Event(2, null);
		Event deleted = new Event(4, bo("4"));
		// Both are registered before the transaction begins, so their enqueue and save take effect
		// at once and give the update and delete inside the transaction existing rows to work on.
		tran.enqueue(updated);
		tran.save(deleted);
		Event enqueued = new Event(1, null);
		Event saved = new Event(3, bo("3"));

		tran.beginWIPTran();
		tran.enqueue(queue, enqueued);
		tran.update(updated);
		tran.save(saved);
		tran.delete(deleted);
		// Inside the transaction nothing is written yet: no state for index 1, no object for index
		// 3, and the object for index 4 is still there.
		assertEquals(0, states(1) + objects(3));
		assertEquals(1, objects(4));
		assertTrue(queue.isEmpty());

		tran.commitWIPTran();
		// After commit the enqueued event has a state owned by the queue's name with status 1, and
		// the updated event has status 2.
		assertEquals(1, count("select count(*) from CxPBusObjState where stateOwnerName = 'Collab' and queueIndex = 1 and objectStatus = 1"));
		assertEquals(1, count("select count(*) from CxPBusObjState where queueIndex = 2 and objectStatus = 2"));
		assertEquals(text(bo("3")), text(tran.getBusinessObject(saved.getWIPKey())));
		assertEquals(0, objects(4));
		// Queue work is deferred as well: the event joins the in-memory queue only at commit.
		assertEquals(1, queue.size());
		assertSame(enqueued, queue.firstElement());
		// Opens and rolls back an empty transaction, so the WIPTran ends the test with none open.
		tran.beginWIPTran();
		tran.rollbackWIPTran();
	}

	@Test
	void outsideTransactionWorkIsCarriedOutAtOnce() throws Exception
	{
		WIPTran tran = new WIPTran();
		WIPQueue queue = new WIPQueue("Collab");
		Event e = new Event(1, bo("1"));
		// With no transaction open, enqueue writes the state row and adds to the queue straight
		// away.
		tran.enqueue(queue, e);
		assertEquals(1, states(1));
		assertSame(e, queue.firstElement());
		tran.save(e);
		assertEquals(1, objects(1));
		// Dequeue and delete remove the state and object rows, so both counts return to zero.
		tran.dequeue(queue, e);
		tran.delete(e);
		assertEquals(0, states(1) + objects(1));
		assertTrue(queue.isEmpty());
	}

	@Test
	void rollbackDiscardsBufferedWork() throws Exception
	{
		WIPTran tran = new WIPTran();
		WIPQueue queue = new WIPQueue("Collab");
		Event e = new Event(1, bo("1"));
		tran.beginWIPTran();
		tran.enqueue(queue, e);
		tran.save(e);
		tran.rollbackWIPTran();
		// A fresh begin and commit after the rollback would write anything the rollback had kept;
		// the counts stay at zero.
		tran.beginWIPTran();
		tran.commitWIPTran();
		assertEquals(0, states(1) + objects(1));
		assertTrue(queue.isEmpty());
	}

	@Test
	void secondBeginWithoutCommitOrRollbackRaises() throws Exception
	{
		WIPTran tran = new WIPTran();
		tran.beginWIPTran();
		// A second begin while one is open throws WIPException.
		assertThrows(WIPException.class, () -> tran.beginWIPTran());
	}

	@Test
	void failedCommitUndoesItsUnitAndSkipsQueueWork() throws Exception
	{
		WIPTran tran = new WIPTran();
		WIPQueue queue = new WIPQueue("Collab");
		tran.beginWIPTran();
		tran.enqueue(queue, new Event(1, null));
		// Index 9 has no state row, and the commit is expected to fail on it.
		tran.dequeue(new Event(9, null));
		WIPException x = assertThrows(WIPException.class, () -> tran.commitWIPTran());
		// The failure carries no persistent session exception object, and the earlier enqueue of
		// index 1 is undone with it, both in the table and on the queue.
		assertNull(x.getPersistentSessionExceptionObject());
		assertEquals(0, states(1));
		assertTrue(queue.isEmpty());
	}

	@Test
	void deadlockInTheUnitOfWorkIsRetried() throws Exception
	{
		WIPTran tran = new WIPTran();
		// Outside a transaction these write state rows for indexes 1 and 2 at once.
		tran.enqueue(new Event(1, null));
		tran.enqueue(new Event(2, null));
		// A second JDBC connection to the same in-memory database through the settings' URL, with
		// autocommit off so its update keeps its row lock.
		Connection other = DriverManager.getConnection(CxContext.config.getAttrValue("EVENT_MANAGEMENT", "DATA_SOURCE_NAME"), "sa", "");
		other.setAutoCommit(false);
		// Locks the row of index 1 until this connection commits.
		other.createStatement().executeUpdate("update CxPBusObjState set objectStatus = 3 where queueIndex = 1");
		AtomicInteger calls = new AtomicInteger();
		// An array, so the lambda below can hand back the thread it starts.
		Thread[] locker = new Thread[1];
		// The second item's work waits, the first time, until the other connection is blocked on
		// the row the first item locked; its own update then closes the cycle.
		Event second = new Event(new WIPKey(C, 1, null), null)
		{
			public WIPKey getWIPKey()
			{
				// Only the first call starts the locker; the retried attempt calls again and
				// returns at once, so calls ends at 2.
				if (calls.incrementAndGet() == 1)
				{
					locker[0] = new Thread(() ->
					{
						try
						{
							// Blocks on the row of index 2, which the transaction's first update
							// already locked, while this connection still holds the row of index
							// 1.
							other.createStatement().executeUpdate("update CxPBusObjState set objectStatus = 3 where queueIndex = 2");
							other.commit();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					});
					locker[0].start();
					try
					{
						// Polls H2's session table until some session shows a blocker, so the
						// cycle is closed only once the other connection is waiting.
						while (count("select count(*) from information_schema.sessions where blocker_id is not null") == 0)
						{
							Thread.sleep(20);
						}
					}
					catch (Exception e)
					{
						throw new IllegalStateException(e);
					}
				}
				return key;
			}
		};
		tran.beginWIPTran();
		tran.update(new Event(2, null));
		tran.update(second);
		// The commit is expected to retry its unit, as DB_DEADLOCK_RETRY_COUNT from the boot
		// settings allows, and complete.
		tran.commitWIPTran();
		locker[0].join();
		other.close();
		assertEquals(2, calls.get());
		// Two rows end at status 2, the value the transaction's updates write.
		assertEquals(2, count("select count(*) from CxPBusObjState where objectStatus = 2"));
	}

	@Test
	void getWIPStatesReturnsTheConnectorsStatesInProgress() throws Exception
	{
		WIPTran tran = new WIPTran();
		tran.enqueue(new Event(1, null));
		tran.enqueue(new Event(2, null));
		tran.enqueue(new Event(new WIPKey("Other", 3, null), null));
		tran.update(new Event(2, null));
		// Only index 1 is expected: index 2 has been updated and index 3 belongs to another
		// connector.
		CxVector states = tran.getWIPStates(C);
		assertEquals(1, states.size());
		assertEquals(1, ((PersistentBusObjState) states.firstElement()).getQueueIndex());
	}

	@Test
	void getWIPKeyBuildsKeyFromRowsAndCachesIt() throws Exception
	{
		WIPTran tran = new WIPTran();
		// Two states on different queues and a stored object for index 5 give the rows the key is
		// built from.
		tran.enqueue(new WIPQueue("A"), new Event(5, null));
		tran.enqueue(new WIPQueue("B"), new Event(5, null));
		tran.save(new Event(5, bo("5")));
		WIPHelper helper = new WIPHelper();
		// The session the first getWIPKey call attaches; the later call with another session must
		// not replace it.
		DataCommSession first = c -> null;
		assertFalse(helper.isBeingRecoveredByCollab(C, 5));
		WIPKey key = helper.getWIPKey(C, 5, first);
		// The count of 2 comes from the two state rows, and the name and verb come from the stored
		// Customer Create object.
		assertEquals(2, key.getStateRefCount());
		assertFalse(key.getFailedKeyReferenced());
		assertEquals("Customer", key.getBusObjName());
		assertEquals("Create", key.getBusObjVerb());
		// A second call returns the cached key instead of building a new one.
		assertSame(key, helper.getWIPKey(C, 5, c -> null));
		assertSame(first, key.getDataCommSession());
		// The cached key for index 5 now makes the event count as being recovered; index 6 was
		// never looked up.
		assertTrue(helper.isBeingRecoveredByCollab(C, 5));
		assertFalse(helper.isBeingRecoveredByCollab(C, 6));
		// "Orders" with 51 and "Orders5" with 1 are two events
		WIPKey key51 = helper.getWIPKey(C, 51);
		assertFalse(helper.isBeingRecoveredByCollab(C + "5", 1));
		assertNotSame(key51, helper.getWIPKey(C + "5", 1));
		// registering an enqueue on a queue raises the count at once
		tran.beginWIPTran();
		tran.enqueue(new WIPQueue("C"), new Event(key, null));
		assertEquals(3, key.getStateRefCount());
	}

	@Test
	void deleteRemovesFailedEventKeysOnlyWhenTheKeySaysSo() throws Exception
	{
		WIPTran tran = new WIPTran();
		for (int i = 1; i <= 2; i++)
		{
			// For indexes 1 and 2, stores an object and a failed-event key row with the same
			// connector and index.
			tran.save(new Event(i, bo("" + i)));
			PersistentSession ps = EngineGlobals.getPersistentSession(0);
			ps.executeImmediate("insert into CxFailedEventKeys values ('" + C + "', " + i + ", 'k')");
			ps.release();
		}
		// Built by WIPHelper, this key reports a failed key reference for index 1; the key for
		// index 2 below is made directly, without that lookup.
		WIPKey referenced = new WIPHelper().getWIPKey(C, 1);
		assertTrue(referenced.getFailedKeyReferenced());
		tran.delete(new Event(referenced, null));
		tran.delete(new Event(2, null));
		assertEquals(0, objects(1) + objects(2));
		// Only the referencing key's delete removed its failed-event key row; the row for index 2
		// stays.
		assertEquals(0, count("select count(*) from CxFailedEventKeys where queueIndex = 1"));
		assertEquals(1, count("select count(*) from CxFailedEventKeys where queueIndex = 2"));
	}

	@Test
	void businessObjectIsReadFromTheTableOrThroughItsMessageContext() throws Exception
	{
		WIPTran tran = new WIPTran();
		tran.save(new Event(1, bo("1")));
		WIPKey plain = new WIPKey(C, 1, null);
		DataCommSession unused = c -> { throw new IllegalStateException(); };
		// For an object saved in the table, both overloads read it from there; the throwing
		// session shows it is not consulted.
		assertEquals(text(bo("1")), text(tran.getBusinessObject(plain)));
		assertEquals(text(bo("1")), text(tran.getBusinessObject(plain, unused)));

		WIPKey key = new WIPKey(C, 2, null);
		// Saves a MsgContext with these bytes under index 2, so reading index 2 back goes through
		// the given DataCommSession.
		tran.save(new MsgContext(new byte[] {7, 8, 9}, key));
		byte[][] asked = new byte[1][];
		String stored = text(bo("2"));
		DataCommSession store = c ->
		{
			asked[0] = c.getMsgContext();
			return new Event(key, stored);
		};
		assertEquals(stored, text(tran.getBusinessObject(key, store)));
		// The session receives the same bytes that were saved.
		assertArrayEquals(new byte[] {7, 8, 9}, asked[0]);

		DataCommSession dangling = c -> { throw new MsgDanglingMessageContextException(CxContext.msgs.generateMsg(1, 6)); };
		// A dangling-context failure from the session is reported as
		// WIPDanglingMessageContextException.
		assertThrows(WIPDanglingMessageContextException.class, () -> tran.getBusinessObject(key, dangling));
		DataCommSession failing = c -> { throw new MsgDrvException(CxContext.msgs.generateMsg(1, 6)); };
		// Any other messaging failure becomes a plain WIPException, not the dangling subtype.
		WIPException x = assertThrows(WIPException.class, () -> tran.getBusinessObject(key, failing));
		assertFalse(x instanceof WIPDanglingMessageContextException);
	}

	@Test
	void settingsTurnPersistentWorkOffInCommitsAndChooseTheStorageType() throws Exception
	{
		// With no WIP_STORAGE_TYPE in the boot settings the result is false; OPTIMIZED makes it
		// true.
		assertFalse(WIPHelper.getWIPStorageType());
		CxContext.config.setAttrValue(WIPHelper.SUBSYSTEM_NAME, "WIP_STORAGE_TYPE", "OPTIMIZED");
		assertTrue(WIPHelper.getWIPStorageType());
		assertTrue(WIPHelper.isWIPEnabled());
		CxContext.config.setAttrValue(WIPHelper.SUBSYSTEM_NAME, WIPHelper.WIP_ENABLED, "ENABLE");
		assertTrue(EngineGlobals.getWIPEnabled());
		// With WIP_ENABLED set to WIP_OFF, commit still fills the queue but writes no state row,
		// and the same holds outside a transaction.
		CxContext.config.setAttrValue(WIPHelper.SUBSYSTEM_NAME, WIPHelper.WIP_ENABLED, WIPHelper.WIP_OFF);
		assertFalse(WIPHelper.isWIPEnabled());
		WIPTran tran = new WIPTran();
		WIPQueue queue = new WIPQueue("Collab");
		tran.beginWIPTran();
		tran.enqueue(queue, new Event(1, null));
		tran.commitWIPTran();
		assertEquals(0, states(1));
		assertEquals(1, queue.size());
		tran.enqueue(queue, new Event(2, null));
		assertEquals(0, states(2));
		assertEquals(2, queue.size());
	}
}
