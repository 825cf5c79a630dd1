package PrineVel.PersistentServices;

import PrineVel.CxContext;
import PrineVel.CxMsgFormat;
import PrineVel.CxVector;
import PrineVel.CxVersion;
import PrineVel.EngineGlobals;
import PrineVel.Exceptions.DuplicateAccessorException;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.PersistentSessionException;

/**
 * The base of the entities kept in database tables: their accessor names and SQL, their sessions,
 * and the schema version of each table, kept in a table of its own.
 */
public abstract class TemporaryPersistentEntity
{
	public static final String VERSION_TABLE = "CxSchemaVersions";

	protected String myTableName;
	protected String subsystemName;
	protected String subsystemDbms;
	protected CxMsgFormat msg = CxContext.msgs;

	protected String RETRIEVE;
	protected String RETRIEVE_ACCESSOR;
	protected String PREDICATE_RETRIEVE;
	protected String RETRIEVE_ACCESSOR_WITH_PREDICATE;
	protected String UPDATE;
	protected String UPDATE_ACCESSOR;
	protected String DELETE;
	protected String DELETE_ACCESSOR;
	protected String WRITE;
	protected String WRITE_ACCESSOR;

	private String entityName;

	public abstract void initAccessors();

	public abstract void initSpecialAccessors();

	public abstract void createSchema(PersistentSession ps) throws InterchangeExceptions;

	/**
	 * Entities with accessors beyond the five base ones register them here.
	 */
	public void registerSpecialAccessors(PersistentSession ps) throws InterchangeExceptions
	{
	}

	public static int getConfiguredDbms()
	{
		return ConnectionCache.getDBType();
	}

	public void setEntityName(String s)
	{
		entityName = s;
	}

	public String getEntityName()
	{
		return entityName;
	}

	public String getMyTableName()
	{
		return myTableName;
	}

	/**
	 * A session of the pool (0 event management, 1 transactions); give it back with release().
	 */
	public PersistentSession getConnection(int pool) throws InterchangeExceptions
	{
		return EngineGlobals.getEngine().getConnectionCache().getSession(pool);
	}

	/**
	 * Registers the five base accessors on the session; one already registered is kept.
	 */
	public void registerAccessors(PersistentSession ps) throws PersistentSessionException
	{
		String[][] pairs = {{RETRIEVE, RETRIEVE_ACCESSOR}, {PREDICATE_RETRIEVE, RETRIEVE_ACCESSOR_WITH_PREDICATE},
			{UPDATE, UPDATE_ACCESSOR}, {DELETE, DELETE_ACCESSOR}, {WRITE, WRITE_ACCESSOR}};
		for (int i = 0; i < pairs.length; i++)
		{
			try
			{
				ps.registerAccessor(pairs[i][0], pairs[i][1]);
			}
			catch (DuplicateAccessorException e)
			{
			}
		}
	}

	/**
	 * Records the table's schema version, replacing an earlier one.
	 */
	public void insertVersion(String table, CxVersion version) throws PersistentSessionException
	{
		PersistentSession ps = versionSession();
		try
		{
			if (!ps.existsTable(null, VERSION_TABLE))
			{
				ps.executeImmediate("create table " + VERSION_TABLE + " (tableName varchar(80), version varchar(20))");
			}
			ps.executeImmediate("delete from " + VERSION_TABLE + " where tableName = ?", key(table, null));
			ps.executeImmediate("insert into " + VERSION_TABLE + " values (?, ?)", key(table, version.toString()));
		}
		finally
		{
			ps.release();
		}
	}

	/**
	 * The table's recorded schema version, or null when none is recorded.
	 */
	public CxVersion getVersion(String table) throws PersistentSessionException
	{
		PersistentSession ps = versionSession();
		try
		{
			if (!ps.existsTable(null, VERSION_TABLE))
			{
				return null;
			}
			ps.executeImmediate("select version from " + VERSION_TABLE + " where tableName = ?", key(table, null));
			CxVector row = (CxVector) ps.nextElement();
			return (row == null) ? null : new CxVersion((String) row.elementAt(0));
		}
		finally
		{
			ps.release();
		}
	}

	public void deleteVersion(String table) throws PersistentSessionException
	{
		PersistentSession ps = versionSession();
		try
		{
			ps.executeImmediate("delete from " + VERSION_TABLE + " where tableName = ?", key(table, null));
		}
		finally
		{
			ps.release();
		}
	}

	private static CxVector key(String table, String version)
	{
		CxVector params = new CxVector(2);
		params.addElement(table);
		if (version != null)
		{
			params.addElement(version);
		}
		return params;
	}

	/**
	 * The versions are kept in the event management database.
	 */
	private PersistentSession versionSession() throws PersistentSessionException
	{
		try
		{
			return getConnection(0);
		}
		catch (PersistentSessionException e)
		{
			throw e;
		}
		catch (InterchangeExceptions e)
		{
			throw new PersistentSessionException(e.getExceptionObject());
		}
	}
}
