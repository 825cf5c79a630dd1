package PrineVel.WIPServices;

import PrineVel.CxContext;
import PrineVel.EngineGlobals;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.PersistentBusObjStateException;
import PrineVel.Exceptions.PersistentBusinessObjectException;
import PrineVel.Exceptions.PersistentSessionException;
import PrineVel.PersistentServices.PersistentBusObjState;
import PrineVel.PersistentServices.PersistentBusinessObject;
import PrineVel.PersistentServices.PersistentSession;

/**
 * One operation of a WIP transaction (enqueue, dequeue or update) on an event's state row or on
 * its stored object, followed by the matching change to its in-memory queue.
 */
class WIPWorkItem
{
	/** State status of an event in progress, and of one whose processing failed. */
	static final int STATE_IN_PROGRESS = 1;
	static final int STATE_FAILED = 2;
	private static final String[] OPERATION_NAMES = {"", "DEQUEUE", "ENQUEUE", "UPDATE"};

	private int operation;
	private WIPQueue queue;
	private WIPObject obj;
	private int workKind;

	WIPWorkItem(int operation, WIPQueue queue, WIPObject obj, int workKind)
	{
		this.operation = operation;
		this.queue = queue;
		this.obj = obj;
		this.workKind = workKind;
	}

	/**
	 * Does the persistent work on the caller's session, which commits. State work writes (status
	 * in progress), marks failed or deletes the state row of the queue's owner, or of the
	 * connector without a queue; object work saves, rewrites or deletes the CxWIPObjects row.
	 */
	void doPersistentWork(PersistentSession ps) throws WIPException
	{
		WIPKey key = obj.getWIPKey();
		try
		{
			if (workKind == WIPTran.STATE_WORK)
			{
				PersistentBusObjState state = new PersistentBusObjState();
				state.setStateOwnerName(queue != null ? queue.getOwnerName() : key.getConnectorName());
				state.setConnectorName(key.getConnectorName());
				state.setQueueIndex(key.getIndex());
				if (operation == WIPTran.ENQUEUE)
				{
					state.setStatus(STATE_IN_PROGRESS);
					state.write(ps);
				}
				else if (operation == WIPTran.UPDATE)
				{
					state.setStatus(STATE_FAILED);
					state.update(ps);
				}
				else
				{
					state.delete(ps);
				}
			}
			else
			{
				if (operation != WIPTran.ENQUEUE)
				{
					new PersistentWIP().delete(obj, ps);
				}
				if (operation != WIPTran.DEQUEUE)
				{
					PersistentBusinessObject pbo = new PersistentBusinessObject(PersistentBusinessObject.WIPS_DB_PERSISTENT_BUSOBJS_TABLE);
					pbo.setKey(key.getConnectorName(), key.getIndex());
					pbo.setBusObjType(PersistentBusinessObject.BUSOBJ_TYPE_WIP_OBJECT);
					pbo.setContent(obj instanceof MsgContext ? obj : obj.getWIPObject());
					pbo.write(ps);
				}
			}
		}
		catch (PersistentBusObjStateException e)
		{
			throw new WIPException(e.getExceptionObject(), e.getPersistentSessionExceptionObject());
		}
		catch (PersistentBusinessObjectException e)
		{
			throw new WIPException(e.getExceptionObject(), e.getPersistentSessionExceptionObject());
		}
	}

	/**
	 * Does the persistent work as one unit of work on a session of its own.
	 */
	void doPersistentWork() throws WIPException
	{
		PersistentSession ps;
		try
		{
			ps = EngineGlobals.getPersistentSession(0);
		}
		catch (InterchangeExceptions e)
		{
			throw new WIPException(CxContext.msgs.generateMsg(1703, 9, e.getMessage()));
		}
		try
		{
			ps.beginWork();
			doPersistentWork(ps);
			ps.commit();
		}
		catch (PersistentSessionException e)
		{
			throw new WIPException(e.getExceptionObject(), e);
		}
		finally
		{
			// release rolls back whatever was not committed
			ps.release();
		}
	}

	/**
	 * Adds the object to its queue (enqueue) or removes it (dequeue); nothing without a queue.
	 */
	void doWIPQueueWork()
	{
		if (queue == null)
		{
			return;
		}
		if (operation == WIPTran.ENQUEUE)
		{
			queue.addElement(obj);
		}
		else if (operation == WIPTran.DEQUEUE)
		{
			queue.removeElement(obj);
		}
	}

	String getTrace()
	{
		WIPKey key = obj.getWIPKey();
		return OPERATION_NAMES[operation] + (workKind == WIPTran.STATE_WORK ? " state of " : " object of ")
			+ key.getConnectorName() + " " + key.getIndex() + (queue != null ? " on " + queue.getOwnerName() : "");
	}
}
