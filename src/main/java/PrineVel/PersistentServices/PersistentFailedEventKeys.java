/*
 * Counts and deletes the stored keys of failed events, matched by connector name and event index.
 * Instances only fill the RETRIEVE and DELETE accessor pairs; ConnectionCache registers that SQL
 * on each new session. createSchema builds the table and records its version. getNumKeys borrows
 * and returns its own event management session, while delete runs on a session the caller
 * supplies.
 */
package PrineVel.PersistentServices;

import PrineVel.CxContext;
import PrineVel.CxVector;
import PrineVel.CxVersion;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.PersistentFailedEventKeysException;
import PrineVel.Exceptions.PersistentSessionException;
import PrineVel.WIPServices.WIPKey;

/**
 * The keys of failed events, one row per key in a table of their own on the event management
 * database, found by connector name and event (queue) index.
 */
public class PersistentFailedEventKeys extends TemporaryPersistentEntity
{
	public static final String TABLE_NAME = "CxFailedEventKeys";
	public static final CxVersion VERSION_NUMBER = new CxVersion(1, 0, 0);

	public PersistentFailedEventKeys()
	{
		this("Failed Event Keys: ");
	}

	/**
	 * @param label names this use in messages
	 */
	public PersistentFailedEventKeys(String label)
	{
		myTableName = TABLE_NAME;
		setEntityName(label);
		// Filled here so that getNumKeys and delete have their accessor names even on an instance
		// never passed to registerAccessors; the other three pairs stay null, and registerAccessor
		// skips null SQL.
		initAccessors();
	}

	public void initAccessors()
	{
		RETRIEVE = "PFEKCount";
		RETRIEVE_ACCESSOR = "select count(*) from " + TABLE_NAME + " where connectorName = ? and queueIndex = ?";
		DELETE = "PFEKDelete";
		DELETE_ACCESSOR = "delete from " + TABLE_NAME + " where connectorName = ? and queueIndex = ?";
	}

	public void initSpecialAccessors()
	{
	}

	public void createSchema(PersistentSession ps) throws PersistentSessionException
	{
		CxContext.log.logMsg(CxContext.msgs.generateMsg(5029, 5, "event management", TABLE_NAME));
		ps.executeImmediate("create table " + TABLE_NAME + " (connectorName varchar(80), queueIndex int, keyValue varchar(255))");
		// insertVersion takes its own pool 0 session rather than ps, so the version row is written
		// and committed apart from any work on ps.
		insertVersion(TABLE_NAME, VERSION_NUMBER);
	}

	/**
	 * Whether the event has any failed keys.
	 */
	public boolean getNumKeys(String connectorName, int eventIndex) throws PersistentFailedEventKeysException
	{
		PersistentSession ps = null;
		try
		{
			// Pool 0 is the event management database, where the table lives. The finally block
			// gives the session back even when the query fails.
			ps = getConnection(0);
			ps.doService(RETRIEVE, key(connectorName, eventIndex));
			// nextElement narrows any numeric column to Integer, so this cast holds whatever type
			// the driver uses for count(*). For example, a count of 3 returns true and a count of
			// 0 returns false.
			return ((Integer) ((CxVector) ps.nextElement()).elementAt(0)).intValue() > 0;
		}
		catch (InterchangeExceptions e)
		{
			throw new PersistentFailedEventKeysException(e.getExceptionObject());
		}
		finally
		{
			if (ps != null)
			{
				ps.release();
			}
		}
	}

	/**
	 * Deletes the event's keys through the caller's session.
	 */
	public void delete(PersistentSession ps, WIPKey wipKey) throws PersistentFailedEventKeysException
	{
		try
		{
			// Runs on the caller's session and does not release it, so the delete is part of any
			// transaction the caller began with beginWork.
			ps.doService(DELETE, key(wipKey.getConnectorName(), wipKey.getIndex()));
		}
		catch (PersistentSessionException e)
		{
			throw new PersistentFailedEventKeysException(msg.generateMsg(2117, 6, getEntityName(), e.getMessage()));
		}
	}

	/**
	 * The order must match the placeholders in both accessors: connectorName first, then
	 * queueIndex.
	 */
	private static CxVector key(String connectorName, int eventIndex)
	{
		CxVector params = new CxVector(2);
		params.addElement(connectorName);
		params.addElement(Integer.valueOf(eventIndex));
		return params;
	}
}
