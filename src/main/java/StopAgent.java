/*
 * Command-line tool that asks a running agent to stop, by one of two routes chosen by -c. With
 * -ccontroller (any case), getServer reaches the server's engine object, looks up the connector
 * for agentName and obtains its agent handle, and main calls Iterminate on it. Otherwise getAgent
 * binds straight to the agent object and main calls IshutdownImmediate. main creates the single
 * static ORB before either helper runs, and both helpers depend on it being set. Each route gets
 * up to three connection tries, and the tool exits 0 once they end, whatever the outcome.
 */
import PrideTia.IConnAgent;
import PrideTia.IConnAgentHelper;
import PrideTia.IConnectorAgent;
import PrideTia.IConnectorOperations;
import PrideTia.ICxServerError;
import PrideTia.IEngineHelper;
import PrideTia.IEngineOperations;
import PrideTia.IReposSession;

import java.util.Date;
import java.util.Properties;

import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TRANSIENT;

public class StopAgent
{   public static final String copyrights = "Licensed Material - Property of IBM " +
	"IBM(R) CrossWorlds(R) Servers(R) Version 4.1, 5724-C10. " +
	"(C) Copyright IBM Corp. 1997-2002 - All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or" + 
	"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	static IConnAgent		ieAgent;
	
	static IConnectorAgent connAgent;

	static IReposSession	reposSession;
	
	static String serverName;
	static String agentName;
	
	static String componentName = null;
	
	static ORB orb = null;

	private static void usage()
	{
		System.out.println(System.getProperty("line.separator") +
		"Usage: StopAgent -aagentName -sserverName -cComponent");
	}

	public static void main(String args[])
	{		
		if (args.length < 1)
		{
			usage();
			System.exit(1);
		}

		// parse arguments here
		for (int i = 0; i < args.length; i++)
		{
		if (args[i].charAt(0) == '-')
			switch (args[i].charAt(1))
			{
			case 's':
			{
				serverName = args[i].substring(2);
				break;
			}
			case 'a':
			{
				agentName = args[i].substring(2);
				break;
			}
			
			case 'c':
			{
				componentName = args[i].substring(2);
				break;
			}
			
			default:
			{
				usage();
				System.exit(1);
			}
			}
		}
		
		try
		{
			String[] args_orb = null;
			// The null-string setting is written into the JVM-wide system properties, which are
			// then passed to ORB.init.
			Properties prop = System.getProperties();
				 
			// support NULL strings
			prop.put("vbroker.orb.enableNullString", "true");
			    
			// Initialize the ORB
			orb = ORB.init(args_orb, prop);
		}
		catch (SystemException e)
		{
			System.out.println(e.toString());
			// ORB creation failure exits with 1; failures after this point still end in exit 0.
			System.exit(1);
		}
			

		int cntr =0;
		boolean isConnected = false;
		
		// connect (up to three tries) and shut the agent down
		if ((componentName !=null) && (componentName.equalsIgnoreCase("controller")))	//not agent
		{
			if (connAgent == null)
			{			
				// cntr is raised before each try, so at most three attempts run. An exception,
				// including one from Iterminate, is swallowed and leaves isConnected as it was. So
				// a failed connection retries, while a failed terminate after a good connection
				// does not.
				while ((isConnected == false) && (cntr < 3))
				{
					try
					{
						cntr++;
						isConnected = getServer();
						if (isConnected)
						{
							System.out.println("ICS is shutting down the running agent :" + agentName);
							connAgent.Iterminate();
						}						
					}
					catch (Exception ex)
					{
					}
				}				
			}
			else
			{
				try
				{
					System.out.println("ICS is shutting down the running agent :" + agentName);
					connAgent.Iterminate();
				}
				catch (NO_IMPLEMENT e)
				{
				}
				catch (TRANSIENT e)
				{				    
				}
			}
			
		}
		else	//agent
		{
			if (ieAgent == null)
			{			
				while ((isConnected == false) && (cntr < 3))
				{
					try
					{
						cntr++;
						isConnected = getAgent();
						if (isConnected)
						{
							System.out.println("Shutting down the running agent :" + agentName);
							ieAgent.IshutdownImmediate();
						}						
					}
					catch (Exception ex)
					{
					}
				}				
			}
			else
			{
				try
				{
					System.out.println("Shutting down the running agent :" + agentName);
					ieAgent.IshutdownImmediate();
				}
				catch (NO_IMPLEMENT e)
				{
				}
				catch (TRANSIENT e)
				{				    
				}
			}
		}			
			
		System.exit(0);
	}

	static boolean getAgent()
	{
				
		boolean isConnected = false;

		try 
		{				
			// The bind name is serverName + agentName + "Agent", e.g. S1 and Orders give
			// S1OrdersAgent.
			ieAgent = IConnAgentHelper.bind(orb, serverName + agentName + "Agent");					
			ieAgent.testAlive();	
				
			isConnected = true;
			System.out.println("Connected to Agent " + agentName);
		}
		catch (SystemException e)
		{							
			System.out.println("No response from agent " + serverName + 
					agentName + ". It is probably not running yet.");
				
			return isConnected;
		}
			
		return (isConnected);
	}	

	public static boolean getServer()
	{	    
		try
		{			
			IEngineOperations serverEngine = IEngineHelper.bind(orb, serverName);
			serverEngine.testAlive();
			// connAgent is set as a side effect; main uses it right after a true result.
			IConnectorOperations connector = serverEngine.IgetConnector(agentName);
			if (connector != null)
			{
				connAgent = connector.IgetConnectorAgent();
				if ( connAgent != null )
				{
					Date dt = new Date();						
					System.out.println(dt.toString() +" Connected to Interchange Server \"" + serverName );
				}
				else
				{
					Date dt = new Date();						
					System.out.println(dt.toString()+ "Controller cannot get IConnectorAgent IDL interface handle for agent "+ agentName);
					return (false);
				}
			}
			else
			{
				Date dt = new Date();						
				System.out.println(dt.toString()+ " ICS cannot get ConnectorAgent for agent "+ agentName);
				return (false);
			}
		}
		catch (ICxServerError ex)
		{			
			return (false);
		}
		catch (NO_IMPLEMENT exi)
		{		    
			// NO_IMPLEMENT is a subclass of SystemException, so it must be caught before the
			// general SystemException clause for Java to compile this.
			return (false);
		}
		catch (SystemException ex)
		{
			return (false); 
		}
		
		return (true);
	}
}
