/*
 * Command-line tool that stops a named server through CORBA. main parses -s, -u and -p, then makes
 * up to three attempts in which initOrb connects, stores the engine reference in the static
 * ieServerEngine and reports whether the server is up. On success, main calls IshutdownImmediate
 * on that reference. Exceptions in each attempt are swallowed, and the tool exits 0 however the
 * attempts end.
 */
import PrideTia.ICxServerError;
import PrideTia.IEngine;
import PrideTia.IEngineHelper;
import PrideTia.IReposSession;

import com.inprise.vbroker.CORBA.ORB;

import java.util.Date;
import java.util.Properties;

import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TRANSIENT;

public class StopServer
{   public static final String copyrights = "Licensed Material - Property of IBM " +
	"IBM(R) CrossWorlds(R) Servers(R) Version 4.1, 5724-C10. " +
	"(C) Copyright IBM Corp. 1997-2002 - All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or" + 
	"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	static IEngine		ieServerEngine;
	static IReposSession		reposSession;
	static String serverName;
	static String userName = "admin";
	/**
	 * The literal text "null", not a null reference; it is sent as the password unless -p replaces
	 * it.
	 */
	static String password = "null";

	private static void usage()
	{
		System.out.println(System.getProperty("line.separator") +
		"Usage: StopServer -sserverName");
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
							
			case 'u':
			{
				userName = args[i].substring(2);
				break;
			}
			case 'p':
			{
				password = args[i].substring(2);
				break;
			}
			
			default:
			{
				usage();
				System.exit(1);
			}
			}
		}

		int cntr =0;
		boolean isConnected = false;
		
		// connect to the server (up to three tries) and shut it down
		if (ieServerEngine == null)
		{			
				while ((isConnected == false) && (cntr < 3))
				{
					try
					{
						cntr++;
						isConnected = initOrb(serverName, userName, password);
						if (isConnected)
						{
							System.out.println("Shutting down the running server: "+ serverName);
							ieServerEngine.IshutdownImmediate();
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
				System.out.println("Shutting down the running server: "+ serverName);
				ieServerEngine.IshutdownImmediate();
			}
			catch (NO_IMPLEMENT e)
			{
			}
			catch (TRANSIENT e)
			{				    
			}				    
		}
			
		System.exit(0);
	}

	public static boolean initOrb(String serverName, String userName, String password)
	{	    
		// Initialize the ORB
		ORB orb = null;	   
		try
		{
			String[] args_orb = null;
			Properties prop = new Properties();
			    
			// support NULL strings
			prop.put("vbroker.orb.enableNullString", "true");
			prop.put("ORBsendBind", "true");
			
			// Each call creates a fresh ORB from its own Properties object, so a retry does not
			// reuse the previous attempt's ORB.
			orb = (ORB) org.omg.CORBA.ORB.init(args_orb, prop);
			
			ieServerEngine = IEngineHelper.bind(orb, serverName);
			ieServerEngine.testAlive();
			// Exceptions from the bind, testAlive, this session request or the up check fall to
			// the catches below, where ICxServerError and CORBA SystemException give false.
			// Anything else propagates to main, which swallows it.
			reposSession = ieServerEngine.IgetRepositorySession(userName, password);
						
			// A reachable server that reports not up still yields false, so main retries up to its
			// limit and then exits without a shutdown call.
			if (ieServerEngine.IserverUp())
			{
				Date dt = new Date();
				System.out.println(dt.toString() +" Connected to Interchange Server \"" + serverName  + "\"");
				return true;
			}
			else
			{				
				return false;
			}
		}
		catch (ICxServerError ex)
		{			
			return (false);
		}
		catch (NO_IMPLEMENT exi)
		{		    
			// NO_IMPLEMENT is caught ahead of its superclass SystemException, as Java requires.
			return (false);
		}
		catch (SystemException ex)
		{			
			return (false); 
		}		
	}	
}
