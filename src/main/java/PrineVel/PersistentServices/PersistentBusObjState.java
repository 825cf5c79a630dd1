/*
 * Stores and queries per-event state for connectors: one row per owner, connector and queue index
 * in the state table, plus a message row whose chunk column holds the id of a BLOB with the
 * event's message text. Queries are held as pairs of an accessor name and its SQL text; the SQL is
 * registered on a PersistentSession under the name, and later run through doService by that name,
 * so the full init methods and registration must come before any doService call. Query methods
 * take their own session from getConnection(0), retry on deadlock with a sleep that grows each
 * try, and release the session. Write, update and delete work on a session the caller passes in.
 * The remaining methods create or upgrade both tables for the configured database code, move old
 * chunked messages into BLOBs, and add missing indices.
 */
package PrineVel.PersistentServices;

import PrineVel.CxContext;
import PrineVel.CxVector;
import PrineVel.CxVersion;
import PrineVel.EngineGlobals;
import PrineVel.Exceptions.DuplicateAccessorException;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.PersistentBlobException;
import PrineVel.Exceptions.PersistentBusObjStateException;
import PrineVel.Exceptions.PersistentSessionException;

import Server.RepositoryServices.RepositoryEntity;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An instance plays two roles: it holds the accessor names and SQL used against the session, and
 * it carries one state row's key (owner, connector, queue index), status and message, plus the
 * object's name, verb and failure time after a joined load.
 */
public class PersistentBusObjState extends TemporaryPersistentEntity
{
   public static final String copyrights = "Licensed Material - Property of Example Vendor. (C) Copyright Example Vendor 1997-2002 - All Rights Reserved.";

   // instance variables
   private String stateOwnerName;
   private String connectorName;
   /**
    * Together with stateOwnerName and connectorName this forms the key that DELETE, UPDATE and
    * every message-table statement bind, always in the order owner, connector, queue index.
    */
   private int queueIndex;
   /**
    * Integer status code written to and read from the objectStatus column; mapFromVector sets it
    * to 1 when the column is null.
    */
   private int stateStatus;
   /**
    * Message text kept in a BLOB; when it is null, write and update leave the message table and
    * BLOBs untouched.
    */
   private String stateMessage;
   /**
    * Filled only by mapFromVectorWithMessageAndFailure, from the toString of the joined
    * failureDateTime column; other load paths leave it null.
    */
   private String failureDateTime;
   /**
    * Id of the BLOB holding the message; set by createBLOB or read back from the message table,
    * where it is stored as a decimal string in messageChunk.
    */
   private long blobID;
   /**
    * Like busObjVerb, comes only from the CxWIPObjects side of the joined load.
    */
   private String busObjName;
   private String busObjVerb;
   /**
    * Guards initSubQueryStrings for this instance only; the strings it sets are static, so each
    * new instance recomputes them once.
    */
   private boolean subQueriesInitialized;

   // special accessors
   private String COUNTSTATES;
   /**
    * Each pair below works the same way: the plain field is the name an accessor is registered and
    * run under, and the _ACCESSOR field is its SQL text, which is only built when
    * initSpecialAccessors runs with partialInit false.
    */
   private String COUNTSTATES_ACCESSOR;
   private String COUNT_PRED_STATES;
   private String COUNT_PRED_STATES_ACCESSOR;
   private String RETRIEVE_STATES_FOR_CONNECTOR;
   private String RETRIEVE_STATES_FOR_CONNECTOR_ACCESSOR;
   private String RETRIEVE_STATES;
   private String RETRIEVE_STATES_ACCESSOR;
   private String DELETE_STATE_MESSAGE;
   private String DELETE_STATE_MESSAGE_ACCESSOR;
   private String INSERT_STATE_MESSAGE;
   private String INSERT_STATE_MESSAGE_ACCESSOR;
   private String GET_STATE_MESSAGE;
   private String GET_STATE_MESSAGE_ACCESSOR;
   private String UPDATE_RESUBMISSION_STATES_FOR_STATE_OWNER;
   private String UPDATE_RESUBMISSION_STATES_FOR_STATE_OWNER_ACCESSOR;
   private String UPDATE_RESUBMISSION_STATES_FOR_CONNECTOR;
   private String UPDATE_RESUBMISSION_STATES_FOR_CONNECTOR_ACCESSOR;
   /**
    * Not registered on a session: the _ACCESSOR text is only a from/where fragment that
    * loadWithMessage and countUnresolvedEvents prefix with their own select list and extend with
    * status and predicate clauses.
    */
   private String JOIN_LOAD_FAILED_STATES_WITH_MESSAGE;
   private String JOIN_LOAD_FAILED_STATES_WITH_MESSAGE_ACCESSOR;
   /**
    * Both fields are set only in setupTempUpgrdAccessor, which runs during a state table upgrade.
    */
   private String UPGRADE_TIME_OF_FAILED_STATES;
   private String UPGRADE_TIME_OF_FAILED_STATES_ACCESSOR;
   private String GET_LAST_QUEUE_INDEX_FOR_CONNECTOR;
   private String GET_LAST_QUEUE_INDEX_FOR_CONNECTOR_ACCESSOR;
   private String GET_STATE_FOR_CONNECTOR_AND_QUEUE_INDEX;
   private String GET_STATE_FOR_CONNECTOR_AND_QUEUE_INDEX_ACCESSOR;
   private String ALL_DISTINCT_STATE_OWNER_NAMES;
   private String ALL_DISTINCT_STATE_OWNER_NAMES_ACCESSOR;

   // these are used to save queries as they are generated in order to avoid repeated
   // expensive string concatenation.
   private static String MESSAGE_CHUNK_TO_BLOBID_STR;
   /**
    * Subquery appended to a BLOB delete in delete(); it is static and built from
    * MESSAGE_CHUNK_TO_BLOBID_STR, so it stays null until some instance has run
    * initSubQueryStrings.
    */
   private static String SQUERY_STATE_MESSAGE_FOR_OWNER_AND_CONNECTOR;

   /**
    * Both event-check pairs are built like the other special accessors and registered by
    * registerSpecialAccessors.
    */
   private String UNRESOLVED_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX;
   private String UNRESOLVED_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX_ACCESSOR; 
   private String INTRANSIT_RUNTIME_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX;
   private String INTRANSIT_RUNTIME_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX_ACCESSOR;
   /**
    * Column order here must match mapFromVectorWithMessageAndFailure, which reads owner,
    * connector, queue index, status, message chunk (BLOB id), name, verb and failure time by
    * position.
    */
   public static final String JOIN_LOAD_FAILED_STATES_RESULT_SET =
         " s.stateOwnerName, s.connectorName, s.queueIndex, s.objectStatus, m.messageChunk, o.busObjName, o.busObjVerb, s.failureDateTime ";
   /**
    * Appended last in loadWithMessage, so the result comes out grouped by connector, then owner,
    * then ascending queue index.
    */
   public static final String JOIN_LOAD_FAILED_STATES_WITH_CLAUSE =
         " order by s.connectorName, s.stateOwnerName, s.queueIndex ";

   // constants
   public static final String STATE_TABLE_NAME = "CxPBusObjState";
   /**
    * upgrade compares stored versions against these two values; raising either sends older tables
    * through upgradeStateTable or upgradeMessageTable.
    */
   public static final CxVersion STATE_TABLE_VERSION_NUMBER = new CxVersion(4, 1, 1);
   public static final String MESSAGE_TABLE_NAME = "CxPBusObjMessage";
   public static final CxVersion MESSAGE_TABLE_VERSION_NUMBER = new CxVersion(4, 1, 1);
   /**
    * Copied into subsystemDbms and subsystemName by initAccessors.
    */
   public static final String SUBSYSTEM_DBMS = "WIP_DBMS";
   public static final String SUBSYSTEM_NAME = "WIP_SERVICE";
   public static final int MESSAGE_CHUNK_LENGTH = 254;
   /**
    * Passed as the filter argument of updateWIPState to choose between the connector and the owner
    * resubmission update.
    */
   public static final short BY_CONNECTOR = 1;
   public static final short BY_OWNER = 2;
   /**
    * Only the first character is used: appendChunkToStateMessage removes it when it ends a stored
    * chunk.
    */
   private static final String DELIM = "\05";

   // constructor
   public PersistentBusObjState() 
   {
      // Partial init sets the table, subsystem and accessor names but leaves every SQL text unset,
      // so this object can run already registered accessors by name but cannot register them until
      // initAccessors() and initSpecialAccessors() are called.
      initAccessors(true);
      initSpecialAccessors(true);
      // Runs here so the static delete subquery exists before delete() uses it.
      initSubQueryStrings();
   }

   /**
    * Wraps one state-table row returned by a retrieve; same setup as the public constructor, then
    * the row is mapped by position.
    */
   private PersistentBusObjState(CxVector vec) throws PersistentBusObjStateException
   {
      initAccessors(true);
      initSpecialAccessors(true);
      initSubQueryStrings();
      mapFromVector(vec);
   }
   /**
    * Used only by reconstituteMsgChunks: it skips all accessor setup, so the object carries just
    * the message and key fields until its init methods are called, as upgradeToBlobs does for the
    * first element.
    */
   private PersistentBusObjState(CxVector vec, boolean b) throws PersistentBusObjStateException
   {
      mapMsgFromVector(vec);
   }

   /**
    * The no-argument form does a full init, building the SQL texts as well as the names.
    */
   public void initAccessors()      { initAccessors(false); }

   /**
    * Always sets the table, subsystem and five standard accessor names; the SQL texts are only
    * built when partialInit is false.
    */
   public void initAccessors(boolean partialInit)
   {
      myTableName        = STATE_TABLE_NAME; 
      subsystemName      = SUBSYSTEM_NAME; 
      subsystemDbms      = SUBSYSTEM_DBMS; 

      DELETE             = "PBOSDelete";
      WRITE        = "PBOSWrite";
      RETRIEVE           = "PBOSRetrieve";
      UPDATE       = "PBOSUpdate";
      PREDICATE_RETRIEVE =  "PBOSPredRetrieve";

   
      // Returning here leaves the _ACCESSOR strings as they were, which is enough for objects that
      // only run accessors another instance has registered.
      if (partialInit == true)
         return;

      // Plain retrieve of every state row in queue index order.
      RETRIEVE_ACCESSOR = "select * from " + STATE_TABLE_NAME + " order by queueIndex";
      // Binds owner name, then status; load passes a vector in exactly that order.
      RETRIEVE_ACCESSOR_WITH_PREDICATE = 
         "select * from " + STATE_TABLE_NAME + " where stateOwnerName = ? and objectStatus = ? order by queueIndex" ;

      // Five values in table column order: owner, connector, queue index, objectStatus,
      // failureDateTime, which is the order mapToVector produces.
      WRITE_ACCESSOR = "insert into " + STATE_TABLE_NAME + " values(?, ?, ?, ?, ?)";
      // Removes exactly one event's row, identified by owner, connector and queue index.
      DELETE_ACCESSOR = "delete from " + STATE_TABLE_NAME + " where stateOwnerName = ? and " + 
         "connectorName = ? and queueIndex = ?";
      // Parameters bind as status, failure time, owner, connector, queue index; update() fills its
      // vector in this order.
      UPDATE_ACCESSOR = "update " + STATE_TABLE_NAME + " set objectStatus = ?, failureDateTime = ? where stateOwnerName = ? and " + 
         "connectorName = ? and queueIndex = ?";
   }

   public void initSpecialAccessors()      { initSpecialAccessors(false); }

   /**
    * Sets all names every time; like initAccessors, it builds the SQL texts only when partialInit
    * is false.
    */
   public void initSpecialAccessors(boolean partialInit)
   {
      COUNTSTATES                    = "PBOSCountStates";
      COUNT_PRED_STATES              = "PBOSCountFailedStates";
      RETRIEVE_STATES_FOR_CONNECTOR  = "PBOSGetConnectorStates";
      RETRIEVE_STATES                = "PBOSGetWorkingStates";
      GET_STATE_FOR_CONNECTOR_AND_QUEUE_INDEX  = "PBOSGetConnectorStateForQueueIndex";
      UNRESOLVED_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX = "PBOSUnresolvedEventsForConnectorStateForQueueIndex";
      INTRANSIT_RUNTIME_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX = "PBOSInTransitRuntimeEventsForConnectorStateForQueueIndex";
      DELETE_STATE_MESSAGE           = "PBOSDeleteMessage";
      INSERT_STATE_MESSAGE           = "PBOSInsertMessage";
      GET_STATE_MESSAGE              = "PBOSGetMessage";
      GET_LAST_QUEUE_INDEX_FOR_CONNECTOR = "PBOSLastQIndexForConn";
      UPDATE_RESUBMISSION_STATES_FOR_CONNECTOR = "PBOSGetReubmissionInprogress";
      UPDATE_RESUBMISSION_STATES_FOR_STATE_OWNER = "PBOSUpdateReubmissionInprogress";
      ALL_DISTINCT_STATE_OWNER_NAMES = "PBOSGetStateOwnerNames";

      // Same early return as in initAccessors, so the special SQL strings stay unset after a
      // partial init.
      if (partialInit == true)
         return;

      // Counts every state row for one connector and queue index, whatever its status; used by
      // howManyStateRecords.
      COUNTSTATES_ACCESSOR = "select count(*) from " + STATE_TABLE_NAME + 
         " where connectorName = ? and queueIndex = ?";
      // Same count restricted to one status; howManyFailedEventRecords binds connector, queue
      // index, status.
      COUNT_PRED_STATES_ACCESSOR = "select count(*) from " + STATE_TABLE_NAME + 
         " where connectorName = ? and queueIndex = ? and objectStatus = ?";
      // Status-filtered rows for one connector in queue index order; statesForConnector binds
      // connector and status 1.
      RETRIEVE_STATES_FOR_CONNECTOR_ACCESSOR =
         "select * from " + STATE_TABLE_NAME + " where connectorName = ? and objectStatus = ?" +
         " order by queueIndex" ;
      // Binds only the status; load uses it when no owner name is given.
      RETRIEVE_STATES_ACCESSOR =
         "select * from " + STATE_TABLE_NAME + " where objectStatus = ?" +
         " order by queueIndex" ;

      // Binds connector, queue index and status; getStateForConnectorAndQueueIndex passes status
      // 1.
      GET_STATE_FOR_CONNECTOR_AND_QUEUE_INDEX_ACCESSOR =
         "select * from " + STATE_TABLE_NAME + " where connectorName = ? and queueIndex = ? and objectStatus = ?";
      // Removes the message row for one key; delete() runs it after deleting the BLOB that the row
      // points to.
      DELETE_STATE_MESSAGE_ACCESSOR = "delete from " + MESSAGE_TABLE_NAME + " where stateOwnerName = ? and " +
         "connectorName = ? and queueIndex = ?";
      // Five message columns in order: messageIndex, messageChunk, owner, connector, queue index,
      // matching mapToMessageVector and the vector built in upgradeToBlobs.
      INSERT_STATE_MESSAGE_ACCESSOR = "insert into " + MESSAGE_TABLE_NAME + " values(?,?,?,?,?)";
      // Returns whole message rows; update() reads element 1, the messageChunk column, as the BLOB
      // id.
      GET_STATE_MESSAGE_ACCESSOR = "select * from " + MESSAGE_TABLE_NAME + " where stateOwnerName = ? and " +
         "connectorName = ? and queueIndex = ? ";
      // Both resubmission updates bind the new status first, then the connector or owner, then the
      // status to replace.
      UPDATE_RESUBMISSION_STATES_FOR_CONNECTOR_ACCESSOR = "update " + STATE_TABLE_NAME +
            " set objectStatus = ? where connectorName = ? and objectStatus = ?";
      UPDATE_RESUBMISSION_STATES_FOR_STATE_OWNER_ACCESSOR = "update " + STATE_TABLE_NAME +
            " set objectStatus = ? where stateOwnerName = ? and objectStatus = ?";
      // max() yields one row holding null when the connector has no rows, which
      // maxQueueIndexForConnector turns into -1.
      GET_LAST_QUEUE_INDEX_FOR_CONNECTOR_ACCESSOR =
            "select max(queueIndex) from " + STATE_TABLE_NAME + " where connectorName = ?";
      // Four status placeholders, filled by isItAnUnresolvedEvent with 2, 6, 9 and 4.
      UNRESOLVED_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX_ACCESSOR =
            "select * from " + STATE_TABLE_NAME + " where connectorName = ? and queueIndex = ? " +
            " and objectStatus in (?, ?, ?, ?) ";
      // One status placeholder; isItAnInTransitRuntimeEvent binds 7.
      INTRANSIT_RUNTIME_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX_ACCESSOR =
            "select * from " + STATE_TABLE_NAME + " where connectorName = ? and queueIndex = ? " +
            " and objectStatus = ? ";
      // Takes no parameters, so getAllStateOwnerNames runs it with the single-argument doService.
      ALL_DISTINCT_STATE_OWNER_NAMES_ACCESSOR =
            "select distinct stateOwnerName from " + STATE_TABLE_NAME;
   }

   /**
    * Needs initSpecialAccessors(false) first, since a partial init leaves every SQL text to
    * register unset.
    */
   public void registerSpecialAccessors(PersistentSession ps) throws PersistentBusObjStateException
   {
      try 
      {
         // All registrations share one try block, so the first DuplicateAccessorException ends the
         // sequence and later entries in this list are not registered in that call.
         ps.registerAccessor(COUNTSTATES, COUNTSTATES_ACCESSOR);
         ps.registerAccessor(COUNT_PRED_STATES, COUNT_PRED_STATES_ACCESSOR);
         ps.registerAccessor(RETRIEVE_STATES_FOR_CONNECTOR, RETRIEVE_STATES_FOR_CONNECTOR_ACCESSOR);
         ps.registerAccessor(RETRIEVE_STATES, RETRIEVE_STATES_ACCESSOR);
         ps.registerAccessor(DELETE_STATE_MESSAGE, DELETE_STATE_MESSAGE_ACCESSOR);
         ps.registerAccessor(INSERT_STATE_MESSAGE, INSERT_STATE_MESSAGE_ACCESSOR);
         ps.registerAccessor(GET_STATE_MESSAGE, GET_STATE_MESSAGE_ACCESSOR);
         ps.registerAccessor(GET_LAST_QUEUE_INDEX_FOR_CONNECTOR, GET_LAST_QUEUE_INDEX_FOR_CONNECTOR_ACCESSOR);
         ps.registerAccessor(GET_STATE_FOR_CONNECTOR_AND_QUEUE_INDEX, GET_STATE_FOR_CONNECTOR_AND_QUEUE_INDEX_ACCESSOR);
         ps.registerAccessor(UNRESOLVED_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX,
                             UNRESOLVED_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX_ACCESSOR);
         ps.registerAccessor(INTRANSIT_RUNTIME_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX,
                             INTRANSIT_RUNTIME_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX_ACCESSOR);
         ps.registerAccessor(UPDATE_RESUBMISSION_STATES_FOR_CONNECTOR, UPDATE_RESUBMISSION_STATES_FOR_CONNECTOR_ACCESSOR);
         ps.registerAccessor(UPDATE_RESUBMISSION_STATES_FOR_STATE_OWNER, UPDATE_RESUBMISSION_STATES_FOR_STATE_OWNER_ACCESSOR);
         ps.registerAccessor(ALL_DISTINCT_STATE_OWNER_NAMES, ALL_DISTINCT_STATE_OWNER_NAMES_ACCESSOR);
      } catch (DuplicateAccessorException dae)
      {
         // already registered
      }
      catch (PersistentSessionException se) 
      {
         // Any other session failure is reported as message 2004 with the table name and the cause
         // text.
         throw new PersistentBusObjStateException(msg.generateMsg(
                  2004, 7, getMyTableName(), se.getMessage()));
      }
   }

   /**
    * Called at the start of each joined query; the fragment begins with " from" so callers pick
    * the select list, and its inner joins return only states that have both a message row and a
    * CxWIPObjects row with the same connector and queue index.
    */
   public void initJoinAccessors()
   {
      JOIN_LOAD_FAILED_STATES_WITH_MESSAGE =
            "PBOSLoadFailedStatesWithMessage";

      JOIN_LOAD_FAILED_STATES_WITH_MESSAGE_ACCESSOR =
            " from CxWIPObjects o, " +
            STATE_TABLE_NAME + " s, " +
            MESSAGE_TABLE_NAME + " m" +
            " where " +
            " s.stateOwnerName = m.stateOwnerName and" +
            " s.connectorName = o.connectorName and " +
            " s.queueIndex = o.queueIndex and" +
            " s.connectorName = m.connectorName and" +
            " s.queueIndex = m.queueIndex ";
   }

   /**
    * Sets up the sub-query strings once per instance. Their values depend
    * only on the configured database platform.
    */
   private void initSubQueryStrings()
   {
      // The per-instance flag makes repeated calls on one object cheap; other instances still
      // rebuild the shared static strings.
      if (!subQueriesInitialized)           // init the subquery strings for queries here
      {
         // support converting alphanumeric message chunk IDs to
         // numbers for various RDBMS.
         int configuredDbms = TemporaryPersistentEntity.getConfiguredDbms();

         if (configuredDbms == 1 || configuredDbms == 2)
            MESSAGE_CHUNK_TO_BLOBID_STR = "CONVERT(numeric, messageChunk)";
         else if (configuredDbms == 3)
            MESSAGE_CHUNK_TO_BLOBID_STR= "TO_NUMBER(messageChunk)";
         else if (configuredDbms == 4)
            MESSAGE_CHUNK_TO_BLOBID_STR= "CAST(messageChunk as INT8) ";
         else if (configuredDbms == 5)
            MESSAGE_CHUNK_TO_BLOBID_STR= "INT(messageChunk)";

         // With code 3 the result is " = (select TO_NUMBER(messageChunk) from CxPBusObjMessage
         // where stateOwnerName = ? and connectorName = ? and queueIndex = ?)", ready for its
         // three key placeholders to be filled by replaceParms.
         SQUERY_STATE_MESSAGE_FOR_OWNER_AND_CONNECTOR = " = (select " +
                MESSAGE_CHUNK_TO_BLOBID_STR + " from " + MESSAGE_TABLE_NAME +
                " where stateOwnerName = ? " + "and connectorName = ? " +
                "and queueIndex = ?)";

         subQueriesInitialized = true;
      }
   }

   /**
    * Retrieve the failed BOs into a Vector including their connector names
    * and queue locations plus the message from the message table and the
    * name and verb of the BO from the queue table.
    *
    * @param connectorStatus status to filter on; 0 selects all unresolved statuses
    * @param vec           Result vector
    * @param predicate    select predicate to pass to query
    */
   public void loadWithMessage(int connectorStatus, CxVector vec, String predicate)
      throws PersistentBusObjStateException
   {
      // Two sessions are needed: ps holds the open join result while ps2 reads each row's BLOB in
      // mapFromVectorWithMessageAndFailure.
      PersistentSession ps = null;
      PersistentSession ps2 = null;
      try
      {
         ps = getConnection(0);
         ps2 = getConnection(0);
      }
      catch (InterchangeExceptions ex)
      {
         // Connection failures are wrapped and thrown at once, without retry.
         throw new PersistentBusObjStateException(ex.getExceptionObject());
      }
      
      CxVector statuses = null;
      String statementExtension = null;
      // Status 0 selects four statuses at once, passed as strings so they bind to the four
      // placeholders of the in-list.
      if (connectorStatus == 0)      // 0 means retrieve all unresolved statuses
      {
         // With database code 5 the status column is turned into trimmed character form so it
         // compares with the string parameters.
         if (TemporaryPersistentEntity.getConfiguredDbms() == 5)
         {
            statementExtension = " and rtrim(char(s.objectStatus)) in (?, ?, ?, ?) ";
         } else
         {
            statementExtension = " and s.objectStatus in (?, ?, ?, ?) ";

         }
         // The strings "2", "6", "9" and "4" fill the in-list in that order.
         statuses= new CxVector(4);
         statuses.addElement(Integer.toString(2));
         statuses.addElement(Integer.toString(6));
         statuses.addElement(Integer.toString(9));
         statuses.addElement(Integer.toString(4));
      } else
      {
         // A specific status binds one string; code 5 converts the parameter back to an integer
         // with INT(?).
         if (TemporaryPersistentEntity.getConfiguredDbms() == 5)
            statementExtension = " and s.objectStatus = INT(?) ";
         else
            statementExtension = " and s.objectStatus = ? ";
         statuses= new CxVector(1);
         statuses.addElement(Integer.toString(connectorStatus));
      }
      // Rebuilds the join name and fragment before the query text is assembled below.
      initJoinAccessors();

      // The retry count and base interval are read once from the engine's connection cache; tries
      // runs from 1 up to that count, and with a count of 3 and interval of 500 a run of deadlocks
      // sleeps 500 ms, then 1000 ms, then gives up on try 3.
      for (int tries = 1, retryLimit = EngineGlobals.getEngine().
               getConnectionCache().getDBDeadlockRetryCount(), 
               baseRetryInterval = EngineGlobals.getEngine().getConnectionCache().
               getDBDeadlockIntervalTime();
            tries <= retryLimit; tries++)
      {
         try
         {
            // predicate must not be null and is appended unchanged right after the status filter,
            // so it has to be SQL that can follow it; when it contains " OR " (upper case, with
            // spaces) the query adds distinct, which drops duplicate rows.
            if (predicate.indexOf(" OR ") == -1)
               ps.executeImmediate(" select " + JOIN_LOAD_FAILED_STATES_RESULT_SET +
                     JOIN_LOAD_FAILED_STATES_WITH_MESSAGE_ACCESSOR + statementExtension +
                     predicate + JOIN_LOAD_FAILED_STATES_WITH_CLAUSE, statuses);
            else
               ps.executeImmediate(" select distinct " + JOIN_LOAD_FAILED_STATES_RESULT_SET +
                     JOIN_LOAD_FAILED_STATES_WITH_MESSAGE_ACCESSOR + statementExtension +
                     predicate + JOIN_LOAD_FAILED_STATES_WITH_CLAUSE, statuses);

            // Each row becomes a new state object whose message BLOB is read through ps2; objects
            // are appended to vec in the query's order.
            while (ps.hasMoreElements())
            {
               PersistentBusObjState pbos = new PersistentBusObjState();
               pbos.mapFromVectorWithMessageAndFailure((CxVector)ps.nextElement(), ps2);
               vec.addElement(pbos);
            }
            // Success leaves the retry loop, and both sessions are released after it.
            break;
         }
         catch (PersistentBusObjStateException be)
         {
            // Failures while mapping a row are not retried: both sessions are released and the
            // exception goes back unchanged.
            ps.release();
            ps2.release();
            throw be;
         }
         catch (PersistentSessionException se) 
         {
            try
            {
               // Both sessions roll back before the failure is judged, so a retry starts from a
               // clean transaction.
               ps.rollback();
               ps2.rollback();
               // A failure that is not a deadlock, and the final deadlock on the last try, are
               // thrown into the catch below, which releases both sessions and reports message
               // 7029 with the cause.
               if (se.isThisADeadlockException())
               {
               
                  // On the last allowed try the deadlock is logged as message 5532 and ends the
                  // retries.
                  if (tries == retryLimit)
                  {                 
                     CxContext.log.logMsg(CxContext.msgs.generateMsg(
                                          5532, 7, se.getMessage()));
                     throw se;
                  }
   
                  CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 5, se.toString()));
                  CxContext.trace.debugOutput(">>>>PersistentBusObjState deadlock retry " + tries + "times, " +
                        "sleep " + (200 * tries) + " milliseconds.");
   
                  // Message 5534 receives the try number and the sleep in milliseconds as its two
                  // arguments.
                  Vector messageArgs = new Vector();
                  messageArgs.add((new Integer(tries)).toString());
                  messageArgs.add((new Integer(tries * baseRetryInterval)).toString());
                  CxContext.log.logMsg(CxContext.msgs.generateMsg(5534, 
                                                                  1,
                                                                  messageArgs));
                  // The sleep is tries times the base interval, so with an interval of 200 the
                  // waits are 200, 400, 600 ms and so on.
                  Thread.currentThread().sleep(tries * baseRetryInterval); 
               } else
                  throw se;
            } catch (Exception e)
            {
               ps.release();
               ps2.release();
               throw new PersistentBusObjStateException(
                     msg.generateMsg(7029, 6,
                     " ", se.getMessage()), se);
            }
         }
      }
      // Reached after the break; when the configured retry count is below 1 the loop body never
      // runs and vec comes back unchanged.
      ps.release();
      ps2.release();
   }

   /**
    * Counts the unresolved events matching the given status and predicate.
    * A status of 0 counts the statuses 2, 6 and 4.
    *
    * @return  The number of matching events.
    */
   public int countUnresolvedEvents(int connectorStatus, String predicate) throws PersistentBusObjStateException
   {
      // Counts rows of the same join that loadWithMessage reads, using one session because no BLOB
      // is read.
      PersistentSession ps;
      try
      {
         ps = getConnection(0);
      }
      catch (InterchangeExceptions iex)
      {
         throw new PersistentBusObjStateException(iex.getExceptionObject());
      }
      for (int tries = 1, retryLimit = EngineGlobals.getEngine().
            getConnectionCache().getDBDeadlockRetryCount(), 
            baseRetryInterval = EngineGlobals.getEngine().getConnectionCache().
            getDBDeadlockIntervalTime();
            tries <= retryLimit; tries++)
      {
         try
         {
            String statementExtension = null;
            CxVector statuses = null;
            // Status 0 counts three statuses, 2, 6 and 4, one fewer than loadWithMessage selects
            // for the same argument.
            if (connectorStatus == 0)      // 0 means count all unresolved statuses
            {
                  if (TemporaryPersistentEntity.getConfiguredDbms() == 5)
                  {
                      statementExtension = " and rtrim(char(s.objectStatus)) in (?, ?, ?) ";
                  } else
                  {
                      statementExtension = " and s.objectStatus in (?, ?, ?) ";
      
                  }
                  statuses= new CxVector(3);
                  statuses.addElement(Integer.toString(2));
                  statuses.addElement(Integer.toString(6));
                  statuses.addElement(Integer.toString(4));
            } else
            {
                  // Code 5 compares the trimmed character form of the status with the string
                  // parameter.
                  if (TemporaryPersistentEntity.getConfiguredDbms() == 5)
                     statementExtension = " and rtrim(char(s.objectStatus)) = ? ";
                  else
                     statementExtension = " and s.objectStatus = ? ";
                  statuses= new CxVector(1);
                  statuses.addElement(Integer.toString(connectorStatus));
            }
            // The fragment is rebuilt inside the loop, so each retry uses the same text.
            initJoinAccessors();
            // Both query forms return a single row holding the count.
            if (predicate.indexOf(" OR ") == -1)
               ps.executeImmediate(" select count(*) " + JOIN_LOAD_FAILED_STATES_WITH_MESSAGE_ACCESSOR + statementExtension +
                     predicate, statuses);
            else
               ps.executeImmediate(" select distinct count(*) " + JOIN_LOAD_FAILED_STATES_WITH_MESSAGE_ACCESSOR + statementExtension +
                     predicate, statuses);
            // The count comes back as an Integer in the first column; no row at all counts as 0.
            if (ps.hasMoreElements())
            {
               Integer count = (Integer)((CxVector)ps.nextElement()).firstElement();
               ps.release();
               return count.intValue();
            }
            ps.release();
            return 0;
         }
         catch (PersistentSessionException se)
         {
            try
            {
               ps.rollback();
               if (se.isThisADeadlockException())
               {
               
                  // On the last try the session is released and the exception thrown, which the
                  // catch below turns into message 7029.
                  if (tries == retryLimit)
                  {                 
                     CxContext.log.logMsg(CxContext.msgs.generateMsg(
                                          5532, 7, se.getMessage()));
                     ps.release();
                     throw se;
                  }
   
                  CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 5, se.toString()));
                  CxContext.trace.debugOutput(">>>>PersistentBusObjState deadlock retry " + tries + "times, " +
                        "sleep " + (200 * tries) + " milliseconds.");
   
                  Vector messageArgs = new Vector();
                  messageArgs.add((new Integer(tries)).toString());
                  messageArgs.add((new Integer(tries * baseRetryInterval)).toString());
                  CxContext.log.logMsg(CxContext.msgs.generateMsg(5534, 
                                                                  1,
                                                                  messageArgs));
                  Thread.currentThread().sleep(tries * baseRetryInterval); 
               } else
                  throw se;
            } catch (Exception e)
            {
               ps.release();
               throw new PersistentBusObjStateException(
                     msg.generateMsg(7029, 6,
                     " ", se.getMessage()));
            }
         }
      }
      // Only reached when the configured retry count is below 1, since every pass of the loop
      // either returns or throws.
      return 0;
   }

   /**
    * Returns the highest queue index stored for the given connector.
    *
    * @return  The highest queue index, or -1 if there is none.
    */
   public int maxQueueIndexForConnector(String connectorName) throws PersistentBusObjStateException
   {
      // Uses the registered GET_LAST_QUEUE_INDEX_FOR_CONNECTOR accessor, which needs
      // registerSpecialAccessors to have run on the session pool beforehand.
      PersistentSession ps;
      try
      {
         ps = getConnection(0);
      }
      catch (InterchangeExceptions iex)
      {
         throw new PersistentBusObjStateException(iex.getExceptionObject());
      }
      for (int tries = 1, retryLimit = EngineGlobals.getEngine().
            getConnectionCache().getDBDeadlockRetryCount(), 
            baseRetryInterval = EngineGlobals.getEngine().getConnectionCache().
            getDBDeadlockIntervalTime();
            tries <= retryLimit; tries++)
      {
         try
         {
            // Starts at -1 so that a connector with no rows, whose max() column is null, returns
            // -1.
            int max = -1;
            CxVector cxv= new CxVector(1);
            cxv.addElement(connectorName);
   
            ps.doService(GET_LAST_QUEUE_INDEX_FOR_CONNECTOR, cxv);
            if (ps.hasMoreElements())
            {
               CxVector resultVec = (CxVector)ps.nextElement();
               // The null check covers the single row that max() returns over no matching rows.
               if (resultVec.elementAt(0) != null)
                  max = ((Integer)resultVec.elementAt(0)).intValue();
            }
            ps.release();
            return max;
         }
         catch (PersistentSessionException se)
         {
            try
            {
               ps.rollback();
               if (se.isThisADeadlockException())
               {
               
                  if (tries == retryLimit)
                  {                 
                     CxContext.log.logMsg(CxContext.msgs.generateMsg(
                                          5532, 7, se.getMessage()));
                     ps.release();
                     throw se;
                  }
   
                  CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 5, se.toString()));
                  CxContext.trace.debugOutput(">>>>PersistentBusObjState deadlock retry " + tries + "times, " +
                        "sleep " + (200 * tries) + " milliseconds.");
   
                  Vector messageArgs = new Vector();
                  messageArgs.add((new Integer(tries)).toString());
                  messageArgs.add((new Integer(tries * baseRetryInterval)).toString());
                  CxContext.log.logMsg(CxContext.msgs.generateMsg(5534, 
                                                                  1,
                                                                  messageArgs));
                  Thread.currentThread().sleep(tries * baseRetryInterval); 
               } else
                  throw se;
            } catch (Exception e)
            {
               ps.release();
               throw new PersistentBusObjStateException(
                     msg.generateMsg(7029, 6,
                     " ", se.getMessage()));
            }
         }
      }
      // Only reached when the configured retry count is below 1.
      return -1;
   }

   /**
    * Loads the states with status 1, filtered by state owner name if one is given.
    *
    * @param vec           result vector
    * @param predicate     state owner name to filter on, or null
    */
   public void load(CxVector vec, String predicate) throws PersistentBusObjStateException
   {
      // Delegates with onlyFailing false, so only status 1 rows are loaded.
      load(vec, predicate, false);
      return;
   }

   /**
    * Loads the states with status 1 and, if "onlyFailing" is set to true,
    * also those with status 6.
    */
   public void load(CxVector vec,
                    String predicate,
                    boolean onlyFailing) throws PersistentBusObjStateException
   {
      PersistentSession ps;
      CxVector cxv;
      // Remembers how many entries vec had on entry so a deadlock retry can drop rows added by the
      // failed attempt.
      int loaded = vec.size();
      try 
      {
         ps = getConnection(0);
      }
      catch (InterchangeExceptions iex) 
      {
         throw new PersistentBusObjStateException(iex.getExceptionObject());
      }

      for (int tries = 1, retryLimit = EngineGlobals.getEngine().
            getConnectionCache().getDBDeadlockRetryCount(), 
            baseRetryInterval = EngineGlobals.getEngine().getConnectionCache().
            getDBDeadlockIntervalTime();
            tries <= retryLimit; tries++)
      {
         try
         {
            // With an owner name, PREDICATE_RETRIEVE binds owner and status; without one,
            // RETRIEVE_STATES binds only the status.
            if (predicate != null) 
            {
               cxv = new CxVector(2);
               cxv.addElement(predicate);
               cxv.addElement(new Integer(1));
               ps.doService(PREDICATE_RETRIEVE, cxv);
            } else 
            {
               cxv = new CxVector(1);
               cxv.addElement(new Integer(1));
               ps.doService(RETRIEVE_STATES, cxv);
            }
      
            // Each row goes through the private constructor; a mapping failure releases the
            // session and is thrown without retry.
            while (ps.hasMoreElements())
               try
               {
                  vec.addElement(new PersistentBusObjState((CxVector)ps.nextElement()));
               } catch (PersistentBusObjStateException pbe)
               {
                  ps.release();
                  throw pbe;
               }
      
            // The second pass reuses cxv and only swaps its status slot to 6, index 1 when an
            // owner is bound and index 0 otherwise, so vec gets status 1 rows first, then status 6
            // rows, each in queue index order.
            if (onlyFailing) 
            {
               if (predicate != null) 
               {
                  cxv.setElementAt(new Integer(6), 1);
                  ps.doService(PREDICATE_RETRIEVE, cxv);
               } else 
               {
                  cxv.setElementAt(new Integer(6), 0);
                  ps.doService(RETRIEVE_STATES, cxv);
               }

               while (ps.hasMoreElements())
                  try
                  {
                     vec.addElement(new PersistentBusObjState((CxVector)ps.nextElement()));
                  } catch (PersistentBusObjStateException pbe)
                  {
                     ps.release();
                     throw pbe;
                  }
            }
      
            ps.release();
            return;
         }
         catch (PersistentSessionException e) 
         {
            try
            {
               ps.rollback();
               if (e.isThisADeadlockException())
               {
               
                  if (tries == retryLimit)
                  {                 
                     CxContext.log.logMsg(CxContext.msgs.generateMsg(
                                          5532, 7, e.getMessage()));
                     ps.release();
                     throw e;
                  }
   
                  CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 5, e.toString()));
                  CxContext.trace.debugOutput(">>>>PersistentBusObjState deadlock retry " + tries + "times, " +
                        "sleep " + (200 * tries) + " milliseconds.");
   
                  Vector messageArgs = new Vector();
                  messageArgs.add((new Integer(tries)).toString());
                  messageArgs.add((new Integer(tries * baseRetryInterval)).toString());
                  CxContext.log.logMsg(CxContext.msgs.generateMsg(5534, 
                                                                  1,
                                                                  messageArgs));
                  // Truncating to the size on entry keeps a retried load from adding the same rows
                  // twice.
                  vec.setSize(loaded);
                  Thread.currentThread().sleep(tries * baseRetryInterval); 
               } else
                  throw e;
            } catch (Exception e2)
            {
               ps.release();
               // Message 7029 names the owner filter, or a single space when none was given.
               throw new PersistentBusObjStateException(
                     msg.generateMsg(7029, 6,
                     (predicate == null ? " " : predicate), e.getMessage()));
            }
         }
      }
   }

   /**
    * Convenience method for load(vec, predicate). Takes no predicate param.
    */
   public void load(CxVector vec) throws PersistentBusObjStateException
   {
      // Loads every owner's status 1 rows.
      load(vec, null);
   }

   /**
    * Writes this state and its message using a new connection, retrying
    * on deadlock.
    */
   public void write() throws PersistentBusObjStateException
   {
      // Takes its own session and commits nothing itself; write(ps) does the inserts on it.
      PersistentSession ps;
      try 
      {
         ps = getConnection(0);
      }
      catch (InterchangeExceptions iex) 
      {
         throw new PersistentBusObjStateException(iex.getExceptionObject());
      }

      for (int tries = 1, retryLimit = EngineGlobals.getEngine().
            getConnectionCache().getDBDeadlockRetryCount(), 
            baseRetryInterval = EngineGlobals.getEngine().getConnectionCache().
            getDBDeadlockIntervalTime();
            tries <= retryLimit; tries++)
      {
         try
         {
            // Writes the state row and its message on this session, then releases it and leaves
            // the loop.
            write(ps);
            ps.release();
            break;
         }
         catch (PersistentBusObjStateException e) 
         {
            // A deadlock can only be detected when the exception carries a session exception;
            // without one, or when it is not a deadlock, the exception is thrown and the catch
            // below wraps it with its message.
            PersistentSessionException ex = e.getPersistentSessionExceptionObject();
            try
            {
               ps.rollback();
               if (ex != null 
                   && ex.isThisADeadlockException())
               {
                  if (tries == retryLimit)
                  {
                     CxContext.log.logMsg(CxContext.msgs.generateMsg(
                                          5532, 7, e.getMessage()));
                     ps.release();
                     throw e;
                  }
   
                  CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 5, e.toString()));
                  CxContext.trace.debugOutput(">>>>PersistentBusObjState deadlock retry " + tries + "times, " +
                        "sleep " + (200 * tries) + " milliseconds.");
   
                  Vector messageArgs = new Vector();
                  messageArgs.add((new Integer(tries)).toString());
                  messageArgs.add((new Integer(tries * baseRetryInterval)).toString());
                  CxContext.log.logMsg(CxContext.msgs.generateMsg(5534, 
                                                                  1,
                                                                  messageArgs));
                  Thread.currentThread().sleep(tries * baseRetryInterval); 
               } else
                  throw e;
            } catch (Exception e2)
            {
                ps.release();
                throw new PersistentBusObjStateException(e2.getMessage());
            }
         } 
         catch (InterchangeExceptions iex) 
         {
            ps.release();
            throw new PersistentBusObjStateException(iex.getExceptionObject());
         }
      }
   }
   /**
    * Write a new persistent BO state and its message, if any.
    */
   public void write(PersistentSession ps) throws PersistentBusObjStateException
   {
      try 
      {
         // The state row is inserted before the message, both on the caller's session, so a
         // failure in either surfaces from this call.
         ps.doService(WRITE, mapToVector());
         writeStateMessage(ps);
         return;
      }
      catch (PersistentSessionException e) 
      {
         // Keeps the session exception as the cause, which write() inspects for a deadlock.
         throw new PersistentBusObjStateException(e.getExceptionObject(), e);     
      }
   }
   
   private void writeStateMessage(PersistentSession ps) throws PersistentBusObjStateException
   {
      PersistentBlob stateMessageBlob = null;

      try
      {
         // A null message writes neither a BLOB nor a message row.
         if (stateMessage != null)            // only write if there is a message
         {
            stateMessageBlob = new PersistentBlob("CxWipBlobs");
            // The BLOB is created first so that its id is set in blobID before mapToMessageVector
            // puts it in the message row.
            blobID = stateMessageBlob.createBLOB(ps, stateMessage);
            ps.doService(INSERT_STATE_MESSAGE, mapToMessageVector());
         }
      }
      catch (StringIndexOutOfBoundsException e)
      {
         // ignored: the message is not written
      }
      catch (PersistentSessionException e) 
      {
         throw new PersistentBusObjStateException(e.getExceptionObject(), e);     
      }
      catch (InterchangeExceptions iex) 
      {      
         throw new PersistentBusObjStateException(iex.getExceptionObject());     
      }
   }
   
   
   /**
    * Updates the status and failure time of this state and stores its
    * message, if any, updating the existing BLOB or creating a new one.
    */

   public void update(PersistentSession ps) throws PersistentBusObjStateException
   {
      try 
      {
         // Binding order follows UPDATE_ACCESSOR; the failure time is always the current time,
         // whatever the new status is.
         CxVector cxv = new CxVector();
         cxv.addElement(new Integer(stateStatus));
         cxv.addElement(new Timestamp((new Date()).getTime()));
         cxv.addElement(stateOwnerName);
         cxv.addElement(connectorName);
         cxv.addElement(new Integer(queueIndex));
         ps.doService(UPDATE, cxv);

         PersistentBlob stateMessageBlob = null;

         // When the message is null, any stored message is left as it is.
         if (stateMessage != null)
         {
            cxv.removeAllElements();
            cxv.addElement(stateOwnerName);
            cxv.addElement(connectorName);
            cxv.addElement(new Integer(queueIndex));

            // Looks up the existing message row so an already stored BLOB is updated rather than
            // duplicated.
            ps.doService(GET_STATE_MESSAGE, cxv);
            if (ps.hasMoreElements())
            {
               CxVector r = (CxVector)ps.nextElement();
               // Element 1 is the messageChunk column, holding the BLOB id as a decimal string; a
               // null column counts as no BLOB.
               if (r.elementAt(1) != null)
                  blobID = Long.parseLong((String)r.elementAt(1));
               else
                  blobID = 0;
            } else
            {
               blobID = 0;                 // no message stored yet
            }
            stateMessageBlob = new PersistentBlob("CxWipBlobs");

            // A positive id updates that BLOB in place; an id of 0, including a chunk value of
            // "0", creates a new BLOB and inserts a message row pointing to it.
            if (blobID > 0)   // have a BO message already, so update it
            {
               stateMessageBlob.updateBLOB(ps, blobID, stateMessage);
            } else            // first time a BO message is saved for this state
            {
               blobID = stateMessageBlob.createBLOB(ps, stateMessage);
               ps.doService(INSERT_STATE_MESSAGE, mapToMessageVector());
            }
         }
      } catch (PersistentSessionException e) 
      {
         throw new PersistentBusObjStateException(e.getExceptionObject(), e);     
      }
      catch (InterchangeExceptions iex) 
      {      
         throw new PersistentBusObjStateException(iex.getExceptionObject());     
      }
   }

   /**
    * params must follow the accessor's placeholders: new status, then connector or owner, then the
    * status to replace.
    */
   public void updateWIPState(PersistentSession ps, CxVector params, short fiterByType)
      throws PersistentSessionException
   {
      // The two checks are independent, and a filter value other than BY_CONNECTOR or BY_OWNER
      // runs nothing.
      if (fiterByType == BY_CONNECTOR)
         ps.doService(UPDATE_RESUBMISSION_STATES_FOR_CONNECTOR, params);
      if (fiterByType == BY_OWNER)
         ps.doService(UPDATE_RESUBMISSION_STATES_FOR_STATE_OWNER, params);
   }

   public void delete(PersistentSession ps) throws PersistentBusObjStateException
   {
      try 
      {
         CxVector cxv = null;
         cxv = new CxVector();
         // The same key vector serves all three statements: state delete, BLOB delete and message
         // delete.
         cxv.addElement(stateOwnerName);
         cxv.addElement(connectorName);
         cxv.addElement(new Integer(queueIndex));

         ps.doService(DELETE, cxv);

         // If no state row matched, message 2117 is thrown before the BLOB or message row is
         // touched.
         if (ps.getUpdateCount() <= 0)
            throw new PersistentBusObjStateException(
               msg.generateMsg(2117, 6, "persistent business object state",
                  stateOwnerName + ":" + connectorName, ""));

         // Need to manage the delete of the BO state message.
         // First delete the BLOB then its entry in the Message table.
         PersistentBlob blob = new PersistentBlob("CxWipBlobs");
         // replaceParms puts the key values into the static subquery, giving deleteBLOB a
         // condition that selects the BLOB id stored in this key's message row; it relies on
         // initSubQueryStrings having run.
         blob.deleteBLOB(ps,
                         ps.replaceParms(SQUERY_STATE_MESSAGE_FOR_OWNER_AND_CONNECTOR, cxv));

         // The message row goes last, after the BLOB it names has been deleted.
         ps.doService(DELETE_STATE_MESSAGE, cxv);
      } catch (PersistentSessionException e) 
      {
         throw new PersistentBusObjStateException(e.getExceptionObject(), e);
      }
      catch (InterchangeExceptions iex) 
      {      
         throw new PersistentBusObjStateException(msg.generateMsg(
            2117, 6, "persistent business object state", stateOwnerName + ":" +
            connectorName, iex.getMessage()));     
      }
   }

   /**
    * This method returns the number of states in this queue with the given status
    */
   public int howManyFailedEventRecords(String conName, int qIndex, int filterType) 
            throws PersistentBusObjStateException 
   {
      // filterType is bound as the objectStatus value to count, so any status code can be counted,
      // not only failures.
      PersistentSession ps = null;
      try
      {
         ps = getConnection(0);
      } catch (InterchangeExceptions iex)
      {
         throw new PersistentBusObjStateException(iex.getExceptionObject());
      }
      CxVector cxv = new CxVector(3);
      cxv.addElement(conName);
      cxv.addElement(new Integer(qIndex));
      cxv.addElement(new Integer(filterType));

      for (int tries = 1, retryLimit = EngineGlobals.getEngine().
            getConnectionCache().getDBDeadlockRetryCount(), 
            baseRetryInterval = EngineGlobals.getEngine().getConnectionCache().
            getDBDeadlockIntervalTime();
            tries <= retryLimit; tries++)
      {
         try
         {
            // One row with the count comes back; no row counts as 0.
            ps.doService(COUNT_PRED_STATES, cxv);
            if (ps.hasMoreElements())
            {
               CxVector vec = (CxVector)ps.nextElement();
               Integer count = (Integer)vec.firstElement();
               ps.release();
               return count.intValue();
            }
            ps.release();
            return 0;
         }
         catch (PersistentSessionException e)
         {
            try
            {
               ps.rollback();
               if (e.isThisADeadlockException())
               {
               
                  if (tries == retryLimit)
                  {                 
                     CxContext.log.logMsg(CxContext.msgs.generateMsg(
                                          5532, 7, e.getMessage()));
                     // This throw, like a non-deadlock failure, is caught below, which releases
                     // the session and wraps the session exception.
                     throw e;
                  }
   
                  CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 5, e.toString()));
                  CxContext.trace.debugOutput(">>>>PersistentBusObjState deadlock retry " + tries + "times, " +
                        "sleep " + (200 * tries) + " milliseconds.");
   
                  Vector messageArgs = new Vector();
                  messageArgs.add((new Integer(tries)).toString());
                  messageArgs.add((new Integer(tries * baseRetryInterval)).toString());
                  CxContext.log.logMsg(CxContext.msgs.generateMsg(5534, 
                                                                  1,
                                                                  messageArgs));
                  Thread.currentThread().sleep(tries * baseRetryInterval); 
               } else
                  throw e;
            } catch (Exception e2)
            {
               ps.release();
               throw new PersistentBusObjStateException(e.getExceptionObject(), e);
            }
         }
      }
      // Only reached when the configured retry count is below 1.
      return 0;
   }
   /**
    * This method returns the number entries in this queue
    */
   public int howManyStateRecords(String conName, int qIndex) throws PersistentBusObjStateException {
      // Counts all rows for one connector and queue index, with no status filter.
      PersistentSession ps = null;
      try
      {
         ps = getConnection(0);
      } catch (InterchangeExceptions iex)
      {
         throw new PersistentBusObjStateException(iex.getExceptionObject());
      }
      CxVector cxv = new CxVector(2);
      cxv.addElement(conName);
      cxv.addElement(new Integer(qIndex));

      for (int tries = 1, retryLimit = EngineGlobals.getEngine().
            getConnectionCache().getDBDeadlockRetryCount(), 
            baseRetryInterval = EngineGlobals.getEngine().getConnectionCache().
            getDBDeadlockIntervalTime();
            tries <= retryLimit; tries++)
      {
         try
         {
            // Same single-row count handling as howManyFailedEventRecords.
            ps.doService(COUNTSTATES, cxv);
            if (ps.hasMoreElements())
            {
               CxVector vec = (CxVector)ps.nextElement();
               Integer count = (Integer)vec.firstElement();
               ps.release();
               return count.intValue();
            }
            ps.release();
            return 0;
         }
         catch (PersistentSessionException e)
         {
            try
            {
               ps.rollback();
               if (e.isThisADeadlockException())
               {
               
                  if (tries == retryLimit)
                  {                 
                     CxContext.log.logMsg(CxContext.msgs.generateMsg(
                                          5532, 7, e.getMessage()));
                     throw e;
                  }
   
                  CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 5, e.toString()));
                  CxContext.trace.debugOutput(">>>>PersistentBusObjState deadlock retry " + tries + "times, " +
                        "sleep " + (200 * tries) + " milliseconds.");
   
                  Vector messageArgs = new Vector();
                  messageArgs.add((new Integer(tries)).toString());
                  messageArgs.add((new Integer(tries * baseRetryInterval)).toString());
                  CxContext.log.logMsg(CxContext.msgs.generateMsg(5534, 
                                                                  1,
                                                                  messageArgs));
                  Thread.currentThread().sleep(tries * baseRetryInterval); 
               } else
                  throw e;
            } catch (Exception e2)
            {
               ps.release();
               throw new PersistentBusObjStateException(e.getExceptionObject(), e);
            }
         }
      }
      // Only reached when the configured retry count is below 1.
      return 0;
   }

   /**
    * Appends the status 1 rows of one connector to vec, in queue index order.
    */
   public void statesForConnector(CxVector vec, String conName) throws PersistentBusObjStateException {
      PersistentSession ps;
      try 
      {
         ps = getConnection(0);
      }
      catch (InterchangeExceptions iex) 
      {
         throw new PersistentBusObjStateException(iex.getExceptionObject());
      }

      for (int tries = 1, retryLimit = EngineGlobals.getEngine().
            getConnectionCache().getDBDeadlockRetryCount(), 
            baseRetryInterval = EngineGlobals.getEngine().getConnectionCache().
            getDBDeadlockIntervalTime();
            tries <= retryLimit; tries++)
      {
         try
         {
            CxVector cxv = new CxVector(1);
            cxv.addElement(conName);
            // Status 1 is bound after the connector name, matching RETRIEVE_STATES_FOR_CONNECTOR.
            cxv.addElement(new Integer(1));

            ps.doService(RETRIEVE_STATES_FOR_CONNECTOR, cxv);

            // A mapping failure releases the session and is thrown without retry.
            while (ps.hasMoreElements())
               try 
               {
                  vec.addElement(new PersistentBusObjState((CxVector)ps.nextElement()));
               } catch (PersistentBusObjStateException pbe) 
               {
                  ps.release();
                  throw pbe;
               }

            ps.release();
            return;
         }
         catch (PersistentSessionException e) 
         {
            try
            {
               ps.rollback();
               if (e.isThisADeadlockException())
               {
               
                  if (tries == retryLimit)
                  {                 
                     CxContext.log.logMsg(CxContext.msgs.generateMsg(
                                          5532, 7, e.getMessage()));
                     throw e;
                  }
   
                  CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 5, e.toString()));
                  CxContext.trace.debugOutput(">>>>PersistentBusObjState deadlock retry " + tries + "times, " +
                        "sleep " + (200 * tries) + " milliseconds.");
   
                  Vector messageArgs = new Vector();
                  messageArgs.add((new Integer(tries)).toString());
                  messageArgs.add((new Integer(tries * baseRetryInterval)).toString());
                  CxContext.log.logMsg(CxContext.msgs.generateMsg(5534, 
                                                                  1,
                                                                  messageArgs));
                  Thread.currentThread().sleep(tries * baseRetryInterval); 
               } else
                  throw e;
            } catch (Exception e2)
            {
               ps.release();
               // Message 7029 names the connector when retries are exhausted or the failure is not
               // a deadlock.
               throw new PersistentBusObjStateException(
                     msg.generateMsg(7029, 6,
                     conName, e.getMessage()), e);
            }
         }
      }
   }

   /**
    * Set only by a joined load in loadWithMessage; null on objects built any other way.
    */
   public String getBusObjName() throws PersistentBusObjStateException
   {
      return busObjName;
   }
   public String getBusObjVerb() throws PersistentBusObjStateException
   {
      return busObjVerb;
   }
   public String getFailureDateTime() throws PersistentBusObjStateException
   {
      // Also filled only by a joined load.
      return failureDateTime;
   }
   /**
    * Appends every status 1 row for the connector and queue index to vec, each mapped through the
    * private constructor.
    */
   public void getStateForConnectorAndQueueIndex(CxVector vec, String conName, int qIndex)
         throws PersistentBusObjStateException
   {
      PersistentSession ps;
      try 
      {
         ps = getConnection(0);
      }
      catch (InterchangeExceptions iex) 
      {
         throw new PersistentBusObjStateException(iex.getExceptionObject());
      }
      for (int tries = 1, retryLimit = EngineGlobals.getEngine().
            getConnectionCache().getDBDeadlockRetryCount(), 
            baseRetryInterval = EngineGlobals.getEngine().getConnectionCache().
            getDBDeadlockIntervalTime();
            tries <= retryLimit; tries++)
      {
         try
         {
            CxVector cxv = new CxVector(3);
            cxv.addElement(conName);
            cxv.addElement(new Integer(qIndex));
            // Status 1 is the only status this method looks for.
            cxv.addElement(new Integer(1));

            ps.doService(GET_STATE_FOR_CONNECTOR_AND_QUEUE_INDEX, cxv);
            while (ps.hasMoreElements())
               try 
               {
                  vec.addElement(new PersistentBusObjState((CxVector)ps.nextElement()));
               } catch (PersistentBusObjStateException pbe) 
               {
                  ps.release();
                  throw pbe;
               }
            ps.release();
            return;
         }
         catch (PersistentSessionException e) 
         {
            try
            {
               ps.rollback();
               if (e.isThisADeadlockException())
               {
               
                  if (tries == retryLimit)
                  {                 
                     CxContext.log.logMsg(CxContext.msgs.generateMsg(
                                          5532, 7, e.getMessage()));
                     throw e;
                  }
   
                  CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 5, e.toString()));
                  CxContext.trace.debugOutput(">>>>PersistentBusObjState deadlock retry " + tries + "times, " +
                        "sleep " + (200 * tries) + " milliseconds.");
   
                  Vector messageArgs = new Vector();
                  messageArgs.add((new Integer(tries)).toString());
                  messageArgs.add((new Integer(tries * baseRetryInterval)).toString());
                  CxContext.log.logMsg(CxContext.msgs.generateMsg(5534, 
                                                                  1,
                                                                  messageArgs));
                  Thread.currentThread().sleep(tries * baseRetryInterval); 
               } else
                  throw e;
            } catch (Exception e2)
            {
               ps.release();
               throw new PersistentBusObjStateException(
                     msg.generateMsg(7029, 6,
                     conName, e.getMessage()), e);
            }
         }
      }
   }



   /**
    * This method tells you if an untransportable event with a particular queue index on a particular
    * connector is an unresolved event.
    *
    * @param conName        name of the connector on which to filter events.
    * @param qIndex         queueIndex of the event
    */
   public boolean isItAnUnresolvedEvent(String conName, int qIndex) 
                          throws PersistentBusObjStateException 
   {
      // Answers with a plain existence check, so the statement's rows are not mapped.
      PersistentSession ps =  null;
      boolean bResult = false;
      try
      {
         ps = getConnection(0);
      } catch (InterchangeExceptions iex)
      {
         throw new PersistentBusObjStateException(iex.getExceptionObject());
      }

      for (int tries = 1, retryLimit = EngineGlobals.getEngine().
            getConnectionCache().getDBDeadlockRetryCount(), 
            baseRetryInterval = EngineGlobals.getEngine().getConnectionCache().
            getDBDeadlockIntervalTime();
            tries <= retryLimit; tries++)
      {
         try
         {
            CxVector cxv = new CxVector(6);
            cxv.addElement(conName);
            cxv.addElement(new Integer(qIndex));
            // The four status codes fill the in-list of the accessor in the order 2, 6, 9, 4.
            cxv.addElement(new Integer(2));
            cxv.addElement(new Integer(6));
            cxv.addElement(new Integer(9));
            cxv.addElement(new Integer(4));
   
            ps.doService(UNRESOLVED_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX, cxv);
            // Any returned row makes the answer true; the row contents are not read.
            if (ps.hasMoreElements())
               bResult = true;
            ps.release();
            return bResult;
         }
         catch (PersistentSessionException e)
         {
            try
            {
               ps.rollback();
               if (e.isThisADeadlockException())
               {
               
                  if (tries == retryLimit)
                  {                 
                     CxContext.log.logMsg(CxContext.msgs.generateMsg(
                                          5532, 7, e.getMessage()));
                     throw e;
                  }
   
                  CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 5, e.toString()));
                  CxContext.trace.debugOutput(">>>>PersistentBusObjState deadlock retry " + tries + "times, " +
                        "sleep " + (200 * tries) + " milliseconds.");
   
                  Vector messageArgs = new Vector();
                  messageArgs.add((new Integer(tries)).toString());
                  messageArgs.add((new Integer(tries * baseRetryInterval)).toString());
                  CxContext.log.logMsg(CxContext.msgs.generateMsg(5534, 
                                                                  1,
                                                                  messageArgs));
                  Thread.currentThread().sleep(tries * baseRetryInterval); 
               } else
                  throw e;
            } catch (Exception e2)
            {
               ps.release();
               throw new PersistentBusObjStateException(
                     msg.generateMsg(7029, 6,
                     conName, e.getMessage()), e);
            }
         }
      }
      // Only reached when the configured retry count is below 1, leaving the initial false.
      return bResult;
   }

   /**
    * This method tells you if an event with a particular queue index on a particular
    * connector is in transit at runtime (status 7).
    *
    * @param conName        name of the connector on which to filter events.
    * @param qIndex         queueIndex of the event
    */
   public boolean isItAnInTransitRuntimeEvent(String conName, int qIndex) 
                          throws PersistentBusObjStateException 
   {
      // Same existence check as isItAnUnresolvedEvent, for status 7 only.
      PersistentSession ps =  null;
      boolean bResult = false;
      try
      {
         ps = getConnection(0);
      } catch (InterchangeExceptions iex)
      {
         throw new PersistentBusObjStateException(iex.getExceptionObject());
      }

      for (int tries = 1, retryLimit = EngineGlobals.getEngine().
            getConnectionCache().getDBDeadlockRetryCount(), 
             baseRetryInterval = EngineGlobals.getEngine().getConnectionCache().
            getDBDeadlockIntervalTime();
            tries <= retryLimit; tries++)
      {
         try
         {
            CxVector cxv = new CxVector(6);
            cxv.addElement(conName);
            cxv.addElement(new Integer(qIndex));
            // Status 7 fills the single status placeholder.
            cxv.addElement(new Integer(7));
   
            ps.doService(INTRANSIT_RUNTIME_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX, cxv);
            if (ps.hasMoreElements())
               bResult = true;
            ps.release();
            return bResult;
         }
         catch (PersistentSessionException e)
         {
            try
            {
               ps.rollback();
               if (e.isThisADeadlockException())
               {
               
                  if (tries == retryLimit)
                  {                 
                     CxContext.log.logMsg(CxContext.msgs.generateMsg(
                                          5532, 7, e.getMessage()));
                     throw e;
                  }
   
                  CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 5, e.toString()));
                  CxContext.trace.debugOutput(">>>>PersistentBusObjState deadlock retry " + tries + "times, " +
                        "sleep " + (200 * tries) + " milliseconds.");
   
                  Vector messageArgs = new Vector();
                  messageArgs.add((new Integer(tries)).toString());
                  messageArgs.add((new Integer(tries * baseRetryInterval)).toString());
                  CxContext.log.logMsg(CxContext.msgs.generateMsg(5534, 
                                                                  1,
                                                                  messageArgs));
                  Thread.currentThread().sleep(tries * baseRetryInterval); 
               } else
                  throw e;
            } catch (Exception e2)
            {
               ps.release();
               throw new PersistentBusObjStateException(
                     msg.generateMsg(7029, 6,
                     conName, e.getMessage()), e);
            }
         }
      }
      // Only reached when the configured retry count is below 1.
      return bResult;
   }

   /**
    * Reads the first four columns of a state row by position; the fifth, failureDateTime, is not
    * kept.
    */
   private void mapFromVector(CxVector vec) throws PersistentBusObjStateException
   {
      int index = 0;

      try 
      {
         stateOwnerName = (String)vec.elementAt(index++);
         connectorName = (String)vec.elementAt(index++);
         queueIndex = ((Integer)vec.elementAt(index++)).intValue();
         Integer intDefaultChk = (Integer)vec.elementAt(index++);
         // A null status reads as 1, the same value used as the column default when
         // upgradeStateTable adds objectStatus.
         if (intDefaultChk != null)
            stateStatus = intDefaultChk.intValue(); 
         else
            stateStatus = 1;
      } catch (ArrayIndexOutOfBoundsException aie) 
      {
         // A short row is reported as message 2001 naming the state table.
         throw new PersistentBusObjStateException(
            msg.generateMsg(2001, 7, STATE_TABLE_NAME));
      }
   }

   /**
    * Message rows are laid out as messageIndex, messageChunk, owner, connector, queue index, so
    * reading starts at index 1.
    */
   private void mapMsgFromVector(CxVector vec) throws PersistentBusObjStateException
   {
      int index = 1;

      try 
      {
         // The first chunk is taken as stored; appendChunkToStateMessage adds later chunks.
         stateMessage = (String)vec.elementAt(index++);
         stateOwnerName = (String)vec.elementAt(index++);
         connectorName = (String)vec.elementAt(index++);
         queueIndex = ((Integer)vec.elementAt(index++)).intValue();
      } catch (ArrayIndexOutOfBoundsException aie) 
      {
         throw new PersistentBusObjStateException(
            msg.generateMsg(2001, 7, STATE_TABLE_NAME));
      }
   }

   /**
    * Map all parts of the table and retrieve the BO Message, BO Name,
    * BO verb, and the failure time. The message is read from its BLOB
    * through the given session.
    */
   private void mapFromVectorWithMessageAndFailure(CxVector vec, PersistentSession ps)
      throws PersistentBusObjStateException
   {
      int index = 0;
      // This local shadows the blobID field, so the field keeps its value during a joined load.
      long blobID = 0;

      try 
      {
         stateOwnerName = (String)vec.elementAt(index++);
         connectorName = (String)vec.elementAt(index++);
         queueIndex = ((Integer)vec.elementAt(index++)).intValue();
         stateStatus = ((Integer)vec.elementAt(index++)).intValue();
         // The joined messageChunk column holds the BLOB id as a decimal string; 0 means no BLOB
         // is read.
         blobID = Long.parseLong((String)vec.elementAt(index++));

         if (blobID != 0)
         {
            PersistentBlob stateMessageBlob = new PersistentBlob("CxWipBlobs");
            stateMessage = stateMessageBlob.retrieveBLOB(ps, blobID);
         }

         // Empty string when no BLOB was read or retrieveBLOB returned null, so getMessage is not
         // null after a joined load.
         if (stateMessage == null)      // allow for cases where BO message could not be retrieved
            stateMessage = "";

         busObjName = (String)vec.elementAt(index++);
         busObjVerb = (String)vec.elementAt(index++);
         // The failure time is kept as the toString of whatever object the driver returned for the
         // column.
         failureDateTime = vec.elementAt(index++).toString();
      } 
      catch (ArrayIndexOutOfBoundsException aie) 
      {
         throw new PersistentBusObjStateException(
            msg.generateMsg(2001, 7, STATE_TABLE_NAME));
      }

      catch (PersistentBlobException be) 
      {
         // BLOB failures keep both the exception object and any session exception inside.
         throw new PersistentBusObjStateException(be.getExceptionObject(), 
                  be.getPersistentSessionExceptionObject());
      }

      catch (InterchangeExceptions e) 
      {
         // Any other interchange failure is reported as a mapping error, message 2001.
         throw new PersistentBusObjStateException(
            msg.generateMsg(2001, 7, STATE_TABLE_NAME));
      }
   }

   /**
    * Order matches WRITE_ACCESSOR; the failure time written is the current time.
    */
   private CxVector mapToVector()
   {
      CxVector cxv = new CxVector();
      cxv.addElement(stateOwnerName);
      cxv.addElement(connectorName);
      cxv.addElement(new Integer(queueIndex));
      cxv.addElement(new Integer(stateStatus));
      cxv.addElement(new Timestamp((new Date()).getTime()));
      return cxv;
   }

   /**
    * One row per message: messageIndex is always 0 and messageChunk holds the BLOB id as a string,
    * for example blobID 42 gives "42".
    */
   private CxVector mapToMessageVector()
   {
      CxVector cxv = new CxVector();
      cxv.addElement(new Integer(0));      // messageIndex
      cxv.addElement(Long.toString(blobID));
      cxv.addElement(stateOwnerName);
      cxv.addElement(connectorName);
      cxv.addElement(Integer.toString(queueIndex));
      return cxv;
   }

   public String getStateOwnerName()
   {
      return stateOwnerName;
   }

   public void setStateOwnerName(String aStateOwnerName)
   {
      stateOwnerName = aStateOwnerName;
   }

   public String getConnectorName()
   {
      return connectorName;
   }

   public void setConnectorName(String aConnectorName)
   {
      connectorName = aConnectorName;
   }

   public int getQueueIndex()
   {
      return queueIndex;
   }

   public void setQueueIndex(int aQueueIndex)
   {
      queueIndex = aQueueIndex;
   }

   public void setStatus(int aStatus)
   {
      stateStatus = aStatus;
   }

   public int getStatus()
   {
      return stateStatus;
   }

   /**
    * A null message makes write and update skip the message table.
    */
   public void setMessage(String aStateMessage)
   {
      stateMessage = aStateMessage;
   }

   public String getMessage()
   {
      return stateMessage;
   }

   /**
    * Adds the distinct, non-null state owner names to the given vector.
    */
   public void getAllStateOwnerNames(CxVector ownerNames) throws PersistentBusObjStateException
   {
      // Session from getConnection(0), released on success and on final failure.
      PersistentSession ps;
      try
      {
         ps = getConnection(0);
      }
      catch (InterchangeExceptions iex)
      {
         throw new PersistentBusObjStateException(iex.getExceptionObject());
      }
      for (int tries = 1, retryLimit = EngineGlobals.getEngine().
            getConnectionCache().getDBDeadlockRetryCount(), 
            baseRetryInterval = EngineGlobals.getEngine().getConnectionCache().
            getDBDeadlockIntervalTime();
            tries <= retryLimit; tries++)
      {
         try
         {
            // Runs the parameterless distinct query.
            ps.doService(ALL_DISTINCT_STATE_OWNER_NAMES);
            while (ps.hasMoreElements())
            {
               CxVector row = (CxVector)ps.nextElement();
               // Null owner names in the table are skipped, so ownerNames holds only non-null
               // values.
               if (row.elementAt(0) != null)
                  ownerNames.addElement((String)row.elementAt(0));
            }
            ps.release();
            return;
         }
         catch (PersistentSessionException ex) 
         {
            try
            {
               ps.rollback();
               if (ex.isThisADeadlockException())
               {
               
                  if (tries == retryLimit)
                  {                 
                     CxContext.log.logMsg(CxContext.msgs.generateMsg(
                                          5532, 7, ex.getMessage()));
                     throw ex;
                  }
   
                  CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 5, ex.toString()));
                  CxContext.trace.debugOutput(">>>>PersistentBusObjState deadlock retry " + tries + "times, " +
                        "sleep " + (200 * tries) + " milliseconds.");
   
                  Vector messageArgs = new Vector();
                  messageArgs.add((new Integer(tries)).toString());
                  messageArgs.add((new Integer(tries * baseRetryInterval)).toString());
                  CxContext.log.logMsg(CxContext.msgs.generateMsg(5534, 
                                                                  1,
                                                                  messageArgs));
                  Thread.currentThread().sleep(tries * baseRetryInterval); 
               } else
                  throw ex;
            } catch (Exception e)
            {
               ps.release();
               // Message 7029 uses this object's connector name, which may be null on an instance
               // used only for queries.
               throw new PersistentBusObjStateException(
                     msg.generateMsg(7029, 6,
                     this.connectorName, ex.getMessage()), ex);
            }
         }
      }
   }

   /**
    * The message chunk table goes from serially numbered chunks for an
    * object's state message to a single row per message whose chunk column
    * holds the id of a BLOB containing the whole message.
    *
    * This method is used by the message table upgrade.
    */
   private void upgradeToBlobs(PersistentSession ps) throws PersistentBusObjStateException
   {
      // Turns chunked messages into one BLOB per state: select the non-empty chunks, rebuild each
      // message, replace its rows with one row naming a new BLOB, then mark the remaining empty
      // chunks.
      int configuredDbms = TemporaryPersistentEntity.getConfiguredDbms();
      CxVector cxv = new CxVector();
      CxVector messages = new CxVector();
      String theSubStr= null;
      String theUpdateStr = null;
      PersistentBlob persistentBlob = null;

      try
      {
         // Only codes 1 and 3 set the two filter strings; code 1 tests for the empty string and
         // code 3 for null.
         if (configuredDbms == 1)
         {
            theSubStr = " messageChunk != '' ";
            theUpdateStr = " messageChunk = '' ";
         } else if (configuredDbms == 3)
         {
            theSubStr = " messageChunk is not null ";   // the empty and 
            theUpdateStr = " messageChunk is null ";    // null string are equivalent here
         } 

         // Ordering by key and then messageIndex keeps each message's chunks adjacent and in
         // sequence, which reconstituteMsgChunks relies on.
         ps.executeImmediate(
               "select * from " + MESSAGE_TABLE_NAME + " where " +
               theSubStr + " " + 
               "order by stateOwnerName, " +
               " connectorName, queueIndex, messageIndex");   

         // Consumes the open result of the select above, collecting one state object per message.
         reconstituteMsgChunks(ps, messages);

         if (messages.size() > 0)
         {
            // Full init and registration make the BLOB accessors available on this session before
            // any createBLOB call.
            persistentBlob = new PersistentBlob("CxWipBlobs");
            persistentBlob.initAccessors();
            persistentBlob.registerAccessors(ps);

            // The session keeps accessors by name, so registering through this first element makes
            // "PBOSInsertMessage" available to the doService call below, which uses this
            // instance's field of the same name.
            PersistentBusObjState pbos = (PersistentBusObjState)messages.firstElement();
            pbos.initAccessors();
            pbos.registerAccessors(ps);
            pbos.initSpecialAccessors();
            pbos.registerSpecialAccessors(ps);

            Enumeration msgList = messages.elements();

            while (msgList.hasMoreElements())
            {
               PersistentBusObjState nextBusObj = (PersistentBusObjState)msgList.nextElement();

               cxv.removeAllElements();
               cxv.addElement(nextBusObj.stateOwnerName);
               cxv.addElement(nextBusObj.connectorName);
               cxv.addElement(new Integer(nextBusObj.queueIndex));

               // Removes every chunk row of this message before its single replacement row is
               // inserted.
               ps.executeImmediate(
                     "delete from " + MESSAGE_TABLE_NAME +
                     " where stateOwnerName = ?  and " +
                     "connectorName = ? and queueIndex = ?", cxv);

               // The whole rebuilt message goes into one new BLOB, and its id is kept on the
               // object.
               nextBusObj.blobID = persistentBlob.createBLOB(ps, nextBusObj.stateMessage);

               // The replacement row uses messageIndex 0 and the new BLOB id as its chunk, like
               // mapToMessageVector.
               cxv.removeAllElements();
               cxv.addElement(new Integer(0));      // messageIndex
               cxv.addElement(Long.toString(nextBusObj.blobID));
               cxv.addElement(nextBusObj.stateOwnerName);
               cxv.addElement(nextBusObj.connectorName);
               cxv.addElement(new Integer(nextBusObj.queueIndex));
               ps.doService(INSERT_STATE_MESSAGE, cxv);
            }
         }
         // All chunked messages have now been written to BLOBs.
         // Set the remaining empty chunks to "0".
         ps.executeImmediate("update " + MESSAGE_TABLE_NAME + " set messageChunk = '0'" + " where " + theUpdateStr);
      } 
      catch (InterchangeExceptions ex) 
      {
         CxVector cxv1 = new CxVector(2);
         cxv1.addElement(MESSAGE_TABLE_NAME);
         cxv1.addElement(ex.getMessage());
         throw new PersistentBusObjStateException(CxContext.msgs.generateMsg(
            2164, 6, cxv1));
      }
   }

   /**
    * Groups consecutive rows with the same key into one object; rows ordered (A,c,5), (A,c,5),
    * (B,c,5) give two objects, the first with two chunks joined.
    */
   private void reconstituteMsgChunks(PersistentSession ps, CxVector messages) throws PersistentBusObjStateException
   {
      CxVector row = null;
      PersistentBusObjState lastBOMessageRebuilt = null;

      try
      {
         while (ps.hasMoreElements())
         {
            row = (CxVector)ps.nextElement();

            // A new object starts at the first row and at every key change.
            if ((lastBOMessageRebuilt != null) 
                  && (rowIsForMsgObject(lastBOMessageRebuilt, row)))
            {
               lastBOMessageRebuilt.appendChunkToStateMessage(row);
            } else                                                        // then we are getting a row for a different state
            {
               // The boolean constructor maps the first chunk and key without any accessor setup.
               lastBOMessageRebuilt = new PersistentBusObjState(row, true);
               messages.addElement(lastBOMessageRebuilt);
            }
         }

      } catch (PersistentSessionException ex)
      {
         CxVector cxv = new CxVector(2);
         cxv.addElement(MESSAGE_TABLE_NAME);
         cxv.addElement(ex.getMessage());
         // Session failures while reading rows become message 2164 naming the message table.
         throw new PersistentBusObjStateException(CxContext.msgs.generateMsg(
               2164, 6, cxv));
      } catch (ArrayIndexOutOfBoundsException ex)
      {
         CxVector cxv = new CxVector(2);
         cxv.addElement(MESSAGE_TABLE_NAME);
         cxv.addElement(ex.getMessage());
         throw new PersistentBusObjStateException(msg.generateMsg(
               2164, 6, cxv ));
      }
   }

   private void appendChunkToStateMessage(CxVector vec) throws PersistentBusObjStateException
   {
      try
      {
         // Element 1 is the messageChunk column of a message row.
         String chunk = (String)vec.elementAt(1);
         int finalPositionInChunk = chunk.length();
         // A trailing DELIM character is dropped: a stored chunk "abc" followed by DELIM adds
         // "abc" to the message.
         if (chunk.charAt(finalPositionInChunk - 1) == DELIM.charAt(0))
            chunk = chunk.substring(0, finalPositionInChunk - 1);

         // Appends in row order, so chunk sequence depends on the ordered select in
         // upgradeToBlobs.
         stateMessage = stateMessage + chunk;
      } catch (ArrayIndexOutOfBoundsException ex)
      {
         throw new PersistentBusObjStateException(CxContext.msgs.generateMsg(
            2164, 7, MESSAGE_TABLE_NAME, ex.toString()));
      }
   }

   private boolean rowIsForMsgObject(PersistentBusObjState pbos, CxVector row) throws PersistentBusObjStateException
   {
      // Owner, connector and queue index sit at positions 2, 3 and 4 of a message row.
      int i = 2;
      String attemptedOwnerName = null;
      String attemptedConnectorName = null;
      int attemptedQueueIndex = 0;
      try
      {
         attemptedOwnerName = (String)row.elementAt(i++);
         attemptedConnectorName = (String)row.elementAt(i++);
         attemptedQueueIndex = ((Integer)row.elementAt(i++)).intValue();
      } catch (ArrayIndexOutOfBoundsException ex)
      {
         throw new PersistentBusObjStateException(CxContext.msgs.generateMsg(
            2164, 7, MESSAGE_TABLE_NAME, ex.toString()));
      }

      // All three key parts must match for a row to belong to the same message.
      if ((attemptedConnectorName.equals(pbos.getConnectorName())) &&
          (attemptedOwnerName.equals(pbos.getStateOwnerName())) &&
          (attemptedQueueIndex == pbos.getQueueIndex()))
         return true;
      else
         return false;
   }

   /**
    * Creates or upgrades the state and message tables as needed and adds
    * any missing indices.
    *
    * @return true if a table was upgraded
    */
   public boolean upgrade(PersistentSession ps, CxVector tables) throws PersistentBusObjStateException
   {
      // Becomes true if any upgrade step on either table reports work done; newly created tables
      // do not count.
      boolean upgraded = false;

      try
      {
         // The table list is checked case-insensitively, so the database's own name case does not
         // matter.
         if (!RepositoryEntity.containsIgnoreCase(tables, STATE_TABLE_NAME)) 
            createStateTable(ps);
         else
         {
            CxVersion version = getVersion(STATE_TABLE_NAME);
            // A state table with no stored version gets the current version recorded first; if the
            // message table is also missing, it is treated as the oldest schema and upgraded with
            // a null version, which runs every step.
            if (version == null)                 
            {
               insertVersion(STATE_TABLE_NAME, STATE_TABLE_VERSION_NUMBER);
 
               if (!RepositoryEntity.containsIgnoreCase(tables, MESSAGE_TABLE_NAME)) // no message table == old schema version  
                  upgraded |= upgradeStateTable(ps, version);
            } else  if (version.compareTo(STATE_TABLE_VERSION_NUMBER) < 0)
               upgraded |= upgradeStateTable(ps, version);
         }
      } catch (InterchangeExceptions ex)
      {
         CxVector cxv = new CxVector(2);
         cxv.addElement(STATE_TABLE_NAME);
         cxv.addElement(ex.getMessage());
         // Failures are reported as message 2164 with the table name and cause.
         throw new PersistentBusObjStateException(msg.generateMsg(2164, 7, cxv));
      }
       try
       {
          if (!RepositoryEntity.containsIgnoreCase(tables, MESSAGE_TABLE_NAME))
             createMessageTable(ps);
          else
          {
             CxVersion version = getVersion(MESSAGE_TABLE_NAME);
             // A message table with no stored version only has the current version recorded; no
             // conversion runs.
             if (version == null)
                insertVersion(MESSAGE_TABLE_NAME, MESSAGE_TABLE_VERSION_NUMBER);
             else  if (version.compareTo(MESSAGE_TABLE_VERSION_NUMBER) < 0)
                upgraded |= upgradeMessageTable(ps, version);
          }
       } catch (InterchangeExceptions ex)
       {
          CxVector cxv = new CxVector(2);
          cxv.addElement(MESSAGE_TABLE_NAME);
          cxv.addElement(ex.getMessage());
          throw new PersistentBusObjStateException(msg.generateMsg(2164, 7, cxv));
       }

       // Runs on every call; each index is created only when existsIndex reports it missing.
       addNewIndices(ps);
     return upgraded;
   }

   /**
    * State table indices are added before message table indices.
    */
   private void addNewIndices(PersistentSession ps)
         throws PersistentBusObjStateException
   {
      addNewStateTableIndices(ps);
      addNewMessageTableIndices(ps);

   }

   /**
    * @param ps
    * @throws PersistentBusObjStateException
    */
   private void addNewMessageTableIndices(PersistentSession ps)
         throws PersistentBusObjStateException
   {
      try
      {
         // Code 5 uses the shorter index name PBusObjMessageIdx2, every other code
         // PBusObjMessageIndex2; for codes 2 and 4 the check can pass but no branch below creates
         // an index.
         if (  ((TemporaryPersistentEntity.getConfiguredDbms() == 5)
               && (! ps.existsIndex(null, MESSAGE_TABLE_NAME, "PBusObjMessageIdx2"))) ||
             ((! ps.existsIndex(null, MESSAGE_TABLE_NAME, "PBusObjMessageIndex2")) &&
               (TemporaryPersistentEntity.getConfiguredDbms() != 5)))
         {
            if (TemporaryPersistentEntity.getConfiguredDbms() == 1) {
               ps.executeImmediate("create unique clustered index PBusObjMessageIndex2 on " + 
                  MESSAGE_TABLE_NAME + "(StateOwnerName, ConnectorName, QueueIndex)"); 
            } else if (TemporaryPersistentEntity.getConfiguredDbms() == 3)
            {
               ps.executeImmediate("create unique index PBusObjMessageIndex2 on " + 
                  MESSAGE_TABLE_NAME + "(stateOwnerName, connectorName, queueIndex)");
            } else if (TemporaryPersistentEntity.getConfiguredDbms() == 5)
            {
               ps.executeImmediate("create unique index PBusObjMessageIdx2 on " + 
                  MESSAGE_TABLE_NAME + "(stateOwnerName, connectorName, queueIndex) cluster allow reverse scans");
            }
         }
      } catch (PersistentSessionException ex)
      {
         throw new PersistentBusObjStateException(msg.generateMsg(
            2004, 7, getMyTableName(), ex.getMessage()));
      }
   }

   /**
    * @param ps
    * @throws PersistentBusObjStateException
    */
   private void addNewStateTableIndices(PersistentSession ps)
         throws PersistentBusObjStateException
   {
      try
      {
         // Each index is checked by name first, so calling this on an upgraded schema adds only
         // the missing ones.
         if (! ps.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex2"))
            ps.executeImmediate("create unique index PBusObjStateIndex2 on " + STATE_TABLE_NAME +
               "(objectStatus, stateOwnerName, connectorName, queueIndex, failureDateTime)");

         if (! ps.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex3"))
            ps.executeImmediate("create index PBusObjStateIndex3 on " + STATE_TABLE_NAME +
               "(connectorName, objectStatus)");

         if (! ps.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex4"))
            ps.executeImmediate("create index PBusObjStateIndex4 on " + STATE_TABLE_NAME +
               "(connectorName, queueIndex, objectStatus)");
      } catch (PersistentSessionException ex)
      {
         throw new PersistentBusObjStateException(msg.generateMsg(
            2004, 7, getMyTableName(), ex.getMessage()));
      }
   }

   /**
    * Upgrades the state table from the given schema version.
    *
    * @param previousVersion old schema version, or null if unknown
    * @return true if the table was upgraded
    */
   private boolean upgradeStateTable(PersistentSession ps, CxVersion previousVersion) throws InterchangeExceptions
   {
      // Each step runs when the previous version predates it; a null previous version runs all
      // steps.
      boolean upgraded = false;

      // The second half compares the fixed target with 1.2.0, so with the current target of 4.1.1
      // it is always true and only the previous version decides.
      if ( (previousVersion == null) ||
            ((previousVersion.compareTo(new CxVersion(1, 2, 0)) < 0) && 
            (STATE_TABLE_VERSION_NUMBER.compareTo(new CxVersion(1, 2, 0)) >= 0)))
      {
         try
         {
            if (TemporaryPersistentEntity.getConfiguredDbms() == 1
                  || TemporaryPersistentEntity.getConfiguredDbms() == 2)
            {
               // Adds objectStatus with default 1, so rows stored before the column existed read
               // as status 1.
               ps.executeImmediate("alter table " + STATE_TABLE_NAME + 
                     " add objectStatus int null default " +
                     (new Integer(1)).toString());
            } else if (TemporaryPersistentEntity.getConfiguredDbms() == 3)
            {
               ps.executeImmediate("alter table " + STATE_TABLE_NAME + 
                     " add (objectStatus int default " +
                     (new Integer(1)).toString() + ")");
            } else if (TemporaryPersistentEntity.getConfiguredDbms() == 4)
            {
               ps.executeImmediate("alter table " + STATE_TABLE_NAME + 
                     " add objectStatus int default " + (new Integer(1)).toString() + "" );
            } else
               throw new PersistentBusObjStateException(msg.generateMsg(2139, 6));

            // Same as assigning true.
            upgraded |= true;

         } catch (InterchangeExceptions ex)
         {
            throw ex;
         }
      }

      // The 1.3.2 step adds failureDateTime with the column type each database code uses.
      if ( (previousVersion == null) ||
            ((previousVersion.compareTo(new CxVersion(1, 3, 2)) < 0) && 
            (STATE_TABLE_VERSION_NUMBER.compareTo(new CxVersion(1, 3, 2)) >= 0)))
      {
         try
         {
            if (TemporaryPersistentEntity.getConfiguredDbms() == 1
                 || TemporaryPersistentEntity.getConfiguredDbms() == 2)
            {
               ps.executeImmediate("alter table " + STATE_TABLE_NAME +
                     " add failureDateTime datetime null");
            } else if (TemporaryPersistentEntity.getConfiguredDbms() == 3)
            {
               ps.executeImmediate("alter table " + STATE_TABLE_NAME +
                     " add (failureDateTime date)");
            } else if (TemporaryPersistentEntity.getConfiguredDbms() == 4)
            {
               ps.executeImmediate("alter table " + STATE_TABLE_NAME +
                     " add failureDateTime datetime");
            } else
               throw new PersistentBusObjStateException(msg.generateMsg(2139, 6));
   
            // the failure time of all previous fails is set to
            // the time at which this upgrade is run
            setupTempUpgrdAccessor(ps);
            CxVector cxv = new CxVector(1);
            cxv.addElement(new Timestamp((new Date()).getTime()));
            ps.doService(UPGRADE_TIME_OF_FAILED_STATES, cxv);
            upgraded |= true;
   
         } catch (InterchangeExceptions ex)
         {
            throw ex;
         }
      }
      
      // Only code 1 below 4.1.1: indices on the key columns are dropped, the name columns widened
      // to varchar(255), then the indices recreated.
      if ((previousVersion == null || previousVersion.compareTo(new CxVersion(4, 1, 1)) < 0)
          && (TemporaryPersistentEntity.getConfiguredDbms() == 1)) 
      {
         if (ps.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex11")) {
            ps.executeImmediate("drop index " + STATE_TABLE_NAME + ".PBusObjStateIndex11");
         }
         if (ps.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex12")) {
            ps.executeImmediate("drop index " + STATE_TABLE_NAME + ".PBusObjStateIndex12");
         }
         if (ps.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex21")) {
            ps.executeImmediate("drop index " + STATE_TABLE_NAME + ".PBusObjStateIndex21");
         }
         if (ps.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex22")) {
            ps.executeImmediate("drop index " + STATE_TABLE_NAME + ".PBusObjStateIndex22");
         }
         if (ps.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex3")) {
            ps.executeImmediate("drop index " + STATE_TABLE_NAME + ".PBusObjStateIndex3");
         }
         if (ps.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex4")) {
            ps.executeImmediate("drop index " + STATE_TABLE_NAME + ".PBusObjStateIndex4");
         }
         ps.executeImmediate("alter table " + STATE_TABLE_NAME +
             " alter column ConnectorName varchar(255)");
         ps.executeImmediate("alter table " + STATE_TABLE_NAME +
              " alter column StateOwnerName varchar(255)");
         // Recreation checks each name first, so indices that survived are not created twice.
         if (!ps.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex"))
            ps.executeImmediate("create unique clustered index PBusObjStateIndex on " + STATE_TABLE_NAME +
                  "(StateOwnerName, ConnectorName, QueueIndex)");
         if (!ps.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex2"))
            ps.executeImmediate("create unique index PBusObjStateIndex2 on " + STATE_TABLE_NAME +
                  "(objectStatus, stateOwnerName, connectorName, queueIndex, failureDateTime)");
         if (!ps.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex3"))
            ps.executeImmediate("create index PBusObjStateIndex3 on " + STATE_TABLE_NAME +
                  "(connectorName, objectStatus)");
         if (!ps.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex4"))
            ps.executeImmediate("create index PBusObjStateIndex4 on " + STATE_TABLE_NAME +
                  "(connectorName, queueIndex, objectStatus)");
         upgraded = true;
      }

      // Recording the target version stops later upgrade calls from repeating these steps.
      if (upgraded)
         insertVersion(STATE_TABLE_NAME, STATE_TABLE_VERSION_NUMBER);
      else
      {
         // When no step ran on code 1, any previous version other than 1.3.2 stops the upgrade
         // with message 2166 naming the table, the old version and the target version.
         if ((previousVersion.equals(new CxVersion(1, 3, 2)) == false)
               &&  (TemporaryPersistentEntity.getConfiguredDbms() == 1))
         {
             CxVector cxv = new CxVector(1);
             cxv.addElement(STATE_TABLE_NAME);
             cxv.addElement(previousVersion.toString());
             cxv.addElement(STATE_TABLE_VERSION_NUMBER.toString());
             throw new PersistentBusObjStateException(msg.generateMsg(
                2166, 7, cxv));
         } 
      }         

      return upgraded;
   }

   /**
    * This method upgrades the message table if possible
    *
    * @param ps            Session object used to issue SQL commands
    * @param previousVersion  Version of the old table we are trying to upgrade.
    */
   private boolean upgradeMessageTable(PersistentSession ps, CxVersion previousVersion) throws InterchangeExceptions
   {
      // Version steps run in order; both are limited to database code 1.
      boolean upgraded = false;
      
      // Below 4.0.0 the chunked messages are moved to BLOBs, the old indices dropped and the new
      // unique index added, with the table version recorded at once.
      if ((previousVersion.compareTo(new CxVersion(4, 0, 0)) < 0) && 
            (TemporaryPersistentEntity.getConfiguredDbms() == 1))
      {
         CxContext.log.logMsg(CxContext.msgs.generateMsg(5030, 5, 
                                                         "event management", MESSAGE_TABLE_NAME));

         upgradeToBlobs(ps);

         String dropIndex1 = null;
         // Code 1 names an index as table.index in drop index.
         if (TemporaryPersistentEntity.getConfiguredDbms() == 3) 
            dropIndex1 = "PBusObjMessageIndex";
         else if (TemporaryPersistentEntity.getConfiguredDbms() == 1) 
            dropIndex1 = MESSAGE_TABLE_NAME + ".PBusObjMessageIndex";
         ps.executeImmediate("drop index " + dropIndex1);
         // the second index exists only after version 2.0.3
         if (previousVersion.compareTo(new CxVersion(2, 0, 3)) > 0)
            ps.executeImmediate("drop index " + dropIndex1 + "2");
         // Adds the unique index on owner, connector and queue index after the old ones are gone.
         addNewMessageTableIndices(ps);

         insertVersion(MESSAGE_TABLE_NAME, MESSAGE_TABLE_VERSION_NUMBER);
         upgraded = true;
      }
      
      // The 4.1.1 step widens the name columns on code 1, dropping the indices on them first and
      // recreating the clustered unique index afterwards.
      if ((previousVersion.compareTo(new CxVersion(4, 1, 1)) < 0)
            && (TemporaryPersistentEntity.getConfiguredDbms() == 1) ) 
      {
         if (ps.existsIndex(null, MESSAGE_TABLE_NAME, "PBusObjMessageIndex21")) {
            ps.executeImmediate("drop index " + MESSAGE_TABLE_NAME + ".PBusObjMessageIndex21");
         }
         if (ps.existsIndex(null, MESSAGE_TABLE_NAME, "PBusObjMessageIndex22")) {
            ps.executeImmediate("drop index " + MESSAGE_TABLE_NAME + ".PBusObjMessageIndex22");
         }
         ps.executeImmediate("alter table " + MESSAGE_TABLE_NAME + 
              " alter column ConnectorName varchar(255)");
         ps.executeImmediate("alter table " + MESSAGE_TABLE_NAME + 
              " alter column StateOwnerName varchar(255)");
         if (!ps.existsIndex(null, MESSAGE_TABLE_NAME, "PBusObjMessageIndex2"))
            ps.executeImmediate("create unique clustered index PBusObjMessageIndex2 on " + 
                              MESSAGE_TABLE_NAME + "(StateOwnerName, ConnectorName, QueueIndex)"); 
         upgraded = true;
      }

      return upgraded;
   }

   /**
    * The SQL names the state table directly and sets the failure time of every status 2 row to the
    * single bound timestamp.
    */
   public void setupTempUpgrdAccessor(PersistentSession ps) throws PersistentBusObjStateException
   {
      UPGRADE_TIME_OF_FAILED_STATES = "PBOSUpgradeFailureTime";
      UPGRADE_TIME_OF_FAILED_STATES_ACCESSOR =
            "update CxPBusObjState set failureDateTime = ? where objectStatus = 2";
      
      try 
      {
         // An already registered accessor is accepted silently, so repeated upgrades reuse it.
         ps.registerAccessor(UPGRADE_TIME_OF_FAILED_STATES, UPGRADE_TIME_OF_FAILED_STATES_ACCESSOR);
      }
      catch (DuplicateAccessorException dae)
      {
         // already registered
      }
      catch (PersistentSessionException se) 
      {
         throw new PersistentBusObjStateException(msg.generateMsg(
                  2004, 7, getMyTableName(), se.getMessage()));
      }
   }

   /**
    * This method creates the state AND message tables and their indices
    *
    * @param ps         sessions object used to execute the command
    */
   public void createSchema(PersistentSession ps) throws PersistentBusObjStateException
   {
      // Both tables come first, then addNewIndices adds the secondary state indices and the
      // message index on top of the unique index createStateTable makes.
      this.createStateTable(ps);
      this.createMessageTable(ps);
      this.addNewIndices(ps);
   }

   /**
    * Each supported database code gets its own column types and unique index on owner, connector
    * and queue index; any other code stops with message 2139.
    */
   private void createStateTable(PersistentSession ps) throws PersistentBusObjStateException
   {
      try
      {
         CxContext.log.logMsg(CxContext.msgs.generateMsg(5029, 5, 
                                                         "event management", STATE_TABLE_NAME));

         if (TemporaryPersistentEntity.getConfiguredDbms() == 1 
             || TemporaryPersistentEntity.getConfiguredDbms() == 2) 
         {
            ps.executeImmediate("create table " + STATE_TABLE_NAME +
                  " (stateOwnerName varchar(255), " +
                  "connectorName varchar(255), " +
                  "queueIndex int, " +
                  "objectStatus int, " +
                  "failureDateTime datetime null)");
            // The clustered unique index keeps rows stored in key order for codes 1 and 2.
            ps.executeImmediate("create unique clustered index PBusObjStateIndex on " + STATE_TABLE_NAME +
                                "(StateOwnerName, ConnectorName, QueueIndex)");
         } else if (TemporaryPersistentEntity.getConfiguredDbms() == 3) {
            ps.executeImmediate("create table " + STATE_TABLE_NAME +
                  " (stateOwnerName varchar(255), " +
                  "connectorName varchar(255), " +
                  "queueIndex int, " +
                  "objectStatus int, " +
                  "failureDateTime date null)");
            ps.executeImmediate("create unique index PBusObjStateIndex on " + STATE_TABLE_NAME +
                                "(stateOwnerName, connectorName, queueIndex)");
         } else if (TemporaryPersistentEntity.getConfiguredDbms() == 5) {
            ps.executeImmediate("create table " + STATE_TABLE_NAME +
                  " (stateOwnerName varchar(255), " +
                  "connectorName varchar(255), " +
                  "queueIndex int, " +
                  "objectStatus int, " +
                  "failureDateTime timestamp)");
            // Code 5 makes the key index clustered and allows reverse scans.
            ps.executeImmediate("create unique index PBusObjStateIndex on " + STATE_TABLE_NAME +
                                "(stateOwnerName, connectorName, queueIndex) cluster allow reverse scans");
         } else  if (TemporaryPersistentEntity.getConfiguredDbms() == 4) {
            ps.executeImmediate("create table " + STATE_TABLE_NAME +
                  " (stateOwnerName varchar(255), " +
                  "connectorName varchar(255), " +
                  "queueIndex int, " +
                  "objectStatus int, " +
                  "failureDateTime datetime)");
            ps.executeImmediate("create unique cluster index PBusObjStateIndex on " + STATE_TABLE_NAME +
                                "(stateOwnerName, connectorName, queueIndex)");
         } else
         {
            throw new PersistentBusObjStateException(msg.generateMsg(
               2139, 6));
         }

         // The version is recorded so a later upgrade call finds the table current.
         this.insertVersion(STATE_TABLE_NAME, STATE_TABLE_VERSION_NUMBER);
      } 
      catch (InterchangeExceptions ex) 
      {
         CxVector cxv = new CxVector(2);
         cxv.addElement(myTableName);
         cxv.addElement(ex.getMessage());
         throw new PersistentBusObjStateException(msg.generateMsg(
            2004, 7, cxv));
      }
   }

   /**
    * Creates only the table and records its version; its unique index comes from addNewIndices or
    * the upgrade path.
    */
   private void createMessageTable(PersistentSession ps) throws PersistentBusObjStateException
   {
      try
      {
         CxContext.log.logMsg(CxContext.msgs.generateMsg(5029, 5, 
                                                         "event management", MESSAGE_TABLE_NAME));

         if (TemporaryPersistentEntity.getConfiguredDbms() == 1
             || TemporaryPersistentEntity.getConfiguredDbms() == 2) 
         { 
            // Codes 1 and 2 store chunks as nvarchar(255); the other codes use varchar(255).
            ps.executeImmediate("create table " + MESSAGE_TABLE_NAME +
                  " (messageIndex int, " + 
                  "messageChunk nvarchar(255), " + 
                  "stateOwnerName varchar(255), " +
                  "connectorName varchar(255), " +
                  "queueIndex int)");
         } else if (TemporaryPersistentEntity.getConfiguredDbms() == 5)
         {
            ps.executeImmediate("create table " + MESSAGE_TABLE_NAME + 
                  " (messageIndex int, " + 
                  "messageChunk varchar(255), " + 
                  "stateOwnerName varchar(255), " +
                  "connectorName varchar(255), " +
                  "queueIndex int)");
         } else if (TemporaryPersistentEntity.getConfiguredDbms() == 3) 
         { 
            ps.executeImmediate("create table " + MESSAGE_TABLE_NAME + 
                  " (messageIndex int, " + 
                  "messageChunk varchar(255), " + 
                  "stateOwnerName varchar(255), " +
                  "connectorName varchar(255), " +
                  "queueIndex int)");
         } else  if (TemporaryPersistentEntity.getConfiguredDbms() == 4) {
            ps.executeImmediate("create table " + MESSAGE_TABLE_NAME + 
                  " (messageIndex int, " + 
                  "messageChunk varchar(255), " + 
                  "stateOwnerName varchar(255), " +
                  "connectorName varchar(255), " +
                  " queueIndex int)");
         } else 
         {
            throw new PersistentBusObjStateException(msg.generateMsg(
               2139, 6));
         }
         // Any interchange failure before or during this step is reported as message 2004.
         insertVersion(MESSAGE_TABLE_NAME, MESSAGE_TABLE_VERSION_NUMBER);
      } 
      catch (InterchangeExceptions ex) 
      {
         CxVector cxv = new CxVector(2);
         cxv.addElement(myTableName);
         cxv.addElement(ex.getMessage());
         throw new PersistentBusObjStateException(msg.generateMsg(
            2004, 7, cxv));
      }
   }
}
