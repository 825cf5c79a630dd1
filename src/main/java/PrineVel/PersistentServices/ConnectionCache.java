package PrineVel.PersistentServices;

import PrineVel.CxConfigException;
import PrineVel.CxContext;
import PrineVel.CxVector;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.PersistentSessionException;
import PrineVel.WIPServices.WIPHelper;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The server's database session pools: pool 0 for event management (WIP), pool 1 for transactions,
 * each from its subsystem's settings; also the deadlock retry settings and the DBMS code.
 */
public class ConnectionCache
{
	public static final String[] POOL_SUBSYSTEMS = {"EVENT_MANAGEMENT", "TRANSACTIONS"};
	public static final String DB_SUBSYSTEM = "DB_CONNECTIVITY";

	private static int dbType;

	private String[] url = new String[2];
	private String[] login = new String[2];
	private String[] password = new String[2];
	private int[] poolSize = new int[2];
	private Vector[] idle = {new Vector(), new Vector()};
	private int retryCount;
	private int intervalTime;

	/**
	 * Reads the settings; sessions are opened when first asked for.
	 */
	public ConnectionCache() throws CxConfigException
	{
		for (int i = 0; i < 2; i++)
		{
			url[i] = CxContext.config.getAttrValue(POOL_SUBSYSTEMS[i], "DATA_SOURCE_NAME");
			login[i] = CxContext.config.getAttrValue(POOL_SUBSYSTEMS[i], "LOGIN");
			password[i] = CxContext.config.getAttrValue(POOL_SUBSYSTEMS[i], "PASSWORD");
			try
			{
				poolSize[i] = Integer.parseInt(CxContext.config.getAttrValue(POOL_SUBSYSTEMS[i], "NUM_CONNECTIONS"));
			}
			catch (CxConfigException e)
			{
				// a settings upgrade from 1.0.0 removes the event management pool size
				poolSize[i] = WIPHelper.WIP_PERSISTENT_SESSION_DEFAULT_POOL_SIZE;
			}
		}
		dbType = Integer.parseInt(CxContext.config.getAttrValue(POOL_SUBSYSTEMS[1], "DBMS_NAME"));
		retryCount = Integer.parseInt(CxContext.config.getAttrValue(DB_SUBSYSTEM, "DB_DEADLOCK_RETRY_COUNT"));
		intervalTime = Integer.parseInt(CxContext.config.getAttrValue(DB_SUBSYSTEM, "DB_DEADLOCK_INTERVAL_TIME"));
	}

	public static int getDBType()
	{
		return dbType;
	}

	public int getDBDeadlockRetryCount()
	{
		return retryCount;
	}

	/**
	 * Milliseconds; a retry sleeps this times its attempt number.
	 */
	public int getDBDeadlockIntervalTime()
	{
		return intervalTime;
	}

	/**
	 * An idle session of the pool, or a new one with every entity's accessors registered on it.
	 */
	public synchronized PersistentSession getSession(int pool) throws InterchangeExceptions
	{
		if (!idle[pool].isEmpty())
		{
			return (PersistentSession) idle[pool].remove(idle[pool].size() - 1);
		}
		PersistentSession ps;
		try
		{
			ps = new PersistentSession(this, pool, DriverManager.getConnection(url[pool], login[pool], password[pool]));
		}
		catch (SQLException e)
		{
			throw new PersistentSessionException(CxContext.msgs.generateMsg(2100, 7, POOL_SUBSYSTEMS[pool], e.getMessage()), e);
		}
		TemporaryPersistentEntity[] entities = {new PersistentBlob(PersistentBlob.TRAN_DB_PERSISTENT_BLOBS_TABLE),
			new PersistentBlob(PersistentBlob.WIPS_DB_PERSISTENT_BLOBS_TABLE), new PersistentBusObjState(),
			new PersistentBusinessObject(PersistentBusinessObject.TRAN_DB_PERSISTENT_COMP_BUSOBJS_TABLE),
			new PersistentBusinessObject(PersistentBusinessObject.TRAN_DB_PERSISTENT_COMP_STATE_BUSOBJS_TABLE),
			new PersistentBusinessObject(PersistentBusinessObject.TRAN_DB_PERSISTENT_ACT_STATE_BUSOBJS_TABLE),
			new PersistentBusinessObject(PersistentBusinessObject.WIPS_DB_PERSISTENT_BUSOBJS_TABLE),
			new PersistentFailedEventKeys()};
		for (int i = 0; i < entities.length; i++)
		{
			entities[i].initAccessors();
			entities[i].registerAccessors(ps);
			entities[i].initSpecialAccessors();
			entities[i].registerSpecialAccessors(ps);
		}
		return ps;
	}

	/**
	 * A session released twice, as some callers do, is kept once.
	 */
	synchronized void release(PersistentSession ps)
	{
		if (idle[ps.getPool()].contains(ps))
		{
			return;
		}
		if (idle[ps.getPool()].size() < poolSize[ps.getPool()])
		{
			idle[ps.getPool()].addElement(ps);
		}
		else
		{
			ps.close();
		}
	}

	/**
	 * Creates the tables the database lacks and upgrades those of an older version: the blob, the
	 * business-object, the state and message, and the failed-event keys tables.
	 */
	public void createOrUpgradeSchema() throws InterchangeExceptions
	{
		PersistentSession wip = getSession(0);
		PersistentSession tran = getSession(1);
		try
		{
			createOrUpgrade(tran, new PersistentBlob(PersistentBlob.TRAN_DB_PERSISTENT_BLOBS_TABLE), PersistentBlob.TRAN_DB_PERSISTENT_BLOBS_TABLE);
			createOrUpgrade(wip, new PersistentBlob(PersistentBlob.WIPS_DB_PERSISTENT_BLOBS_TABLE), PersistentBlob.WIPS_DB_PERSISTENT_BLOBS_TABLE);
			String[] tables = {PersistentBusinessObject.TRAN_DB_PERSISTENT_COMP_BUSOBJS_TABLE,
				PersistentBusinessObject.TRAN_DB_PERSISTENT_COMP_STATE_BUSOBJS_TABLE,
				PersistentBusinessObject.TRAN_DB_PERSISTENT_ACT_STATE_BUSOBJS_TABLE};
			for (int i = 0; i < tables.length; i++)
			{
				createOrUpgrade(tran, new PersistentBusinessObject(tables[i]), tables[i]);
			}
			createOrUpgrade(wip, new PersistentBusinessObject(PersistentBusinessObject.WIPS_DB_PERSISTENT_BUSOBJS_TABLE), PersistentBusinessObject.WIPS_DB_PERSISTENT_BUSOBJS_TABLE);
			// The old single table is split once; the split removes its version entry but keeps it.
			PersistentBusinessObject old = new PersistentBusinessObject(PersistentBusinessObject.TRAN_DB_PERSISTENT_BUSOBJS_TABLE);
			if (tran.existsTable(null, PersistentBusinessObject.TRAN_DB_PERSISTENT_BUSOBJS_TABLE)
					&& old.getVersion(PersistentBusinessObject.TRAN_DB_PERSISTENT_BUSOBJS_TABLE) != null)
			{
				old.upgrade(tran);
			}
			CxVector existing = new CxVector(2);
			String[] stateTables = {PersistentBusObjState.STATE_TABLE_NAME, PersistentBusObjState.MESSAGE_TABLE_NAME};
			for (int i = 0; i < stateTables.length; i++)
			{
				if (wip.existsTable(null, stateTables[i]))
				{
					existing.addElement(stateTables[i]);
				}
			}
			new PersistentBusObjState().upgrade(wip, existing);
			if (!wip.existsTable(null, PersistentFailedEventKeys.TABLE_NAME))
			{
				new PersistentFailedEventKeys().createSchema(wip);
			}
		}
		finally
		{
			wip.release();
			tran.release();
		}
	}

	private void createOrUpgrade(PersistentSession ps, TemporaryPersistentEntity entity, String table) throws InterchangeExceptions
	{
		if (!ps.existsTable(null, table))
		{
			entity.createSchema(ps);
		}
		else if (entity instanceof PersistentBusinessObject)
		{
			((PersistentBusinessObject) entity).upgrade(ps);
		}
		else
		{
			((PersistentBlob) entity).upgrade(ps);
		}
	}
}
