package PrineVel.WIPServices;

import PrineVel.Messaging.DataCommSession;

/**
 * Identifies a WIP event by its connector and event index, with what is known of its stored
 * rows: state reference count, failed event keys, business-object name and verb.
 */
public class WIPKey
{
	private String connectorName;
	private int index;
	private DataCommSession dataCommSession;
	private int stateRefCount;
	private boolean failedKeyReferenced;
	private String busObjName;
	private String busObjVerb;
	private MsgContext msgContext;

	/**
	 * @param session the session the key is first made with; may be null
	 */
	public WIPKey(String connectorName, int index, DataCommSession session)
	{
		this.connectorName = connectorName;
		this.index = index;
		this.dataCommSession = session;
	}

	public String getConnectorName()
	{
		return connectorName;
	}

	public int getIndex()
	{
		return index;
	}

	public DataCommSession getDataCommSession()
	{
		return dataCommSession;
	}

	public int getStateRefCount()
	{
		return stateRefCount;
	}

	public void setStateRefCount(int count)
	{
		stateRefCount = count;
	}

	public void incStateRefCount()
	{
		stateRefCount++;
	}

	public boolean getFailedKeyReferenced()
	{
		return failedKeyReferenced;
	}

	public void setFailedKeyReferenced(boolean referenced)
	{
		failedKeyReferenced = referenced;
	}

	public String getBusObjName()
	{
		return busObjName;
	}

	public void setBusObjName(String name)
	{
		busObjName = name;
	}

	public String getBusObjVerb()
	{
		return busObjVerb;
	}

	public void setBusObjVerb(String verb)
	{
		busObjVerb = verb;
	}

	/**
	 * The message context the event is stored as, or null when it is stored as a business object.
	 */
	public Object getMsgContext()
	{
		return msgContext;
	}

	public void setMsgContext(MsgContext context)
	{
		msgContext = context;
	}
}
