/*
 * Command-line probe that reports whether a connector agent answers over CORBA. It exits 0 if the
 * agent answers and 1 otherwise. main parses -a and -s into the static agentName and serverName.
 * getAgent then builds an ORB, binds to the agent object named from those two fields and calls
 * testAlive. A failure there, or a RuntimeException caught in main, ends in the "Unable to
 * connect" message and exit 1.
 */
import PrideTia.IConnAgent;
import PrideTia.IConnAgentHelper;
import PrideTia.IReposSession;

public class IsConnectorAgentAlive
{   public static final String copyrights = "Licensed Material - Property of IBM " +
	"IBM(R) CrossWorlds(R) Servers(R) Version 4.1, 5724-C10. " +
	"(C) Copyright IBM Corp. 1997-2002 - All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or" + 
	"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	static IConnAgent		ieAgent;
	static IReposSession		reposSession;

	static String serverName;
	static String agentName;


	private static void usage()
	{
		System.out.println(System.getProperty("line.separator") +
		"Usage: IsConnectorAgentAlive -aagentName -sserverName");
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
		// Arguments not starting with '-' are skipped. For '-sFoo' the value is the text after the
		// two-character flag, here 'Foo'.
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
			default:
			{
				usage();
				System.exit(1);
			}
			}
		}

		boolean isConnected = false;
		
		// make a call to the agent to see if it is alive
		try
		{
			isConnected = getAgent();
		}
		catch (RuntimeException ex)
		{
		}

		if (!isConnected)
		{
			System.out.println("Unable to connect to Agent " + agentName);
			System.exit(1);
		}
		
			
		System.exit(0);
	}

	static boolean getAgent()
	{
		com.inprise.vbroker.CORBA.ORB	orb;
			
		orb = null;
		boolean isConnected = false;
		java.util.Properties prop = null;		

		try 
		{				
			String[] args = null;
			prop = new java.util.Properties();
			prop.put("ORBbackCompat", "true");
			prop.put("ORBsendBind", "true");
			
			orb = (com.inprise.vbroker.CORBA.ORB) org.omg.CORBA.ORB.init(args, prop);
				
			// The bound name is serverName, agentName and "Agent" joined with nothing between, so
			// -sS1 -aOrders gives S1OrdersAgent.
			ieAgent = IConnAgentHelper.bind(orb, serverName + agentName + "Agent");
			ieAgent.testAlive();	
				
			isConnected = true;
			System.out.println("Connected to Agent " + agentName);
		}
		catch (org.omg.CORBA.SystemException e)
		{
			System.out.println(e.toString());
			System.out.println("No response from agent " + serverName + 
					agentName + ". It is probably not running yet.");
				
			return isConnected;
		}
		finally
		{
			// Runs on success and failure alike, so the agent reference is released and the static
			// field cleared before getAgent returns.
			if (ieAgent != null)
			{
				ieAgent._release();
				ieAgent = null;
			}
		} 
			
		return (isConnected);
	}	
}
