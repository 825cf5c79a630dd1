package PrineVel.PersistentServices;

import static org.junit.jupiter.api.Assertions.*;

import PrineVel.BusinessObject;
import PrineVel.CxVector;
import PrineVel.CxVersion;
import PrineVel.EngineGlobals;
import PrineVel.Exceptions.PersistentBusinessObjectException;
import PrineVel.StringMessage;

import Server.EngineBootTest;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Business objects on their tables of a freshly booted H2 database in Oracle mode.
 */
class PersistentBusinessObjectTest
{
	static final String COMP = PersistentBusinessObject.TRAN_DB_PERSISTENT_COMP_BUSOBJS_TABLE;
	static final String WIP = PersistentBusinessObject.WIPS_DB_PERSISTENT_BUSOBJS_TABLE;

	@BeforeEach
	void boot() throws Exception
	{
		EngineBootTest.boot();
	}

	static BusinessObject bo(String verb, String id) throws Exception
	{
		return new BusinessObject(new StringMessage("BO|Customer|1.0.0|2|" + verb + "|CustomerId=" + id + "|Name=A\\|B|", true));
	}

	static PersistentBusinessObject write(String table, String verb, String id, String collab, String scen, int idx) throws Exception
	{
		return new PersistentBusinessObject(table, bo(verb, id), 3, "Conn", collab, scen, idx);
	}

	/**
	 * Runs the SQL on a pool-1 session and returns its rows.
	 */
	static Vector rows(String sql) throws Exception
	{
		PersistentSession ps = new PersistentBusinessObject(COMP).getConnection(1);
		ps.executeImmediate(sql);
		Vector rows = new Vector();
		while (ps.hasMoreElements())
		{
			rows.addElement(ps.nextElement());
		}
		ps.release();
		return rows;
	}

	static int count(String table) throws Exception
	{
		return ((Integer) ((Vector) rows("select count(*) from " + table).firstElement()).firstElement()).intValue();
	}

	@Test
	void writtenObjectLoadsBackEqualFromEachTable() throws Exception
	{
		String[] tables = {COMP, PersistentBusinessObject.TRAN_DB_PERSISTENT_COMP_STATE_BUSOBJS_TABLE,
			PersistentBusinessObject.TRAN_DB_PERSISTENT_ACT_STATE_BUSOBJS_TABLE, WIP};
		for (int i = 0; i < tables.length; i++)
		{
			write(tables[i], "Create", "" + i, "Col", "Scen", 4);
			BusinessObject back = new PersistentBusinessObject(tables[i]).getThisBusObj("Conn", 4);
			assertEquals(bo("Create", "" + i).toStringMessage().toString(), back.toStringMessage().toString(), tables[i]);
		}
	}

	@Test
	void updateChangesTheBlobAndDeleteTakesItAway() throws Exception
	{
		PersistentBusinessObject pbo = write(COMP, "Create", "1", "Col", "Scen", 1);
		pbo.update(bo("Update", "2"));
		assertEquals(bo("Update", "2").toStringMessage().toString(),
			new PersistentBusinessObject(COMP).getThisBusObj("Conn", 1).toStringMessage().toString());
		assertEquals(1, count("CxTransBlobs"));

		PersistentSession ps = pbo.getConnection(1);
		pbo.delete(ps);
		ps.release();
		assertEquals(0, count(COMP));
		assertEquals(0, count("CxTransBlobs"));
	}

	@Test
	void highestQueueIndexForConnectorBelowDepthAndForScenario() throws Exception
	{
		write(COMP, "Create", "1", "Col", "S1", 3);
		write(COMP, "Create", "2", "Col", "S1", 7);
		write(COMP, "Create", "3", "Col", "S2", 12);
		PersistentBusinessObject pbo = new PersistentBusinessObject(COMP);
		assertEquals(12, pbo.getHighestQueueIndex("Conn"));
		assertEquals(7, pbo.getHighestQueueIndex("Conn", 12));
		assertEquals(3, pbo.getHighestQueueIndex("Conn", 7));
		assertEquals(7, pbo.getHighestQueueIndex("Col", "S1"));
	}

	@Test
	void connectorObjectsContextsIndicesAndCount() throws Exception
	{
		write(WIP, "Create", "1", " ", " ", 5);
		write(WIP, "Delete", "2", " ", " ", 2);
		PersistentBusinessObject pbo = new PersistentBusinessObject(WIP);

		CxVector objs = pbo.getBusObjsForConnector("Conn");
		assertEquals(2, objs.size());
		assertEquals(bo("Delete", "2").toStringMessage().toString(),
			((PersistentBusinessObject) objs.elementAt(0)).getBusinessObject().toStringMessage().toString());
		assertEquals(2, pbo.getMsgContextsForConnector("Conn").size());
		assertEquals(new Vector(java.util.List.of(2, 5)), pbo.getQIndicesForConnector("Conn"));
		assertEquals(2, pbo.getCount());
	}

	static int idle(int pool) throws Exception
	{
		Field f = ConnectionCache.class.getDeclaredField("idle");
		f.setAccessible(true);
		return ((Vector[]) f.get(EngineGlobals.getEngine().getConnectionCache()))[pool].size();
	}

	@Test
	void failedReadsGiveTheirSessionsBackToThePool() throws Exception
	{
		write(COMP, "Create", "1", "Col", "Scen", 1);
		PersistentBusinessObject comp = new PersistentBusinessObject(COMP), wip = new PersistentBusinessObject(WIP);
		// the row is read, its blob is not: load holds one session and the blob read another
		rows("drop table CxTransBlobs");
		assertThrows(PersistentBusinessObjectException.class, () -> comp.load(new Vector(), "Col", 3));
		assertEquals(2, idle(1));
		rows("drop table " + COMP);
		assertThrows(PersistentBusinessObjectException.class, () -> comp.load(new Vector(), "Col", 3));
		assertEquals(2, idle(1));
		int wipIdle = idle(0);
		rows("drop table " + WIP);
		assertThrows(PersistentBusinessObjectException.class, () -> wip.getQIndicesForConnector("Conn"));
		assertEquals(wipIdle, idle(0));
	}

	@Test
	void failedEventUpdateRenamesTheRow() throws Exception
	{
		PersistentBusinessObject pbo = write(WIP, "Create", "1", " ", " ", 9);
		PersistentSession ps = pbo.getConnection(0);
		pbo.updateFailedEvent(ps, "Order", "Retrieve");
		ps.release();
		PersistentBusinessObject back = new PersistentBusinessObject(WIP);
		assertEquals("Order", back.getThisBusObjName("Conn", 9));
		assertEquals("Retrieve", back.getThisBusObjVerb());
	}

	/**
	 * A 1.3.0 table: no verb column, each object in chunks ending with a marker row.
	 */
	@Test
	void tableAtVersion130MovesItsChunksIntoBlobs() throws Exception
	{
		String text = bo("Create", "7").toStringMessage().toString();
		rows("drop table " + COMP);
		rows("create table " + COMP + " (busObjName varchar(80), busObjType int, connectorName varchar(80),"
			+ " collaborationName varchar(80), scenarioName varchar(80), queueIndex int, chunkIndex int, chunkContent varchar(255) null, msgContext raw(255))");
		rows("insert into " + COMP + " values ('Customer', 3, 'Conn', 'Col', 'Scen', 1, 0, '" + text.substring(0, 10) + "', null)");
		rows("insert into " + COMP + " values ('Customer', 3, 'Conn', 'Col', 'Scen', 1, 1, '" + text.substring(10) + "\u0005', null)");
		rows("insert into " + COMP + " values ('Customer', 3, 'Conn', 'Col', 'Scen', 1, 2, null, null)");
		PersistentBusinessObject pbo = new PersistentBusinessObject(COMP);
		pbo.insertVersion(COMP, new CxVersion(1, 3, 0));

		assertTrue(pbo.upgrade(new PersistentBusinessObject(COMP).getConnection(1)));
		assertEquals(PersistentBusinessObject.TRAN_DB_PERSISTENT_COMP_BUSOBJS_VERSION_NUMBER, pbo.getVersion(COMP));
		assertEquals(text, pbo.getThisBusObj("Conn", 1).toStringMessage().toString());
		assertEquals(1, count(COMP + " where chunkContent <> '0'"));
		assertEquals(1, count("CxTransBlobs"));
	}

	@Test
	void oldSingleTableIsSplitIntoTheThreeTransactionTables() throws Exception
	{
		String old = PersistentBusinessObject.TRAN_DB_PERSISTENT_BUSOBJS_TABLE;
		rows("create table " + old + " (busObjName varchar(80), busObjType int, connectorName varchar(80),"
			+ " collaborationName varchar(80), scenarioName varchar(80), queueIndex int, chunkIndex int, chunkContent varchar(255) null, msgContext raw(255))");
		for (int type = 1; type <= 3; type++)
		{
			rows("insert into " + old + " values ('Customer', " + type + ", 'Conn', 'Col', 'Scen', " + type + ", 0, '"
				+ bo("Create", "" + type).toStringMessage() + "', null)");
		}
		PersistentBusinessObject pbo = new PersistentBusinessObject(old);
		pbo.insertVersion(old, new CxVersion(1, 3, 0));

		assertTrue(pbo.upgrade(pbo.getConnection(1)));
		assertNull(pbo.getVersion(old));
		String[] tables = {PersistentBusinessObject.TRAN_DB_PERSISTENT_ACT_STATE_BUSOBJS_TABLE,
			PersistentBusinessObject.TRAN_DB_PERSISTENT_COMP_STATE_BUSOBJS_TABLE, COMP};
		for (int type = 1; type <= 3; type++)
		{
			BusinessObject back = new PersistentBusinessObject(tables[type - 1]).getThisBusObj("Conn", type);
			assertEquals(bo("Create", "" + type).toStringMessage().toString(), back.toStringMessage().toString());
		}
		assertEquals(3, count(old));
	}
}
