/*
 * Watches JVM heap use against a configured maximum and throttles connectors when memory gets
 * tight. getInstance builds one instance, whose constructor reads and validates configuration.
 * start then launches a thread, but only when a nonzero check interval was configured. That thread
 * loops in run calling checkMemory. When usage reaches the upper percentage, it suspends and locks
 * ACTIVE connectors, records their names in a static list, requests GC, logs one notification and
 * sleeps. When usage drops back, it unlocks and reactivates the recorded connectors and publishes
 * a listener delay from calculateSleepTimeForListener. isMemoryOverUpperThreshold refreshes
 * currentHeapUsage and memoryUpperLimit, which the later steps read.
 */
package Server.MemoryServices;

import Connector.BusObjManager;

import PrineVel.Configurable;
import PrineVel.Connectors.ConnStatus;
import PrineVel.CxConfigException;
import PrineVel.CxContext;
import PrineVel.CxExceptionObject;
import PrineVel.CxVersion;
import PrineVel.EngineGlobals;
import PrineVel.Exceptions.CxEngineObjectNotFound;
import PrineVel.Exceptions.CxUpgradeFailureException;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Tracing.Trace;
import PrineVel.Tracing.TraceObject;

import Server.Engine;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Runnable so start() can hand the instance to a Thread; the Configurable hook upgradeConfig is
 * empty.
 */
public class MemoryCheckThread implements Runnable, Configurable
{
public static final String copyrights = "Licensed Material - Property of ExampleCo " +
"ExampleCo(R) Integration(R) Servers, 5724-C10. " +
"(C) Copyright ExampleCo Corp. 1997-2002 - All Rights Reserved. " +
"US Government Users Restricted Rights - Use, duplication or" +
"disclosure restricted by GSA ADP Schedule Contract with ExampleCo Corp.";


   /**
    * Used as the thread name and as the prefix of every trace and log message.
    */
   public static final String MY_NAME = "MEMORY CHECKER THREAD";

   /**
    * Serves both as the config section passed to getAttrValue and as the trace subsystem name.
    */
   public static final String SUBSYSTEM_NAME                        = "SERVER_MEMORY";
   public static final String CONFIG_MEMORY_UPPER_THRESHOLD_PCT     = "MEMORY_UPPER_THRESHOLD_PCT";
   public static final String CONFIG_MEMORY_LOWER_THRESHOLD_PCT     = "MEMORY_LOWER_THRESHOLD_PCT";
   public static final String CONFIG_SLEEPTIME_AFTER_MAX_THRESHOLD  = "SLEEPTIME_AFTER_MAX_THRESHOLD";
   /**
    * Read first as a JVM system property, which takes precedence over the config attribute of the
    * same name.
    */
   public static final String CONFIG_MEMORY_MAX                     = "CW_MEMORY_MAX";
   public static final String CONFIG_MEMORY_CHECK_SLEEP             = "MEMORY_CHECK_SLEEP";
   public static final String CONFIG_CLOSED_CONNECTOR               = "CLOSED_CONNECTOR";

   public static final int MIN_MEM_THRESH_PCT               = 0;			 // Minimum allowed value for Memory Threshold Percent
   public static final int MAX_MEM_THRESH_PCT               = 100;			 // Maximum allowed value
   /**
    * isMemMaxValid uses a strict comparison, so a value of exactly 3 MB is rejected as out of
    * range.
    */
   public static final long MIN_MEM_MAX                     = 3145728L;	 // Minimum allowed value for Memory Threshold MAX value (3 MB)
   public static final int MIN_CHECK_SLEEP                  = 0;				 // Minimum allowed sleep time for memory check
   /**
    * Assigning this to checkSleep makes shouldCheckBeDone false, so start() never launches the
    * thread.
    */
   public static final int OFF_CHECK_SLEEP                  = 0;
   /**
    * Divides sleepAfterUppThresh to give the largest listener delay; with 1 the two are equal.
    */
   public static final int LISTENER_SLEEP_TIME_RATIO = 1;
   public static final long DEFAULT_MEM_MAX                 = 134217728L; // Default value for memory MAX value (128 MB)
   public static final int DEFAULT_UPPER_MEM_THRESH_PCT     = 90;					 // Default value for memory upper threshold percent
   /**
    * Fixed percentage used by updateAndCheckMemory regardless of the configured upper threshold.
    */
   public static final int MEM_THRESH_PCT_FOR_RESUBMISSION  = 90;					 // Threshold percent for resubmission
   public static final int DEFAULT_LOWER_MEM_THRESH_PCT     = 80;					 // Default value for memory lower threshold percent
   /**
    * With a default of 0, monitoring is off unless MEMORY_CHECK_SLEEP is configured.
    */
   public static final long DEFAULT_MEM_CHECK_SLEEP         = 0; // Default value for memory check sleeping time
   /**
    * Compared with equals, so only this exact spelling selects every engine connector; any other
    * value uses closedConnectorList.
    */
   public static final String DEFAULT_CLOSED_CONNECTOR      = "All";			 // Default value for connector name

   public static final long SLEEPTIME_AFTER_EMAIL           = 5L*60*1000; // 5 minutes in milliseconds

   public static final long BYTES_PER_MEGABYTE              = 1048576L; // One MegaByte = 1024 * 1024 bytes
   public static final long MILLISECONDS_PER_MINUTE         = 60000L;  // One minute = 60 seconds * 1000 millisec/sec

   private volatile long availableSystemMemory;
   private volatile long currentProcessMemory;
   
   /**
    * Heap in use (total minus free) at the most recent check, in bytes.
    */
   private long currentHeapUsage;

   /**
    * Created lazily by getInstance.
    */
   private static MemoryCheckThread memCheckThread_instance;

   /**
    * Static so the static add/remove methods can manage it without an instance; those methods lock
    * on the class, not on an instance.
    */
   private static Vector activableConnectorList = new Vector();
   // list of connectors that may need to be reactivated when memory is
   // freed up. Private for now since no one else should know or manage
   // this set of conenctors.

   private boolean memoryServiceLibraryAlreadyLoaded;
 
   /**
    * Set only when readConfig finds no errors; otherwise it stays 0 and every computed listener
    * delay is 0.
    */
   private long maxSleepTimeForListener = 0L;
   /**
    * Byte count equal to memMax times the lower percent, e.g. 134217728 * 80 * 0.01 = 107374182.4.
    */
   private double lowThresholdMemory;
   /**
    * Limits the over-threshold notification to once per episode; any check that finds usage below
    * the threshold clears it.
    */
   private boolean emailSendOut  = false;

   private Runtime runtime;
   private TraceObject traceObject;

   private Thread myThread;
   private MemoryServiceInterface memoryService;
   private Engine myEngine;

   /**
    * Percentages in the range accepted by the validators below; the upper must lie strictly
    * between 0 and 100.
    */
   private int memUpperThreshPct;
   private int memLowerThreshPct;
   /**
    * Both sleep values are in milliseconds, converted from minutes by readConfig.
    */
   private long checkSleep;
   private long sleepAfterUppThresh;
   /**
    * After a check this always equals memMax, since it is usage plus (memMax minus usage); it is 0
    * before the first check.
    */
   private long memoryUpperLimit;
   private long memMax;

   /**
    * True from the first over-threshold check until the next check below it, so connectors are
    * suspended only once per episode.
    */
   private boolean connectorsAlreadyPaused = false;

   /**
    * Raw CLOSED_CONNECTOR text; closedConnectorList holds the names parsed from it.
    */
   private String closedConnectors;
   private Vector closedConnectorList = new Vector();

   /**
    * Usage from the check before the current one, reported next to the current value in the
    * notification.
    */
   private long prevMemValue;

   /**
    * Leaves configuration unread: checkSleep stays 0, so start() does nothing, and runtime and
    * traceObject stay null.
    */
   public MemoryCheckThread()
   {
   }

   /**
    * The trace object is fetched before readConfig so that printTrace has a target; sleep values
    * are traced as minutes, e.g. 300000 ms prints as 5.0 minutes.
    */
   private MemoryCheckThread(Trace trace)
   {
      traceObject = trace.getMyTraceObject(SUBSYSTEM_NAME);
      readConfig();

      runtime = Runtime.getRuntime();

      printTrace(1, MY_NAME+ ": " + CONFIG_MEMORY_MAX + " = " + memMax);
      printTrace(1, MY_NAME + ": " + CONFIG_MEMORY_UPPER_THRESHOLD_PCT + " = " + memUpperThreshPct);
      printTrace(1, MY_NAME + ": " + CONFIG_MEMORY_LOWER_THRESHOLD_PCT + " = " + memLowerThreshPct);
      printTrace(1, MY_NAME + ": " + CONFIG_MEMORY_CHECK_SLEEP + " = "
                                                  + (float)checkSleep / MILLISECONDS_PER_MINUTE + " minutes");

      printTrace(1, MY_NAME + ": " + CONFIG_SLEEPTIME_AFTER_MAX_THRESHOLD + " = "
                                                  + (float)sleepAfterUppThresh / MILLISECONDS_PER_MINUTE + " minutes");

      printTrace(1, MY_NAME + ": " + CONFIG_CLOSED_CONNECTOR + " = " + closedConnectors);
   }

   /**
    * Always returns true and loads nothing; memoryServiceLibraryAlreadyLoaded is not touched.
    */
   public boolean loadMemoryServiceLibrary()
   {
      return true;
   }

   /**
    * Class-level synchronization means concurrent first calls still create one instance; later
    * calls ignore their trace argument.
    */
   public synchronized static MemoryCheckThread getInstance(Trace trace)
   {
      if(null == memCheckThread_instance)
      {
         memCheckThread_instance = new MemoryCheckThread(trace);
      }

      return memCheckThread_instance;
   }

   /**
    * Lets callers outside the monitor thread test usage against the fixed 90 percent; as a side
    * effect it updates currentHeapUsage and prevMemValue, which the monitor thread also reads.
    */
   public synchronized boolean updateAndCheckMemory()
      throws InterchangeExceptions
   {
      boolean memoryManagerPause = false;

      printTrace(2, MY_NAME+ ": RESUBMISSION MANAGER IS CHECKING MEMORY.");

      if (memoryManagerPause)
      {
          CxExceptionObject exceptObj = CxContext.msgs.generateMsg(183, 6);
          CxContext.log.logMsg(exceptObj);
          throw new InterchangeExceptions(exceptObj);
      }

      return isMemoryOverUpperThreshold(MEM_THRESH_PCT_FOR_RESUBMISSION);
   }

   /**
    * myThread is set on first launch, so repeated calls do not start a second thread; with
    * checking off (0 interval, default or after a config error) nothing starts.
    */
   public void start()
   {
      if(shouldCheckBeDone() && null == myThread)
      {
         myThread = new Thread(this, MY_NAME);
         CxContext.log.logMsg(CxContext.msgs.generateMsg(98, 5, MY_NAME));
         myThread.start();
      }
   }

   /**
    * Loops forever; checkMemory's sleeps pace the loop. An OutOfMemoryError ends the process with
    * status -1; any other Throwable is logged and ends monitoring.
    */
   public void run()
   {
      boolean memoryManagerPause = false; 

      CxContext.log.logMsg(CxContext.msgs.generateMsg(80350, 5));

      try
      {
         while( true )
         {
            printTrace(2, MY_NAME + ": CHECKING MEMORY.");

            synchronized(this)
            {            
		 memoryManagerPause = false;  
            }
            if( memoryManagerPause )
            {
                CxContext.log.logMsg(CxContext.msgs.generateMsg(183, 6));
                continue;
            }

            checkMemory();
         }
      }
      catch (OutOfMemoryError e)
      {
          try
          {
               // Logging may itself need memory, so a second OutOfMemoryError here is swallowed
               // and the exit still happens.
               CxContext.log.logMsg(e); 
          }
          catch (OutOfMemoryError e1)
          {
          }
          do
          {
              System.exit(-1);
          }while(true);
      }
      
      catch (Throwable t)
      {
         // After this, run returns and the heap is no longer watched; myThread stays non-null, so
         // start() will not relaunch it.
         CxContext.log.logMsg(t);
      }
   }

   /**
    * Returns true when heap usage (total minus free) is at or above memThreshPct of memMax.
    * The threshold is truncated to a long before comparing.
    */
   private synchronized boolean isMemoryOverUpperThreshold(int memThreshPct)
   {
      long totalMemory	= runtime.totalMemory();
      long freeMemory	= runtime.freeMemory();

      // Saved before overwriting so the notification can show the previous reading.
      prevMemValue = currentHeapUsage;
      currentHeapUsage = totalMemory -  freeMemory;

      long memAvailable = 0; // Memory not in use
      memAvailable = memMax - currentHeapUsage;

      memoryUpperLimit = currentHeapUsage + memAvailable;
      // Example: memMax 134217728 with 90 percent gives 120795955.2, compared as 120795955; usage
      // may exceed memMax because it is a configured figure, not the JVM limit.
      double upperMemThreshold = memoryUpperLimit * memThreshPct * 0.01;

      printTrace(2, MY_NAME + ": Current heap usage is "
                                           + (float)currentHeapUsage/BYTES_PER_MEGABYTE + "m");

      printTrace(2, MY_NAME + ": Heap upper threshold is: "
                                           + (float)upperMemThreshold/BYTES_PER_MEGABYTE + "m");

      printTrace(2, MY_NAME + ": Current heap free memory is: "
                                           + (float)freeMemory/BYTES_PER_MEGABYTE + "m");

      boolean overUpperThreshold = false;
      if (currentHeapUsage >= (long)upperMemThreshold)
      {
         overUpperThreshold = true;
      }
      return overUpperThreshold;
   }

   /**
    * readConfig leaves checkSleep at 0 or above, because negative values count as errors and reset
    * it to 0.
    */
   public boolean shouldCheckBeDone()
   {
      return (0 != checkSleep);
   }

   /**
    * Both overloads only write the message to CxContext.log.
    */
   void sendNotification(String genericMessage)
   {
      CxExceptionObject message =
              new CxExceptionObject(null, 0, 10,
                                  genericMessage);
      CxContext.log.logMsg(message);
   }

   void sendNotification(CxExceptionObject message)
   {
     CxContext.log.logMsg(message);
   }

   /**
    * Order matters: memMax and the upper percent are read before the lower percent, because the
    * lower is validated against the upper and lowThresholdMemory needs memMax. One shared error
    * flag means that after any error the later range checks are skipped.
    */
   final void readConfig()
   {
      boolean configErrorOccured = false; // Set when any attribute value is invalid

      // Read CW_MEMORY_MAX
      String paramValue = System.getProperty(CONFIG_MEMORY_MAX);

      if (null == paramValue)
      {
         try
         {
            paramValue = CxContext.config.getAttrValue(SUBSYSTEM_NAME, CONFIG_MEMORY_MAX);
         }
         catch (CxConfigException e)
         {
            paramValue = null;
         }
      }

      if (null == paramValue)
      {
         memMax = DEFAULT_MEM_MAX;
      }
      else
      {
         try
         {
            // Plain numbers are megabytes, e.g. "256" gives 256 * 1048576 = 268435456 bytes.
            memMax = new Long(paramValue).longValue() * BYTES_PER_MEGABYTE;
         }
         catch (NumberFormatException e)
         {
            // Try removing the 'm' after the number
            int endOfInt = paramValue.indexOf("m", 0);
            // Lowercase 'm' is searched first; endOfInt must be above 0, so a value that starts
            // with 'm' is invalid.
            if (endOfInt < 0)
               endOfInt = paramValue.indexOf("M", 0);

            if (endOfInt > 0)
            {
               try
               {
                  // Eliminate white space between number and 'm'
                  while (Character.isWhitespace(paramValue.charAt(endOfInt - 1))
                         && (endOfInt - 1) >= 1)
                     endOfInt--;
                  memMax = (new Long(paramValue.substring(0, endOfInt))).longValue()
                           * BYTES_PER_MEGABYTE;

               }
               catch (NumberFormatException e1)
               {
                  // The value for CW_MEMORY_MAX is invalid
                  CxContext.log.logMsg(CxContext.msgs.generateMsg(101,
                     6, CONFIG_MEMORY_MAX, SUBSYSTEM_NAME));
                  configErrorOccured = true;
               }
            }
            else
            {
               // The value for CW_MEMORY_MAX is invalid
               CxContext.log.logMsg(CxContext.msgs.generateMsg(101,
                6, CONFIG_MEMORY_MAX, SUBSYSTEM_NAME));
               configErrorOccured = true;
            }
         }

         // Verify that the integer value for CW_MEMORY_MAX is within limits
         if (!configErrorOccured && !isMemMaxValid())
         {
		     // The value for CW_MEMORY_MAX is out of range
	  	     CxContext.log.logMsg(CxContext.msgs.generateMsg(102,
								    6, paramValue, CONFIG_MEMORY_MAX, SUBSYSTEM_NAME));
	  	     configErrorOccured = true;
         }
      }

      // Read MEMORY_UPPER_THRESHOLD_PCT
      try
      {
         paramValue = CxContext.config.getAttrValue(SUBSYSTEM_NAME, CONFIG_MEMORY_UPPER_THRESHOLD_PCT);
      }
      catch (CxConfigException e)
      {
         paramValue = null;
      }

      // Default 90; configured values must be 1 to 99, so 100 is rejected.
      if (null == paramValue)
         memUpperThreshPct = DEFAULT_UPPER_MEM_THRESH_PCT;
      else
      {
	      try
	      {
		      memUpperThreshPct = (new Integer(paramValue)).intValue();
	      }
	      catch (NumberFormatException e)
	      {
		      // The value for MEMORY_UPPER_THRESHOLD_PCT is invalid
		      CxContext.log.logMsg(CxContext.msgs.generateMsg(101,
									     6, CONFIG_MEMORY_UPPER_THRESHOLD_PCT, SUBSYSTEM_NAME));
		      configErrorOccured = true;
	      }

   	      // Verify that the integer value for MEMORY_UPPER_THRESHOLD_PCT is within limits
 	      if (!configErrorOccured && !isUpperMemThreshPctValid())
 	      {
		      // The value for MEMORY_UPPER_THRESHOLD_PCT is out of range
		      CxContext.log.logMsg(CxContext.msgs.generateMsg(102,
									     6, paramValue, CONFIG_MEMORY_UPPER_THRESHOLD_PCT, SUBSYSTEM_NAME));
		      configErrorOccured = true;
         }
      }

      // Read MEMORY_LOWER_THRESHOLD_PCT

      try
      {
    	   paramValue = CxContext.config.getAttrValue(SUBSYSTEM_NAME, CONFIG_MEMORY_LOWER_THRESHOLD_PCT);

      }
      catch (CxConfigException e)
      {
    	   paramValue = null;
      }

      if (null == paramValue)
      {
		  memLowerThreshPct = DEFAULT_LOWER_MEM_THRESH_PCT;
		  // Example: upper configured as 75 makes the default 80 invalid, so lower becomes 65 and
		  // a message is logged.
		  if (!isLowerMemThreshPctValid())
		  {
		     memLowerThreshPct = memUpperThreshPct - 10;

		     CxContext.log.logMsg(CxContext.msgs.generateMsg(114,
						         5, CONFIG_MEMORY_LOWER_THRESHOLD_PCT, SUBSYSTEM_NAME, CONFIG_MEMORY_UPPER_THRESHOLD_PCT));
		  }
      }
      else
      {
	      try
	      {
		     memLowerThreshPct = (new Integer(paramValue)).intValue();
	      }
	      catch (NumberFormatException e)
	      {
		     // The value for MEMORY_LOWER_THRESHOLD_PCT is invalid
		     CxContext.log.logMsg(CxContext.msgs.generateMsg(101,
			       6, CONFIG_MEMORY_LOWER_THRESHOLD_PCT, SUBSYSTEM_NAME));
		     configErrorOccured = true;
	      }

	      // Verify that the integer value for MEMORY_LOWER_THRESHOLD_PCT is within limits
	      if (!configErrorOccured && !isLowerMemThreshPctValid())
	      {
	          // The value for MEMORY_LOWER_THRESHOLD_PCT is out of range
	          CxContext.log.logMsg(CxContext.msgs.generateMsg(102,
						         6, paramValue, CONFIG_MEMORY_LOWER_THRESHOLD_PCT, SUBSYSTEM_NAME));
	          configErrorOccured = true;
	      }
      }

      // Computed even when an error occurred, though checking is then off.
      lowThresholdMemory = (memMax * memLowerThreshPct * 0.01);
      // Read CLOSED_CONNECTOR
      try
      {
         paramValue = CxContext.config.getAttrValue(SUBSYSTEM_NAME, CONFIG_CLOSED_CONNECTOR);
	  }
      catch (CxConfigException e)
      {
         paramValue = null;
	  }

      String subString ;
      int index, tempIndex;
      // When the configured text is "All", the list is still parsed but checkMemory ignores it.
      if (null == paramValue)
         closedConnectors = DEFAULT_CLOSED_CONNECTOR;
      else
      {
		 closedConnectors = paramValue;
		 subString = paramValue.trim();

		 // index stays 0 because subString is cut after each comma; "A, B ,C" yields "A", then
		 // "B", then "C".
		 index = 0;

		 do
		 {
			// Splits on commas and trims each name, so "A, B" yields "A" and "B". An empty part
			// between two commas is added as an empty name.
			tempIndex = subString.indexOf(",");		
		  	if( tempIndex != -1 )
		   	{
				closedConnectorList.add(subString.substring(index, tempIndex).trim());
				subString = subString.substring(tempIndex+1);
		  	}
		  	else
		     	closedConnectorList.add(subString.trim());
		 }while(tempIndex != -1);
      }
      // Read MEMORY_CHECK_SLEEP
      try
      {
         paramValue = CxContext.config.getAttrValue(SUBSYSTEM_NAME, CONFIG_MEMORY_CHECK_SLEEP);
      }
      catch (CxConfigException e)
      {
         paramValue = null;
      }

      if (null == paramValue)
         checkSleep = DEFAULT_MEM_CHECK_SLEEP;
      else
      {
         try
         {
            // Minutes, possibly fractional, become milliseconds, truncated: "0.5" gives 30000; a
            // tiny value like "0.00001" truncates to 0 and turns checking off.
            checkSleep = (long)((new Float(paramValue)).floatValue() * MILLISECONDS_PER_MINUTE);
         }
         catch (NumberFormatException e)
         {
            // The value for MEMORY_CHECK_SLEEP is invalid
            CxContext.log.logMsg(CxContext.msgs.generateMsg(101,
                                      6, CONFIG_MEMORY_CHECK_SLEEP, SUBSYSTEM_NAME));
            configErrorOccured = true;
         }

         // Verify that the integer value for MEMORY_CHECK_SLEEP is within limits
         if (!configErrorOccured && !isMemCheckSleepValid())
         {
            // The value for MEMORY_CHECK_SLEEP is out of range
            CxContext.log.logMsg(CxContext.msgs.generateMsg(102,
                                        6, paramValue, CONFIG_MEMORY_CHECK_SLEEP, SUBSYSTEM_NAME));
            configErrorOccured = true;
         }
      }

      // Read SLEEPTIME_AFTER_MAX_THRESHOLD
      try
      {
         paramValue = CxContext.config.getAttrValue(SUBSYSTEM_NAME, CONFIG_SLEEPTIME_AFTER_MAX_THRESHOLD);
      }
      catch (CxConfigException e)
      {
         paramValue = null;
      }

      // Default is five minutes in milliseconds.
      if (null == paramValue)
         sleepAfterUppThresh = SLEEPTIME_AFTER_EMAIL;
      else
      {
         try
         {
            sleepAfterUppThresh = (long)((new Float(paramValue)).floatValue() * MILLISECONDS_PER_MINUTE);
         }
         catch (NumberFormatException e)
         {
            // The value for SLEEPTIME_AFTER_MAX_THRESHOLD is invalid
            CxContext.log.logMsg(CxContext.msgs.generateMsg(101,
                                      6, CONFIG_SLEEPTIME_AFTER_MAX_THRESHOLD, SUBSYSTEM_NAME));
            configErrorOccured = true;
         }

         // Verify that the integer value for SLEEPTIME_AFTER_MAX_THRESHOLD is within limits
         if (!configErrorOccured && !isMemCheckSleepAfterThreshValid())
         {
            // The value for SLEEPTIME_AFTER_MAX_THRESHOLD is out of range
            CxContext.log.logMsg(CxContext.msgs.generateMsg(102,
                                        6, paramValue, CONFIG_SLEEPTIME_AFTER_MAX_THRESHOLD, SUBSYSTEM_NAME));
            configErrorOccured = true;
         }
      }

      // Turn memory checking off on any configuration error
      if (configErrorOccured)
      {
         CxContext.log.logMsg(CxContext.msgs.generateMsg(99,
                                       5, MY_NAME));

         checkSleep = OFF_CHECK_SLEEP;
      }
      else
      {
   		 // With the ratio of 1, e.g. 300000 ms becomes a 300000 ms maximum listener delay.
   		 maxSleepTimeForListener = sleepAfterUppThresh / LISTENER_SLEEP_TIME_RATIO;
      }
   }

   boolean isMemMaxValid()
   {
      // Strictly above 3 MB; memMax is in bytes here.
      return (memMax > MIN_MEM_MAX);
   }

   boolean isUpperMemThreshPctValid()
   {
      return (memUpperThreshPct > MIN_MEM_THRESH_PCT && memUpperThreshPct < MAX_MEM_THRESH_PCT);
   }

   boolean isLowerMemThreshPctValid()
   {
      return (memLowerThreshPct > MIN_MEM_THRESH_PCT && memLowerThreshPct < memUpperThreshPct);
   }

   boolean isMemCheckSleepValid()
   {
      return (checkSleep >= MIN_CHECK_SLEEP);
   }

   boolean isMemCheckSleepAfterThreshValid()
   {
      // Zero is rejected because this value is the pause after crossing the upper threshold.
      return (sleepAfterUppThresh > 0);
   }

   /**
    * Levels 1 to 3 indent by 3, 6 and 9 spaces, other levels by 12; nothing is written when
    * traceObject is null or the level is disabled.
    */
   final void printTrace(int level, String traceString)
   {
     // Indent all trace to lower levels
     String prefix = "";
     switch( level )
     {
       case 1:
         prefix = "   ";
         break;
       case 2:
         prefix = "      ";
         break;
       case 3:
         prefix = "         ";
         break;
       default:
         prefix = "            ";
         break;
     }
	  if (null != traceObject && traceObject.isEnabled(level))
		  CxContext.trace.write(SUBSYSTEM_NAME, prefix, traceString);
   }

  
   /**
    * Three cases: over the threshold (suspend on first crossing, GC, notify once, long sleep),
    * first check back below it (resume recorded connectors), or normally below it (publish
    * listener delay, GC above the lower threshold). myEngine is set in the first case before the
    * second case uses it.
    */
   private void checkMemory()
   {
      if (isMemoryOverUpperThreshold(memUpperThreshPct))
      {
         if (!connectorsAlreadyPaused)
         {
            connectorsAlreadyPaused = true;
            myEngine = EngineGlobals.getEngine();
            Enumeration connectors;

            // "All" takes every connector the engine knows; otherwise the names parsed from
            // CLOSED_CONNECTOR.
            if (closedConnectors.equals(DEFAULT_CLOSED_CONNECTOR))
		    {
      	      connectors = myEngine.getAllConnectors();
      		}
		    else
		    {
		      connectors = closedConnectorList.elements();
      		}

            while (connectors.hasMoreElements())
            {
               BusObjManager connector;
               try
               {
                  // A listed name the engine does not know is logged and skipped.
                  connector = myEngine.getConnector((String) connectors.nextElement());
               }
               catch (CxEngineObjectNotFound eonfe)
               {
        	      CxContext.log.logMsg(CxContext.msgs.generateMsg(11055,
                        6,MY_NAME));
		          continue;
               }

               // Only ACTIVE connectors are recorded, suspended and locked.
               if (connector.getStatus().getStatusString() == ConnStatus.ACTIVE_STRING)
               {
                  // Recorded before suspending, so the resume branch reactivates and unlocks it
                  // once memory falls again.
                  MemoryCheckThread.addConnectorToActivelist(connector.getName());
                  connector.suspendWithoutStatePersistence(null); 
                  connector.lockConnectorState(true); 
               }
            }
         }

         // Requested on every over-threshold check, not only the first.
         System.gc();

         // Report memory values in MB
         if (emailSendOut == false)
         {
            // Current and previous usage are shown in megabytes, e.g. 125829120 bytes prints as
            // "120.0m".
            sendNotification(CxContext.msgs.generateMsg(100,10,MY_NAME,new StringBuffer().append((float)currentHeapUsage/BYTES_PER_MEGABYTE).append("m").toString(),new StringBuffer().append((float)prevMemValue/BYTES_PER_MEGABYTE).append("m").toString()));
            emailSendOut = true;
         }
         try
         {
            // Waits sleepAfterUppThresh rather than checkSleep before the next check; an interrupt
            // only ends the wait early.
            Thread.currentThread().sleep(sleepAfterUppThresh);
         }
         catch (InterruptedException e)
         {
         }
      }
      else
      {
         if (connectorsAlreadyPaused)
         {
            // Clearing the flag lets the next crossing send a new notification.
            if (emailSendOut)
               emailSendOut = false;

            connectorsAlreadyPaused = false;
            BusObjManager connector;

            Enumeration connectors;
            // Walks the static list filled while pausing; names stay in it after reactivation.
            for (connectors = MemoryCheckThread.activableConnectorList.elements();
                 connectors.hasMoreElements();)
            {
               try
               {
                  connector = myEngine.getConnector((String) connectors.nextElement());
               }
               catch (CxEngineObjectNotFound eonfe)
               {
                  // Unknown names are skipped without a log entry, unlike the pausing branch.
                  continue;
               }
 
               try
               {
                  // Unlocked first, so a connector that fails to activate is not left locked.
            	  connector.lockConnectorState(false); 
                  connector.activate(null);
               }
               catch( InterchangeExceptions e )
               {
            	  // A failed activation is logged and the loop goes on to the next connector.
            	  CxExceptionObject traceObj = CxContext.msgs.generateMsg(50351,
                            5, connector.getName());
            	  CxContext.log.logMsg(traceObj);
               }
            }
            // Usage is below the upper threshold here, so the delay depends only on where it sits
            // above the lower threshold.
            long timeMillisec = calculateSleepTimeForListener();
            EngineGlobals.setListenerTime(timeMillisec); 

            try
            {
               Thread.currentThread().sleep(checkSleep);
            }
            catch (InterruptedException e)
            {
            }
         }
         else
         {
            if (emailSendOut)
               emailSendOut = false;

			long timeMillisec = calculateSleepTimeForListener();
			EngineGlobals.setListenerTime(timeMillisec); 
            // Collect garbage once usage reaches the lower threshold
            if(currentHeapUsage >= (long)lowThresholdMemory)
			{
               System.gc();
			}
            try
            { 
             	Thread.currentThread().sleep(checkSleep);
            }
            catch (InterruptedException e)
            {
            }
         }
      }
   }

  /**
   * Scales maxSleepTimeForListener linearly by where usage sits between the lower and upper
   * thresholds. Example: memMax 128 MB, bounds 107374182.4 and 120795955.2; usage at the midpoint
   * 114085068.8 gives 0.5 * 300000 = 150000 ms. Usage at or outside either bound returns 0, as
   * does any call before the first check, when memoryUpperLimit is still 0.
   */
  private synchronized long calculateSleepTimeForListener()
  {
    double lowLevel = 0;
    long upper = 0;
	double timeRot = 0;
	double memoryThreshold = (memoryUpperLimit * memUpperThreshPct * 0.01);
    if ((lowThresholdMemory >= currentHeapUsage) || (memoryThreshold <= currentHeapUsage))
	{
        return 0;
	}
    timeRot = (currentHeapUsage - lowThresholdMemory)/(memoryThreshold - lowThresholdMemory);
	return (long)(timeRot * maxSleepTimeForListener);
  }

 /**
  * indexOf compares with equals, so a name already present is not added twice.
  */
 public synchronized static void addConnectorToActivelist( String connectName )
 {
	int indexloc=-1;
  	indexloc = activableConnectorList.indexOf(connectName);
    if (indexloc == -1)
	{
       activableConnectorList.addElement(connectName);
	}
	else
	{
       //connector is already in the prev suspended list - do nothing
	}
 }
 /**
  * Removes the single entry if present; an absent name is ignored.
  */
 public synchronized static void removeConnectorFromActivelist( String connectName )
 {
	int indexloc=-1;
  	indexloc = activableConnectorList.indexOf(connectName);
    if (indexloc == -1)
	{
       //connector is not in the activable list.   do nothing.
	}
	else
	{
       activableConnectorList.removeElementAt(indexloc);
	}
 }

  /**
   * Empty: no configuration change is made for any pair of versions.
   */
  public void upgradeConfig( CxVersion oldVersion, CxVersion newVersion ) throws CxUpgradeFailureException {
  }  
}
