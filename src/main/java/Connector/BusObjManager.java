package Connector;

import PrideTia.IConnAgentHelper;
import PrideTia.IConnector;
import PrideTia.IConnectorAgent;
import PrideTia.IConnectorAgentHelper;
import PrideTia.IConnectorAgentPOA;
import PrideTia.IConnectorHelper;
import PrideTia.IConnectorPOA;
import PrideTia.ICwServerException;

import PrineVel.Connectors.ConnStatus;
import PrineVel.CxContext;
import PrineVel.Exceptions.InterchangeExceptions;

import Server.Engine;

import org.omg.CORBA.UNKNOWN;

/**
 * The server's controller of one connector; its agent runs as its own process and is found by
 * the name <server><connector>Agent.
 */
public class BusObjManager
{
	private String name;
	private String serverName;
	private IConnector connectorRef;
	private ConnStatus status = new ConnStatus(ConnStatus.ACTIVE_STRING);
	private boolean stateLocked;

	public BusObjManager(String name, String serverName)
	{
		this.name = name;
		this.serverName = serverName;
	}

	public String getName()
	{
		return name;
	}

	public synchronized ConnStatus getStatus()
	{
		return status;
	}

	/**
	 * Pauses the connector; the change is not recorded in the state store.
	 */
	public synchronized void suspendWithoutStatePersistence(Object requester)
	{
		status = new ConnStatus(ConnStatus.PAUSED_STRING);
	}

	/**
	 * Makes the connector active; while its state is locked only the server itself (a null requester) may.
	 */
	public synchronized void activate(Object requester) throws InterchangeExceptions
	{
		if (stateLocked && requester != null)
		{
			throw new InterchangeExceptions(CxContext.msgs.generateMsg(50351, 5, name));
		}
		status = new ConnStatus(ConnStatus.ACTIVE_STRING);
	}

	/**
	 * Locks or unlocks the connector's state against changes requested from outside the server.
	 */
	public synchronized void lockConnectorState(boolean locked)
	{
		stateLocked = locked;
	}

	/**
	 * The connector's remote handle, made on first use; its agent handle terminates the agent.
	 */
	public synchronized IConnector getConnectorReference()
	{
		if (connectorRef == null)
		{
			try
			{
				final IConnectorAgent agent = IConnectorAgentHelper.narrow(Engine.activate(new IConnectorAgentPOA()
				{
					public void Iterminate()
					{
						try
						{
							IConnAgentHelper.bind(Engine.getOrb(), serverName + name + "Agent").Iterminate();
						}
						catch (ICwServerException e)
						{
							throw new UNKNOWN(e.toString());
						}
					}
				}));
				connectorRef = IConnectorHelper.narrow(Engine.activate(new IConnectorPOA()
				{
					public IConnectorAgent IgetConnectorAgent()
					{
						return agent;
					}
				}));
			}
			catch (Exception e)
			{
				throw new UNKNOWN(e.toString());
			}
		}
		return connectorRef;
	}
}
