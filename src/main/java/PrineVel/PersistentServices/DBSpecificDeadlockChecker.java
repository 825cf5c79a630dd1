package PrineVel.PersistentServices;

import PrineVel.CxContext;
import PrineVel.EngineGlobals;
import PrineVel.Exceptions.PersistentSessionException;

/**
 * This class contains the logic to check whether the given exception object state
 * represents a DB deadlock or not.
 * This class checks the error codes and/or SQL states that are specific to the 
 * corresponding database implementation.
 */

public class DBSpecificDeadlockChecker {

  public static final String copyrights = "Licensed Material - Property of IBM " + 
  "IBM(R) CrossWorlds(R) Servers(R) Version 4.1, 5724-C10. " +
  "(C) Copyright IBM Corp. 1997-2002 - All Rights Reserved. " + 
  "US Government Users Restricted Rights - Use, duplication or" +
  "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  public static final int    SQL_SERVER_DEADLOCK_CODE = 1205;
  public static final String DB_SERVER_DEADLOCK_SQLSTATE   =  "40001";
  public static final int    ORACLE_DEADLOCK_CODE = 48;
  public static final int    DB2_DEADLOCK_CODE     = -911;
  private   int databaseType;
  private   PersistentSessionException theExceptionObject;


  public DBSpecificDeadlockChecker(PersistentSessionException anException)
  {
    theExceptionObject = anException;
    EngineGlobals.getEngine().getConnectionCache();
    databaseType = ConnectionCache.getDBType();
  }

  /** This method, checks whether the exception object meets the criteria to declare this as
    * a DB Deadlock. Gets the error code/SQL State from the exception object, and decides 
    * whether it's a deadlock or not.
    */
  public boolean isThisADBDeadlock()
  {
    theExceptionObject.getSQLErrorCode();
    String theSQLState = theExceptionObject.getSQLState();
    boolean theReturnValue = false;

    CxContext.trace.write(0,"Persistent Session"," processing deadlock excpetion ...");
    // SQL Server, Oracle and DB2 are all judged only by SQLSTATE "40001". Every other database
    // type, or a null SQLSTATE, is reported as not a deadlock.
    switch(databaseType)
    {
      case 1 : // SQL Server
      case 3 : // Oracle
      case 5 : // DB2
           if((theSQLState != null) && theSQLState.equals(DB_SERVER_DEADLOCK_SQLSTATE))
           {
              // The stack trace is traced only when a deadlock is found.
              CxContext.trace.write(0,"Persistent Session","StackTrace: " + theExceptionObject.getStackTrace_2());
              theReturnValue = true;
           }
           break;
      default  :
           break;
    }
    CxContext.trace.write(0,"Persistent Session"," DBSpecificDeadlockChecker : return value : " +  theReturnValue);
    return(theReturnValue);
  }

}
