/*
 * Command-line probe that checks whether a named server is reachable over CORBA, either as a
 * yes/no answer or as a status report. main parses flags into static fields, then calls
 * testIfServerAlive. That method pings a companion object named serverName plus "_fake_start" and,
 * with -q, also pings the engine object itself. With -t, main instead calls
 * testIfServerAliveWithStatus and prints a message for the returned code. Both paths create their
 * ORB through initOrb, which also sets a property in the JVM-wide system properties.
 */
import PrideTia.IEngine;
import PrideTia.IEngineHelper;
import PrideTia.IReposSession;
import PrideTia.IStartEngineHelper;

import java.util.Properties;

import org.omg.CORBA.ORB;

public class IsServerAlive
{   public static final String copyrights = "Licensed Material - Property of IBM " +
	"IBM(R) CrossWorlds(R) Servers(R) Version 4.1, 5724-C10. " +
	"(C) Copyright IBM Corp. 1997-2002 - All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or" + 
	"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	static IEngine		ieServerEngine;
	static IReposSession		reposSession;

	static String serverName;
	static String startFakeServerName;
	static String userName = "admin";
	static String password = "null";


	static boolean quickMode = false;		// also ping IEngine after the fake start check
	static boolean statusMode = false;		// not only show if server is alive, also show status


	private static void usage()
	{
		System.out.println(System.getProperty("line.separator") +
		"Usage: IsServerAlive -sserverName [-uUsername -pPassword]");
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
			{
				switch (args[i].charAt(1))
				{
				case 's':
					serverName = args[i].substring(2);
					// The companion name is derived here, so -sICS yields ICS_fake_start; without
					// -s it stays null.
					startFakeServerName = serverName + "_fake_start";
					break;

				case 'u':
					userName = args[i].substring(2);
					break;
				case 'p':
					password = args[i].substring(2);
					break;

				case 'q':
					quickMode = true;
					break;
					
				case 't':
					statusMode = true;
					break;

					
				default:
					{
					usage();
					System.exit(1);
					}
				}
			}
			else
			{
				// Unlike in the other tools' parsing, a bare argument without a leading '-' is
				// rejected with usage and exit 1.
				usage();
				System.exit(1);
			}
		}

		boolean isConnected = false;

		// make a call to Engine to see if it is alive
		if (!statusMode)
		{
		    try
		    {
			isConnected = testIfServerAlive(serverName, userName, password, startFakeServerName);
		    }
		    catch (RuntimeException ex)
		    {
		    }
		    
		    if (!isConnected)
		    {
			System.out.println("Unable to connect to server " + serverName);
			System.exit(1);
		    }
		    
		    System.out.println("Connected to server " + serverName);
		    	
		    System.exit(0);
		}
		else
		{
		    // Status mode exits 0 whatever the code, which only chooses the message; -1, 3 and any
		    // unknown value all read as not running.
		    int serverStatus = testIfServerAliveWithStatus(serverName, userName, password, startFakeServerName);
		
		    switch (serverStatus)
		    {
		    case -1:
			System.out.println("Server is not running");
			break;

		    case 0:
			System.out.println("Server is booting");
			break;

		    case 1:
			System.out.println("Server is running");
			break;

		    case 2:
			System.out.println("Server is shutting down");
			break;

		    case 3:
			System.out.println("Server is not running");
			break;

		    default:
			System.out.println("Server is not running");
			break;
		    }
		    System.exit(0);
		}		
		
		
	}

	private static org.omg.CORBA.ORB initOrb()
	{
	    String[] args = null;
	 
	    // support NULL strings
	    Properties prop = System.getProperties();
	    // The property is put into System.getProperties(), so the setting stays visible to
	    // everything else in this JVM, not just this ORB.
	    prop.put("vbroker.orb.enableNullString", "true");
	    
	    // Initialize the ORB
	    org.omg.CORBA.ORB orb = ORB.init(args, prop);

	    return orb;
	}

	public static boolean testIfServerAlive (String serverName, String userName, String password, String startFakeServerName)
	{
		boolean isLive = false;
		ORB	orb = null;
		
		orb = initOrb();	//test remoteOrb's remote calling(to check CORBA lives )
				
		try
		{
			// bind and testAlive form one step: a failure in either, of any Exception type, makes
			// the server count as not alive.
			IStartEngineHelper.bind((com.inprise.vbroker.CORBA.ORB) orb,
					startFakeServerName).testAlive();
		}
		catch (Exception e)
		{
			// if the fake start can not be reached (local java orb can not be created,
			// remote ORB gives no response etc.) then this call returns false
                    isLive = false;
		    return isLive;
		}
		
		if (!quickMode)		// without quick mode the fake start ping alone decides
		{
			return true;
		}
		
			try
			{
				ieServerEngine = IEngineHelper.bind((com.inprise.vbroker.CORBA.ORB) orb, serverName);
				ieServerEngine.testAlive();	
				
				isLive = true;
			}
			catch (Exception e)
			{
			       ieServerEngine = null;
			       isLive = false;	
			}
			finally
			{
				// Clears the static engine field on every exit from the block, so no reference
				// outlives the call.
				ieServerEngine = null;
			}
		
			return isLive;
	}
	
	public static int testIfServerAliveWithStatus (String serverName, String userName, String password, String startFakeServerName)
	{
		int theStatus = -1;
		
		ORB orb = initOrb();	//test remoteOrb's remote calling(to check CORBA lives )
						
		try
		{
			// Only a bind is tried here. If it throws, -1 is returned and main prints that the
			// server is not running.
			IStartEngineHelper.bind((com.inprise.vbroker.CORBA.ORB) orb, startFakeServerName);					
		}
		catch (Exception e)
		{					
			return -1;
		}
		
		try
		{
			ieServerEngine = IEngineHelper.bind((com.inprise.vbroker.CORBA.ORB) orb, serverName);			
		}
		catch (Exception e)
		{
			// Reaching the companion but not the engine object is reported as 0, which main prints
			// as booting.
			return 0;			
		}
		
		// From here the method returns the engine's own status code, and the field is cleared
		// after reading it.
		theStatus = ieServerEngine.getStatus();
		ieServerEngine = null;
			
		return theStatus;
	}

}
