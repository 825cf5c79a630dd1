/*
 * Stores business objects and message contexts for the transaction and event-management subsystems
 * in named key tables. Each business object's string form goes to a separate blob table, and the
 * blob id goes into the row's chunkContent column. A constructor picks the session pool, blob
 * table and accessor names from the table name. The no-argument initAccessors and
 * initSpecialAccessors add the SQL, which registerAccessors and registerSpecialAccessors bind in a
 * PersistentSession so doService can run it by name. Writes create the blob before inserting a
 * ten-column row, reads map each row and fetch its blob, and deletes remove blobs through a
 * sub-query on the key rows before removing the rows. Public methods that open their own session
 * retry a deadlocked statement up to the engine's configured count, and the schema methods create,
 * drop and upgrade the tables.
 */
package PrineVel.PersistentServices;

import PrineVel.BusinessObject;
import PrineVel.CxContext;
import PrineVel.CxExceptionObject;
import PrineVel.CxVector;
import PrineVel.CxVersion;
import PrineVel.EngineGlobals;
import PrineVel.Exceptions.BusObjSpecNameNotFoundException;
import PrineVel.Exceptions.CxObjectInvalidAttrException;
import PrineVel.Exceptions.DuplicateAccessorException;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.PersistentBlobException;
import PrineVel.Exceptions.PersistentBusObjStateException;
import PrineVel.Exceptions.PersistentBusinessObjectException;
import PrineVel.Exceptions.PersistentSessionException;
import PrineVel.Exceptions.TempPersistentEntityException;
import PrineVel.StringMessage;
import PrineVel.WIPServices.MsgContext;

import IdlTestStubs.ISQLException;
import IdlTestStubs.Iconnection;

import Server.Engine;
import Server.TransactionServices.TransactionContext;

import java.util.Enumeration;
import java.util.Vector;

/**
Used to manage the persistence of Business Objects in transactions.
*/
public class PersistentBusinessObject extends TemporaryPersistentEntity
{
    public static final String copyrights="Licensed Material - Property of IBM IBM(R) CrossWorlds(R) Servers, 5724-C10. (C) Copyright IBM Corp. 1997-2002 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication ordisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Key columns, in the order mapToVector writes them, are busObjName, busObjType,
	 * connectorName, collaborationName, scenarioName and queueIndex. Connector, collaboration and
	 * scenario start as empty strings until init, setKey or a row mapping sets them.
	 */
	private String busObjName;
	private String connectorName = "";
	private String collaborationName = "";
	private String scenarioName = "";
	/**
	 * Raw message context. When it is set, write(ps) stores it in the msgContext column and
	 * creates no blob. The mapping methods reset it to null when the stored array has one byte or
	 * fewer, which is the placeholder written with business object rows.
	 */
	private byte [] messageContext;
	/**
	 * Text read back from a blob, or joined from chunks during an upgrade. The reconstitute
	 * methods copy it into businessObjectString once every row is mapped.
	 */
	private String stringifiedBusObj;

	/**
	 * Position in a connector's or scenario's queue. Together with the connector, or with the
	 * collaboration and scenario, it selects rows in the special accessors.
	 */
	private int queueIndex;
	/**
	 * Id of the row in blobTableName that holds the serialized object. It is stored as text in
	 * chunkContent, and a stored 0 means no blob, so the mapping methods skip the fetch.
	 */
	private long blobID;
	private int busObjType;
	/**
	 * Pool passed to getConnection. It is 1 for the four transaction tables and 0 for the WIP
	 * table, and stays at the default 0 for any other name.
	 */
	private int  sessionPool;
	/**
	 * Number of chunks read for this business object.
	 */
	private int  numChunks = 0;
	/**
	 * Verb of the business object stored in the database.
	 */
	private String busobjVerb = null;
// old table and index names ...
	private final String oldColumnList = " busObjName, busObjType, connectorName, collaborationName, scenarioName, queueIndex, chunkIndex, chunkContent, msgContext ";
	/**
	 * Older single transaction table. Upgrade copies its rows by busObjType into the three newer
	 * transaction tables and then removes its version entry.
	 */
	public static final String TRAN_DB_PERSISTENT_BUSOBJS_TABLE 									= "CxPersistBusObjs";
	public static final String TRAN_DB_PERSISTENT_BUSOBJS_INDEX 									= "PersistBusObjIndex";

// table and index names for compensation and state business objects
	public static final String TRAN_DB_PERSISTENT_COMP_BUSOBJS_TABLE 							= "CxCompBusObjs";
	public static final String TRAN_DB_PERSISTENT_COMP_BUSOBJS_INDEX 							= "CompBusObjIndex";
	public static final String TRAN_DB_PERSISTENT_COMP_STATE_BUSOBJS_TABLE						= "CxCStateBusObjs";
	public static final String TRAN_DB_PERSISTENT_COMP_STATE_BUSOBJS_INDEX						= "CStateBusObjIndex";
	public static final String TRAN_DB_PERSISTENT_ACT_STATE_BUSOBJS_TABLE 						= "CxAStateBusObjs";
	public static final String TRAN_DB_PERSISTENT_ACT_STATE_BUSOBJS_INDEX 						= "AStateBusObjIndex";


// Versions of data schema used to keep it in sync with source
	public static final CxVersion TRAN_DB_PERSISTENT_ACT_STATE_BUSOBJS_VERSION_NUMBER 			= new CxVersion (3, 1, 1);
	/**
	 * Versions that createSchema records and upgrade compares against the stored one. Upgrade runs
	 * its alter steps only when the stored version is lower than these.
	 */
	public static final CxVersion TRAN_DB_PERSISTENT_COMP_STATE_BUSOBJS_VERSION_NUMBER 			= new CxVersion (3, 1, 1);
	public static final CxVersion TRAN_DB_PERSISTENT_COMP_BUSOBJS_VERSION_NUMBER	 				= new CxVersion (3, 1, 1);

// table and index names for WIPS
	public static final String WIPS_DB_PERSISTENT_BUSOBJS_TABLE									= "CxWIPObjects";
	public static final String WIPS_DB_PERSISTENT_BUSOBJS_INDEX									= "WIPObjectIndex";
	/**
	 * Second unique index, on (connectorName, queueIndex). addNewIndices creates it only for the
	 * WIP table, so a connector and index pick at most one WIP row.
	 */
	public static final String WIPS_DB_PERSISTENT_BUSOBJS_INDEX2									= "WIPObjectIndex2";

// schema version for WIPS
	public static final CxVersion WIPS_DB_PERSISTENT_BUSOBJS_VERSION_NUMBER						= new CxVersion (3, 1, 1);
	/**
	 * Verb stored for rows that an upgrade copies or converts, and the default of the verb column
	 * that upgrade adds.
	 */
	private static final String upgradeNoVerbStr = "upgraded_noverb";
	/**
	 * Column type used for scenarioName, chunkContent and busObjVerb. createSchema uses the
	 * nvarchar variant below for DBMS codes 1 and 2.
	 */
	private static final String TEMP_DBMS_MAX_LONG_NAME_ATTRIBUTE="varchar(255)";
	private static final String TEMP_DBMS_MAX_LONG_NAME_ATTRIBUTE_SQL_SERVER="nvarchar(255)";
	/**
	 * Blob table paired with this key table, set by the first constructor. Every PersistentBlob
	 * built in this class uses it.
	 */
	private String blobTableName;

	/**
	 * One-character delimiter, the character with code 5. mapChunksFromVector strips it from the
	 * end of a chunk before joining the chunk to the text.
	 */
	private static final String DELIM=new String(new char[] {0x5});
	/**
	 * Sub-queries that turn chunkContent into a blob id for the configured DBMS.
	 * initSubQueryStrings builds them on first use, and the delete methods pass them through
	 * ps.replaceParms with their key vector before handing them to deleteBLOB.
	 */
	private String SQUERY_THIS_BUSOBJ;
	private String SQUERY_ALL_BUSOBJS_FOR_COMPEN;
	private String SQUERY_ALL_BUSOBJS_FOR_COLLAB;
	private String SQUERY_ALL_BUSOBJS_FOR_SCENARIO;
	private String SQUERY_BUSOBJS_FOR_CONNECTOR_AND_SCENARIO;
	/**
	 * Guards initSubQueryStrings so that the strings are built once per instance.
	 */
	private boolean subQueriesInitialized = false;
	/**
	 * Both fields are static. CONTENT_TO_BLOBID_STR depends only on the configured DBMS. subSystem
	 * is set by whichever constructor ran last and is the name used in the schema log messages.
	 */
	private static String CONTENT_TO_BLOBID_STR;
	private static String subSystem;

	public static final String WIP_MSG_CONTEXT_NAME = "WIPMsgContext";
	/**
	 * Values of busObjType. The full constructor rejects any type that
	 * TransactionContext.isValidBusObjType refuses, and upgrade uses codes 1 to 3 to split the old
	 * table.
	 */
	public static final int BUSOBJ_TYPE_ACTION_OBJECT_STATE                             = 1;
    public static final int BUSOBJ_TYPE_COMPENSATION_OBJECT_STATE                       = 2;
    public static final int BUSOBJ_TYPE_COMPENSATION_OBJECT                             = 3;
	public static final int BUSOBJ_TYPE_COMPENSATION_MEM_STATE_UPDATE                   = 4;
	public static final int BUSOBJ_TYPE_WIP_OBJECT                                      = 5;

	/**
	 * A single space stands for no collaboration or scenario. setKey writes these, so key columns
	 * are never empty for rows keyed only by connector and index.
	 */
	public static final String NULL_COLLAB_NAME                                        = " ";
	public static final String NULL_SCENARIO_NAME                                      = " ";

	/**
	 * Zero-based position of chunkContent in a row: six key columns, then chunkIndex at 6, then
	 * content at 7. On later chunks mapChunksFromVector jumps to 6 to skip the keys.
	 */
	private static final int MESSAGE_CONTENT_INDEX = 7;

	/**
	 * Each pair below holds an accessor name and its SQL. The constructor sets the name from a
	 * prefix plus the table name, and initSpecialAccessors() adds the SQL.
	 * registerSpecialAccessors binds each pair in a session.
	 */
	private String DEL_ALL_BUSOBJS_FOR_COLLAB;
	private String DEL_ALL_BUSOBJS_FOR_COLLAB_ACCESSOR;
	private String DEL_ALL_BUSOBJS_FOR_SCENARIO;
	private String DEL_ALL_BUSOBJS_FOR_SCENARIO_ACCESSOR;
	private String FIND_BUSOBJS_FOR_CONNECTOR;
	private String FIND_BUSOBJS_FOR_CONNECTOR_ACCESSOR;
	private String HIGHEST_QUEUE_INDEX_FOR_CONNECTOR;
	private String HIGHEST_QUEUE_INDEX_FOR_CONNECTOR_ACCESSOR;
	private String HIGHEST_QUALIFIED_QUEUE_INDEX_FOR_CONNECTOR;
	private String HIGHEST_QUALIFIED_QUEUE_INDEX_FOR_CONNECTOR_ACCESSOR;
	private String HIGHEST_QUEUE_INDEX_FOR_COLLAB;
	private String HIGHEST_QUEUE_INDEX_FOR_COLLAB_ACCESSOR;
	private String GET_THIS_BUSOBJ;
	private String GET_THIS_BUSOBJ_ACCESSOR;
	private String DEL_THIS_BUSOBJ;
	private String DEL_THIS_BUSOBJ_ACCESSOR;
	private String RETRIEVE_BUSOBJS_FOR_SCENARIO;
	private String RETRIEVE_BUSOBJS_FOR_SCENARIO_ACCESSOR;
	private String DEL_ALL_BUSOBJS_FOR_COMPEN;
	private String DEL_ALL_BUSOBJS_FOR_COMPEN_ACCESSOR;
	private String UPDATE_FAILED_EVENT;
	private String UPDATE_FAILED_EVENT_ACCESSOR;
	private String FIND_QIDXS_FOR_CONNECTOR;
	private String FIND_QIDXS_FOR_CONNECTOR_ACCESSOR;
	private String COUNT_ALL_BUSOBJ;
	private String COUNT_ALL_BUSOBJ_ACCESSOR;

	// business object in its string message form
	private String businessObjectString;

	/**
	 * Instantiates a PersistentBusinessObject for the given table.
	 */
	public PersistentBusinessObject (String myTableName)
	{
		// The four transaction tables share pool 1 and CxTransBlobs, and the WIP table uses pool 0
		// and CxWipBlobs. Any other name only logs a debug line and leaves blobTableName null.
		if ( myTableName.equals(TRAN_DB_PERSISTENT_BUSOBJS_TABLE) || myTableName.equals(TRAN_DB_PERSISTENT_COMP_BUSOBJS_TABLE) ||
										  (myTableName.equals(TRAN_DB_PERSISTENT_COMP_STATE_BUSOBJS_TABLE	)) ||(myTableName.equals(TRAN_DB_PERSISTENT_ACT_STATE_BUSOBJS_TABLE)))
		{
			this.sessionPool = 1;
			this.blobTableName = "CxTransBlobs";
			subSystem = "transaction";
		}
		else if (myTableName.equals(WIPS_DB_PERSISTENT_BUSOBJS_TABLE))
		{
			this.sessionPool = 0;
			this.blobTableName = "CxWipBlobs";
			subSystem = "event management";
		}
		else CxContext.trace.debugOutput(" ***** Unsupported table name: " + myTableName);
		// Accessor names are built from the table name, so it must be set before the two init
		// calls below.
		this.myTableName = myTableName;
		// Partial init sets only the names. The public no-argument initAccessors and
		// initSpecialAccessors add the SQL, and they must run before the accessors are registered.
		initAccessors(true);
		initSpecialAccessors(true);
	}

	/**
	 * Instantiates a PersistentBusinessObject with all fields set, which may or
	 * may not be immediately written to the database.
	 */
	public PersistentBusinessObject (String myTableName, BusinessObject busObj,
									 int busObjType, String connectorName, String collabName,
									 String scenarioName, boolean immediateWrite)
									throws PersistentBusinessObjectException
	{
		this(myTableName);
		try
		{
			// A type that TransactionContext refuses is reported with its number, printed, and
			// thrown. The catch below passes it on unchanged.
			if (!TransactionContext.isValidBusObjType(busObjType)) 
			{
				Throwable t = new PersistentBusinessObjectException(
											msg.generateMsg(7035,
															6,
															(new Integer(busObjType)).toString()));
				t.printStackTrace();
				throw t;
			}
			// The queue index is 0 here; only the other two full constructors take an explicit
			// index.
			init(busObj, busObjType, connectorName, collabName, scenarioName, 0);
			// write opens its own session, commits and retries on deadlock, so with immediateWrite
			// the row exists once the constructor returns.
			if (immediateWrite) write();
        }
		catch (Throwable ex)
		{
			// rethrow throws the caught Throwable as it is, without wrapping. A
			// PersistentBusinessObjectException from write, or a runtime error, reaches the caller
			// unchanged.
			throw rethrow(ex);
		}
	}
	/**
	 * Instantiates a PersistentBusinessObject with all fields set AND sets
	 * a queue index value explicitly, then writes the object immediately to
	 * the database.
	 */
	public PersistentBusinessObject (String myTableName, BusinessObject busObj, int busObjType,
									 String connectorName, String collabName, String scenarioName,
									 int idx)
									 throws PersistentBusinessObjectException
	{
		this(myTableName);
		// write() uses a pooled session with its own begin, commit and deadlock retry.
		init(busObj, busObjType, connectorName, collabName, scenarioName, idx);
		write();
	}



	/**
	 * Instantiates a PersistentBusinessObject with all fields set AND sets
	 * a queue index value explicitly, then writes the object immediately to
	 * the database using the PersistentSession passed in.
	 */
	public PersistentBusinessObject (String myTableName, BusinessObject busObj, int busObjType,
									String connectorName, String collabName, String scenarioName,
									int idx, PersistentSession ps)
									throws PersistentBusinessObjectException
	{
		this(myTableName);
		init(busObj, busObjType, connectorName, collabName, scenarioName, idx);
		// Uses the caller's session with no begin, commit or retry, so the caller controls the
		// transaction. messageContext is still null after init, so the business object string is
		// what gets written.
		write(ps);
	}

	/**
	 * Builds a PersistentBusinessObject from the first chunk row read from the database.
	 */
	private PersistentBusinessObject (String myTableName, CxVector firstRow) throws PersistentBusinessObjectException
	{
		this(myTableName);
		// Maps the key columns and the first chunk. reconstituteChunks adds any later chunks
		// through mapChunksFromVector on the same instance.
		mapChunksFromVector(firstRow);
	}

	/**
	 * Fills the key fields and the string form from busObj and makes no database call. The caller
	 * still has to write the object for it to be stored.
	 */
	public void init(BusinessObject busObj, int busObjType, String connectorName,
					 String collabName, String scenarioName, int idx)
	{
		// The string form is captured now, so later changes to busObj are stored only after
		// update, updateMemoryState or setContent runs.
		this.busObjName = busObj.getName();
		this.busObjType = busObjType;
		this.businessObjectString = busObj.toStringMessage().toString();
// combination of these belongs to identify a unique business object
		this.connectorName = connectorName;
		this.collaborationName = collabName;
		this.scenarioName = scenarioName;
		this.queueIndex = idx;
	}

	/**
	 * Adds the SQL for the inherited update, retrieve, write and delete accessors to the names the
	 * constructor set. Call it before registerAccessors.
	 */
	public void initAccessors()
	{
		initAccessors(false);
	}
/**
 * Builds all Accessor Strings for all PService calls.
 * <p>
 * The accessor string is the actual SQL statements.
 */
	private void initAccessors(boolean partialInit)
	{
		// subsystemDbms and subsystemName are inherited fields. They are set here only for the
		// three newer transaction tables and the WIP table; for the old CxPersistBusObjs table
		// they keep their earlier values.
		if ((myTableName.equals(TRAN_DB_PERSISTENT_COMP_BUSOBJS_TABLE)) ||
										  (myTableName.equals(TRAN_DB_PERSISTENT_COMP_STATE_BUSOBJS_TABLE	)) ||(myTableName.equals(TRAN_DB_PERSISTENT_ACT_STATE_BUSOBJS_TABLE)))
		{
			subsystemDbms = "DBMS_NAME";
			subsystemName = "TRANSACTIONS";
		}
		else if (myTableName.equals(WIPS_DB_PERSISTENT_BUSOBJS_TABLE))
		{
			subsystemDbms = "DBMS_NAME";
			subsystemName = "EVENT_MANAGEMENT";
		}
		UPDATE = "PUpdate" + myTableName;
		DELETE = "PDelete" + myTableName;
		WRITE =  "PWrite" + myTableName;
		RETRIEVE = "PRetrieve" +  myTableName;
		PREDICATE_RETRIEVE = "PredRet" + myTableName;
		// Constructors return here, so an instance built only by a constructor has accessor names
		// but no SQL.
		if (partialInit) return;
		UPDATE_ACCESSOR = "update " + myTableName + " set chunkContent = ? where "
						+ "busObjName = ? and busObjType = ? and connectorName = ? and "
						+ "collaborationName = ? and scenarioName = ? and queueIndex = ? ";

		// The parameters are busObjType and then collaborationName, the key order that load and
		// loadStateObjects build. Rows come ordered by scenario and then queue index.
		RETRIEVE_ACCESSOR = "select * from "  + myTableName
						  + " where busObjType = ? and collaborationName = ? "
						  + " order by scenarioName, queueIndex";
		RETRIEVE_ACCESSOR_WITH_PREDICATE = "select * from " + myTableName +
											" where busObjName = ? and busObjType = ? and " +
											"connectorName = ? and collaborationName = ? and scenarioName = ?" +
											" order by queueIndex";
		// The ten markers match the ten values that both mapToVector variants build: six key
		// columns, chunkIndex, chunkContent, msgContext and busObjVerb.
		WRITE_ACCESSOR="insert into "       + myTableName
					 + " values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		// Keyed by name, connector and scenario, the three values that delete() passes, in that
		// order.
		DELETE_ACCESSOR = "delete from "    + myTableName
						+" where busObjName = ?"
						+" and connectorName = ?"
						+" and scenarioName = ?";

	}

	/**
	 * Adds the SQL for the special accessors. Run it before registerSpecialAccessors, or each name
	 * would be registered with a null statement.
	 */
	public void initSpecialAccessors()
	{
		initSpecialAccessors(false);
	}
	/**
	 * Builds the names and SQL of the special accessors.
	 */
	private void initSpecialAccessors(boolean partialInit)
	{
		// The table name in each name keeps the accessors distinct, so a session can hold the same
		// kind of accessor for several tables.
		DEL_ALL_BUSOBJS_FOR_COLLAB  = "PDelAllCollab" + myTableName ;
		DEL_ALL_BUSOBJS_FOR_SCENARIO = "PDelAllScen" + myTableName ;
		GET_THIS_BUSOBJ = "PGetBusObj" + myTableName ;
		DEL_THIS_BUSOBJ = "PDelBusObj" + myTableName ;
		HIGHEST_QUEUE_INDEX_FOR_CONNECTOR = "PHQIC" + myTableName ;
		HIGHEST_QUALIFIED_QUEUE_INDEX_FOR_CONNECTOR = "PHQQIC" + myTableName ;
		HIGHEST_QUEUE_INDEX_FOR_COLLAB = "PBusObjHQIL" + myTableName ;
		RETRIEVE_BUSOBJS_FOR_SCENARIO = "PRetBusObjScen" + myTableName ;
		FIND_BUSOBJS_FOR_CONNECTOR = "PGetForConn" + myTableName ;
		DEL_ALL_BUSOBJS_FOR_COMPEN = "PDelAllCompen" + myTableName ;
		UPDATE_FAILED_EVENT = "PUpdFailedEvent" + myTableName ;
		FIND_QIDXS_FOR_CONNECTOR = "PGetQidx" + myTableName ;
		COUNT_ALL_BUSOBJ = "PCountAllBusObj" + myTableName ;

		if (partialInit) return;

		DEL_ALL_BUSOBJS_FOR_COLLAB_ACCESSOR = "delete from " + myTableName +
											  " where collaborationName = ?" ;
		DEL_ALL_BUSOBJS_FOR_SCENARIO_ACCESSOR = "delete from " + myTableName +
												" where scenarioName = ? and collaborationName = ?";

		// Used by getThisBusObj, getThisMsgContext and getThisBusObjName. On the WIP table, the
		// second unique index makes this match one row at most.
		GET_THIS_BUSOBJ_ACCESSOR = "select * from " + myTableName +
								   " where connectorName = ? and queueIndex = ?";

		FIND_BUSOBJS_FOR_CONNECTOR_ACCESSOR = "select * from " + myTableName +
											  " where connectorName = ? order by queueIndex";

		DEL_THIS_BUSOBJ_ACCESSOR = "delete from "  + myTableName +
								   " where connectorName = ? and queueIndex = ?";

		HIGHEST_QUEUE_INDEX_FOR_CONNECTOR_ACCESSOR = "select max(queueIndex) from " +
													  myTableName + " where connectorName = ?";

		// Returns the highest index strictly below the given depth. For example, with indices 3, 7
		// and 12 and a depth of 10, the result is 7.
		HIGHEST_QUALIFIED_QUEUE_INDEX_FOR_CONNECTOR_ACCESSOR = "select max(queueIndex) from " +
													 myTableName + " where connectorName = ? and queueIndex < ?";

		HIGHEST_QUEUE_INDEX_FOR_COLLAB_ACCESSOR = "select max(queueIndex) from " + myTableName
												+ " where collaborationName = ? and scenarioName = ?";

		RETRIEVE_BUSOBJS_FOR_SCENARIO_ACCESSOR = "select * from "  + myTableName
												 + " where busObjType = ? and collaborationName = ?"
												 + " and scenarioName = ? order by queueIndex";

		// Removes the rows with the given collaboration, scenario and queue index, the key that
		// deleteObjectsForCompensation passes.
		DEL_ALL_BUSOBJS_FOR_COMPEN_ACCESSOR = "delete from " + myTableName +
											  " where collaborationName = ?" +
											  " and scenarioName = ? and queueIndex = ?" ;
		// The parameters, in order, are the new name, the verb, the connector and the queue index,
		// as updateFailedEvent supplies them.
		UPDATE_FAILED_EVENT_ACCESSOR = "update " + myTableName +
									  " set busObjName = ?" +
									  " , busObjVerb = ?" +
									  " where connectorName = ?" +
									  " and queueIndex = ?" ;

		FIND_QIDXS_FOR_CONNECTOR_ACCESSOR = "select queueIndex from " + myTableName +
											" where connectorName = ? order by queueIndex" ;
		COUNT_ALL_BUSOBJ_ACCESSOR = "select count(*) from " + myTableName;

	}

	/**
	 * Binds the thirteen special accessors in the session. A DuplicateAccessorException leaves the
	 * try block, so the pairs after the duplicate name are not registered by this call, and no
	 * error is raised.
	 */
	public void registerSpecialAccessors(PersistentSession ps) throws PersistentBusinessObjectException
	{
		try
		{
			ps.registerAccessor(HIGHEST_QUEUE_INDEX_FOR_CONNECTOR,
								HIGHEST_QUEUE_INDEX_FOR_CONNECTOR_ACCESSOR);
			ps.registerAccessor(HIGHEST_QUALIFIED_QUEUE_INDEX_FOR_CONNECTOR,
								HIGHEST_QUALIFIED_QUEUE_INDEX_FOR_CONNECTOR_ACCESSOR);
			ps.registerAccessor(FIND_BUSOBJS_FOR_CONNECTOR,
								FIND_BUSOBJS_FOR_CONNECTOR_ACCESSOR);
			ps.registerAccessor(DEL_ALL_BUSOBJS_FOR_COLLAB,
								DEL_ALL_BUSOBJS_FOR_COLLAB_ACCESSOR);
			ps.registerAccessor(DEL_ALL_BUSOBJS_FOR_SCENARIO,
								DEL_ALL_BUSOBJS_FOR_SCENARIO_ACCESSOR);
			ps.registerAccessor(GET_THIS_BUSOBJ,
								GET_THIS_BUSOBJ_ACCESSOR);
			ps.registerAccessor(DEL_THIS_BUSOBJ,
								DEL_THIS_BUSOBJ_ACCESSOR);
			ps.registerAccessor(RETRIEVE_BUSOBJS_FOR_SCENARIO,
								RETRIEVE_BUSOBJS_FOR_SCENARIO_ACCESSOR);
			ps.registerAccessor(DEL_ALL_BUSOBJS_FOR_COMPEN,
								DEL_ALL_BUSOBJS_FOR_COMPEN_ACCESSOR);

			ps.registerAccessor(UPDATE_FAILED_EVENT,
								UPDATE_FAILED_EVENT_ACCESSOR);

			ps.registerAccessor(FIND_QIDXS_FOR_CONNECTOR,
								FIND_QIDXS_FOR_CONNECTOR_ACCESSOR);

			ps.registerAccessor(COUNT_ALL_BUSOBJ,
								COUNT_ALL_BUSOBJ_ACCESSOR);

			ps.registerAccessor(HIGHEST_QUEUE_INDEX_FOR_COLLAB,
								HIGHEST_QUEUE_INDEX_FOR_COLLAB_ACCESSOR);

		}
		catch (DuplicateAccessorException x)
		{}
		catch (PersistentSessionException pse)
		{
			// Other session errors are wrapped with their exception object kept.
			throw new PersistentBusinessObjectException(pse.getExceptionObject());
		}
	}

/**
 * Builds the sub-query strings that select the blob ids of matching rows.
 *
 */

	private void initSubQueryStrings()
	{
		// Builds the strings once per instance; later calls reuse them.
		if (subQueriesInitialized != true)
		{

			// The DBMS code decides how the text column chunkContent is cast to a number so it can
			// be compared with blob ids. A code outside 1 to 5 leaves the shared cast string as it
			// was, which is null if no instance has set it.
			int currentDbms = TemporaryPersistentEntity.getConfiguredDbms();

			// conversion of chunkContent to a blob id for the configured DBMS
			switch (currentDbms)
			{

				case 1:
				case 2:

					CONTENT_TO_BLOBID_STR =  "CONVERT(numeric, chunkContent)";
					break;

				case 3:

					CONTENT_TO_BLOBID_STR = "TO_NUMBER(chunkContent)";
					break;

				case 4:

					CONTENT_TO_BLOBID_STR = "CAST(chunkContent as INT8) ";
					break;

				case 5:

					CONTENT_TO_BLOBID_STR = "INT(chunkContent) ";
					break;

			}

			// This one uses "=" because a connector and queue index pick a single row. The others
			// use "in" because they can match many rows.
			SQUERY_THIS_BUSOBJ = " = (select " +  CONTENT_TO_BLOBID_STR +
								 " from " + myTableName +
								 " where connectorName = ? " +
								 "and queueIndex = ?)" ;

			SQUERY_ALL_BUSOBJS_FOR_COMPEN = " in (select " +  CONTENT_TO_BLOBID_STR +
											" from " + myTableName +
											" where collaborationName = ? " +
											"and scenarioName = ? " +
											"and queueIndex = ?)" ;

			SQUERY_ALL_BUSOBJS_FOR_COLLAB = " in (select " +  CONTENT_TO_BLOBID_STR +
											" from " + myTableName +
											" where collaborationName = ?)" ;

			SQUERY_ALL_BUSOBJS_FOR_SCENARIO = " in (select " + CONTENT_TO_BLOBID_STR +
											  " from " + myTableName +
											  " where scenarioName = ? " +
											  "and collaborationName = ?)";

			// Keyed by business object name, connector and scenario, the same values that delete()
			// uses for the DELETE accessor.
			SQUERY_BUSOBJS_FOR_CONNECTOR_AND_SCENARIO = " in (select " + CONTENT_TO_BLOBID_STR +
											  " from " + myTableName +
											  " where busObjName = ? "+
											  "and connectorName = ? " +
											  "and scenarioName = ?)";

			subQueriesInitialized = true;
		}
	}

	/**
	 * Adds the second WIP index when it is absent, so createSchema and upgrade both end with it in
	 * place. Other tables are left unchanged.
	 */
	private void addNewIndices(PersistentSession ps)
						throws PersistentBusinessObjectException
	{
		if ( myTableName.equals(WIPS_DB_PERSISTENT_BUSOBJS_TABLE) )
		{
			try
			{
				// Checking with existsIndex first lets upgrade call this on every run without
				// failing on an existing index.
				if (!ps.existsIndex(null, myTableName, WIPS_DB_PERSISTENT_BUSOBJS_INDEX2))
				{
					String indexQuery = "create unique index " + WIPS_DB_PERSISTENT_BUSOBJS_INDEX2 +
											" on " + myTableName +
											" (connectorName, queueIndex)" ;
					ps.executeImmediate(indexQuery);
				}
			}
			catch (PersistentSessionException pse)
			{
				throw new PersistentBusinessObjectException(msg.generateMsg(2139,
															6,
															pse.getMessage()));
			}
		}
	}
/**
 * Creates the table and indices for this business object table.
 */
	public void createSchema (PersistentSession ps) throws PersistentBusinessObjectException,
															TempPersistentEntityException
	{
		try
		{
			String indexName = null;
			String indexQuery = null;
			CxVersion version = null;

			CxContext.log.logMsg(CxContext.msgs.generateMsg(5029,
											  5,
											  subSystem, myTableName));
			// The index name and version follow the table name. The old CxPersistBusObjs table
			// matches none of the branches, so both stay null.
			if (myTableName.equals(TRAN_DB_PERSISTENT_COMP_BUSOBJS_TABLE))
			{
				indexName = TRAN_DB_PERSISTENT_COMP_BUSOBJS_INDEX;
				version = TRAN_DB_PERSISTENT_COMP_BUSOBJS_VERSION_NUMBER;
			}
			else if (myTableName.equals(TRAN_DB_PERSISTENT_COMP_STATE_BUSOBJS_TABLE))
			{
				indexName = TRAN_DB_PERSISTENT_COMP_STATE_BUSOBJS_INDEX;
				version = TRAN_DB_PERSISTENT_COMP_STATE_BUSOBJS_VERSION_NUMBER;
			}
			else if (myTableName.equals(TRAN_DB_PERSISTENT_ACT_STATE_BUSOBJS_TABLE))
			{
				indexName = TRAN_DB_PERSISTENT_ACT_STATE_BUSOBJS_INDEX;
				version = TRAN_DB_PERSISTENT_ACT_STATE_BUSOBJS_VERSION_NUMBER;
			}
			else if ( myTableName.equals(WIPS_DB_PERSISTENT_BUSOBJS_TABLE) )
			{
				indexName = WIPS_DB_PERSISTENT_BUSOBJS_INDEX;
				version = WIPS_DB_PERSISTENT_BUSOBJS_VERSION_NUMBER;
			}

			// Codes 1 and 2 get nvarchar columns and a clustered unique index. Code 4 gets a
			// cluster index, code 3 uses raw(255) for msgContext, and code 5 uses varchar for bit
			// data. Any other code throws before anything is created.
			if ((TemporaryPersistentEntity.getConfiguredDbms() == 1) ||
				(TemporaryPersistentEntity.getConfiguredDbms() == 2))
			{
				if (myTableName.equals(TRAN_DB_PERSISTENT_COMP_BUSOBJS_TABLE))
				{
					indexQuery = "create table " + myTableName +
							  " (busObjName " + "nvarchar(80)" +
							  ", busObjType int"+
							  ", connectorName " + "nvarchar(80)" +
							  ", collaborationName " + "nvarchar(80)"+
							  ", scenarioName " + TEMP_DBMS_MAX_LONG_NAME_ATTRIBUTE_SQL_SERVER+
							  ", queueIndex int"+
							  ", chunkIndex int"+
							  ", chunkContent " + TEMP_DBMS_MAX_LONG_NAME_ATTRIBUTE_SQL_SERVER + " null"+
							  ", msgContext varbinary(255), busobjVerb " + TEMP_DBMS_MAX_LONG_NAME_ATTRIBUTE_SQL_SERVER + " null)" ;

					ps.executeImmediate(indexQuery);

				}
				else
				{
					indexQuery = "create table " + myTableName +
							  " (busObjName " + "nvarchar(80)" +
							  ", busObjType int"+
							  ", connectorName " + "nvarchar(80)" +
							  ", collaborationName " + "nvarchar(80)"+
							  ", scenarioName " + TEMP_DBMS_MAX_LONG_NAME_ATTRIBUTE_SQL_SERVER+
							  ", queueIndex int"+
							  ", chunkIndex int"+
							  ", chunkContent " + TEMP_DBMS_MAX_LONG_NAME_ATTRIBUTE_SQL_SERVER + " null"+
							  ", msgContext varbinary(255), busobjVerb " + TEMP_DBMS_MAX_LONG_NAME_ATTRIBUTE_SQL_SERVER + " null)" ;

					ps.executeImmediate(indexQuery);
				}

				// The unique key is name, type, connector, scenario and queue index, and leaves
				// out collaboration. Two rows that differ only in collaboration therefore collide.
				indexQuery = "create unique clustered index " + indexName +
							  " on " + myTableName +
							  "(busObjName, busObjType, connectorName, scenarioName, queueIndex)";

				ps.executeImmediate(indexQuery);
			}
			else if (TemporaryPersistentEntity.getConfiguredDbms() == 4)
			{
				indexQuery = "create table " + myTableName +
							  " (busObjName " + "varchar(80)" +
							  ", busObjType int"+
							  ", connectorName " + "varchar(80)" +
							  ", collaborationName " + "varchar(80)"+
							  ", scenarioName " + TEMP_DBMS_MAX_LONG_NAME_ATTRIBUTE+
							  ", queueIndex int"+
							  ", chunkIndex int"+
							  ", chunkContent " + TEMP_DBMS_MAX_LONG_NAME_ATTRIBUTE + ""+
							  ", msgContext varbinary(255), busObjVerb " + TEMP_DBMS_MAX_LONG_NAME_ATTRIBUTE + ")" ;

				ps.executeImmediate(indexQuery);

				indexQuery = "create unique cluster index " + indexName +
							  " on " + myTableName +
							  "(busObjName, busObjType, connectorName, scenarioName, queueIndex)";

				ps.executeImmediate(indexQuery);
			}
			else if ((TemporaryPersistentEntity.getConfiguredDbms() == 3))
			{
				indexQuery = "create table " + myTableName +
							  " (busObjName " + "varchar(80)" +
							  ", busObjType int"+
							  ", connectorName " + "varchar(80)" +
							  ", collaborationName " + "varchar(80)"+
							  ", scenarioName " + TEMP_DBMS_MAX_LONG_NAME_ATTRIBUTE+
							  ", queueIndex int"+
							  ", chunkIndex int"+
							  ", chunkContent " + TEMP_DBMS_MAX_LONG_NAME_ATTRIBUTE + " null"+
							  ", msgContext raw(255), busObjVerb " + TEMP_DBMS_MAX_LONG_NAME_ATTRIBUTE + " null)" ;

				ps.executeImmediate(indexQuery);

				indexQuery = "create unique index " + indexName +
							  " on " + myTableName +
							  "(busObjName, busObjType,connectorName, scenarioName, queueIndex)";
				ps.executeImmediate(indexQuery);
			}
			else if (TemporaryPersistentEntity.getConfiguredDbms() == 5)
			{
				indexQuery = "create table " + myTableName +
							  " (busObjName " + "varchar(80)" +
							  ", busObjType int"+
							  ", connectorName " + "varchar(80)" +
							  ", collaborationName " + "varchar(80)"+
							  ", scenarioName " + TEMP_DBMS_MAX_LONG_NAME_ATTRIBUTE+
							  ", queueIndex int"+
							  ", chunkIndex int"+
							  ", chunkContent " + TEMP_DBMS_MAX_LONG_NAME_ATTRIBUTE +
							  ", msgContext varchar(255) for bit data, busObjVerb " + TEMP_DBMS_MAX_LONG_NAME_ATTRIBUTE + ")" ;

				ps.executeImmediate(indexQuery);

				indexQuery = "create unique index " + indexName +
							  " on " + myTableName +
							  "(busObjName, busObjType,connectorName, scenarioName, queueIndex)";
				ps.executeImmediate(indexQuery);
			}
			else
			{
				throw new PersistentBusinessObjectException(msg.generateMsg(2139,
																			6));
			}

			// Runs after the table exists so that the WIP table also gets its second index.
			addNewIndices(ps);

			// Records the version that upgrade later compares against. A session error from any
			// step above is rethrown with the table name and the session's message.
			insertVersion(myTableName, version);
		}
		catch (PersistentSessionException pse)
		{
			CxVector v = new CxVector(2);
			v.addElement(myTableName);
			v.addElement(pse.getMessage());
			throw new PersistentBusinessObjectException(msg.generateMsg(2004,
																		7,
																		v));
		}
	}

/**
 * Drops the table if it exists.
 */
	public void dropSchema (PersistentSession ps) throws PersistentBusinessObjectException,
														 TempPersistentEntityException
	{
		try
		{
			// The existence check makes dropping a missing table do nothing, so the call can be
			// repeated.
			if (ps.existsTable(null, myTableName))
			{
				String dropStmt = "drop table " + myTableName;
				ps.executeImmediate(dropStmt);
			}
		}
		catch (PersistentSessionException pse)
		{
			CxVector v = new CxVector(2);
			v.addElement(myTableName);
			v.addElement(pse.getMessage());
			throw new PersistentBusinessObjectException(msg.generateMsg(2004,
																		7,
																		v));
		}
	}

    /**
     * Upgrades the schema of this table to the current version. For the old
     * single table, its rows are copied into the newer tables and moved to blobs.
     * @return boolean true if the schema was upgraded.
     */
	public boolean upgrade (PersistentSession ps)
							throws PersistentBusinessObjectException
	{
		boolean upgraded = false;
		try
		{
			CxVersion newVersion = null;
			CxVersion currentVersion = getVersion(myTableName);

			// The old single table is split. Each insert copies the old columns for one busObjType
			// into a newer table and adds the no-verb marker as the tenth value. The copied chunk
			// rows are then turned into blob rows, and the old table's version entry is deleted.
			if (myTableName.equals(TRAN_DB_PERSISTENT_BUSOBJS_TABLE))
			{
				CxContext.log.logMsg(CxContext.msgs.generateMsg(5030,
												  5,
												  subSystem, myTableName));

				// Worked example: an old row of type 3 goes to CxCompBusObjs, type 1 goes to
				// CxAStateBusObjs, and type 2 goes to CxCStateBusObjs. Rows of any other type are
				// not copied.
				String queryString = "insert into " + TRAN_DB_PERSISTENT_COMP_BUSOBJS_TABLE +
									 " select " + oldColumnList + "," + "'" + upgradeNoVerbStr + "'" +
									 " from " + myTableName +
									 " where busObjType =" + BUSOBJ_TYPE_COMPENSATION_OBJECT;

				ps.executeImmediate(queryString);

				queryString = "insert into " + TRAN_DB_PERSISTENT_ACT_STATE_BUSOBJS_TABLE +
									 " select " + oldColumnList + "," + "'" + upgradeNoVerbStr + "'" +
									 " from " + myTableName +
									 " where busObjType =" + BUSOBJ_TYPE_ACTION_OBJECT_STATE;

				ps.executeImmediate(queryString);

				queryString = "insert into " + TRAN_DB_PERSISTENT_COMP_STATE_BUSOBJS_TABLE +
									 " select " + oldColumnList + "," + "'" + upgradeNoVerbStr + "'" +
									 " from " + myTableName +
									 " where busObjType =" + BUSOBJ_TYPE_COMPENSATION_OBJECT_STATE;

				ps.executeImmediate(queryString);

// move the chunked rows of each new table into blobs
				upgradeToBlobs (ps, TRAN_DB_PERSISTENT_COMP_BUSOBJS_TABLE);

				upgradeToBlobs (ps, TRAN_DB_PERSISTENT_ACT_STATE_BUSOBJS_TABLE);

				upgradeToBlobs (ps, TRAN_DB_PERSISTENT_COMP_STATE_BUSOBJS_TABLE);

				// Deleting the old table's version entry takes it out of version tracking.
				// upgraded is reported as true whatever the inserts copied.
				deleteVersion(TRAN_DB_PERSISTENT_BUSOBJS_TABLE);

				upgraded = true;
			}
			else
			{
				// Picks the target version for the table; all four are 3.1.1. For the old table's
				// name none apply, but that name takes the branch above.
				if (myTableName.equals(TRAN_DB_PERSISTENT_COMP_BUSOBJS_TABLE)) newVersion = TRAN_DB_PERSISTENT_COMP_BUSOBJS_VERSION_NUMBER;
				else if(myTableName.equals(TRAN_DB_PERSISTENT_COMP_STATE_BUSOBJS_TABLE)) newVersion = TRAN_DB_PERSISTENT_COMP_STATE_BUSOBJS_VERSION_NUMBER;
				else if(myTableName.equals(TRAN_DB_PERSISTENT_ACT_STATE_BUSOBJS_TABLE)) newVersion = TRAN_DB_PERSISTENT_ACT_STATE_BUSOBJS_VERSION_NUMBER;
				else if(myTableName.equals(WIPS_DB_PERSISTENT_BUSOBJS_TABLE)) newVersion = WIPS_DB_PERSISTENT_BUSOBJS_VERSION_NUMBER;

// may have been created anew, no harm checking if they exist
				addNewIndices(ps);

				// With no recorded version no step runs, yet the new version is still inserted
				// below. Worked example: a table at 1.3.0 gets the verb column, the blob move and
				// the wider scenarioName. A table at 2.0.0 gets the verb column and the wider
				// scenarioName, and one at 3.0.0 gets only the wider scenarioName.
				if ((currentVersion != null) && (currentVersion.compareTo(newVersion) < 0))
				{
					// The verb column step skips stored versions from 1.3.2 up to but not
					// including 2.0.0, and those above 2.0.0.
					if ((currentVersion.compareTo("1.3.2") < 0) || (currentVersion.compareTo("2.0.0") == 0))
					{
						// Codes 1, 2 and 4 add a nullable column with a default. Code 3 uses the
						// parenthesized add form. Any other code throws after the earlier steps
						// have run.
						if ((TemporaryPersistentEntity.getConfiguredDbms() == 1) ||
							(TemporaryPersistentEntity.getConfiguredDbms() == 2) ||
							(TemporaryPersistentEntity.getConfiguredDbms() == 4))
						{
							String alterStatement = "alter table " + myTableName +
										   " add busObjVerb " + TEMP_DBMS_MAX_LONG_NAME_ATTRIBUTE +
										   " null default '" + upgradeNoVerbStr + "'";

							ps.executeImmediate(alterStatement);
						}
						else if (TemporaryPersistentEntity.getConfiguredDbms() == 3)
						{
							String alterStatement = "alter table " + myTableName +
										   " add (busObjVerb " + TEMP_DBMS_MAX_LONG_NAME_ATTRIBUTE +
										   " default '" + upgradeNoVerbStr + "')";

							ps.executeImmediate(alterStatement);
						}
						else throw new PersistentBusObjStateException(msg.generateMsg(2139,
								6));
					}
					// After the verb column, since the blob move writes rows of ten columns.
					if (currentVersion.compareTo("2.0.0") < 0)
					{
						CxContext.log.logMsg(CxContext.msgs.generateMsg(5030,
											  5,
											  subSystem, myTableName));
						upgradeToBlobs (ps, myTableName);
					}
					// Widening scenarioName to 255 runs only for codes 3 and 1; any other code
					// throws at this step.
					if (currentVersion.compareTo("3.1.1") < 0)
					{
						if ((TemporaryPersistentEntity.getConfiguredDbms() == 3))
						{
							String alterStatement = "alter table " + myTableName +
										   " modify (scenarioName varchar2(255))";

							ps.executeImmediate(alterStatement);
						}
						else if (TemporaryPersistentEntity.getConfiguredDbms() == 1)
						{
							String alterStatement = "alter table " + myTableName +
										   " alter column scenarioName varchar (255)";

							ps.executeImmediate(alterStatement);
						}
						else throw new PersistentBusObjStateException(msg.generateMsg(2139,
								6));
					}
					// upgraded becomes true only when a stored version lower than the target was
					// found.
					upgraded = true;
				}
				insertVersion(myTableName, newVersion);
			}
		}
		catch (InterchangeExceptions ie)
		{
			// Failures from any step are reported with the table name and the cause's message.
			CxVector v = new CxVector(2);
			v.addElement(myTableName);
			v.addElement(ie.getMessage());
			throw new PersistentBusinessObjectException(msg.generateMsg(2003,
																		7,
																		v));
		}
		return upgraded;
	}

	private void upgradeToBlobs (PersistentSession ps, String tableName)
			throws PersistentBusinessObjectException
	{
// read the chunked rows of the table, reassemble each business object and
// rewrite it as a single row whose content points into the blobs table


		int dbms = TemporaryPersistentEntity.getConfiguredDbms();

		CxVector keyVector = new CxVector();
		CxVector objVector = new CxVector();

		// A one-byte zero array is the msgContext value for business-object rows. The mapping
		// methods treat any array of one byte or less as no context.
		byte [] noMsgContext = new byte[1];
		noMsgContext[0] = 0;

		String HAVING_CHUNK = null;
		String AFTER_LAST_CHUNK = null;

		PersistentBusinessObject pbo = null;

		try
		{
			// Code 1 marks a row with no chunk text by '', and codes 3 and 5 by null. For any
			// other code both filters stay null.
			if (dbms == 1)
			{
				HAVING_CHUNK = " chunkContent != '' ";
				AFTER_LAST_CHUNK = " chunkContent = '' ";
			}
			else if ((dbms == 3) || (dbms == 5))
			{
				HAVING_CHUNK = " chunkContent is not null ";
				AFTER_LAST_CHUNK = " chunkContent is null ";
			}

			// Ordering by the key columns and then chunkIndex puts each object's chunks next to
			// each other and in sequence. reconstituteChunks relies on that order to group them.
			ps.executeImmediate ("select * from " + tableName +
							" where " + HAVING_CHUNK +
							" order by busObjName," +
							" connectorName, collaborationName," +
							" scenarioName, queueIndex, chunkIndex");
			// The whole result is read into objVector before any delete or insert runs on the same
			// session.
			reconstituteChunks(ps, objVector);
			if (objVector.size() > 0)
			{
				// The blob accessors and this table's accessors are registered on the session
				// before createBLOB and doService use it in the loop.
				PersistentBlob pb = new PersistentBlob(blobTableName);
				pb.initAccessors();
				pb.registerAccessors(ps);

				// A fresh instance on tableName supplies that table's write accessor name. This
				// instance can belong to a different table when upgrade splits the old one.
				pbo = new PersistentBusinessObject(tableName);
				pbo.initAccessors();
				pbo.registerAccessors(ps);
				pbo.registerSpecialAccessors(ps);
				String tableWrite = pbo.WRITE;

// have the data, now write to its new (blob) location
				Enumeration e = objVector.elements();
				while (e.hasMoreElements())
				{
					// pbo is reused as the loop variable for each reassembled object in the list.
					pbo = (PersistentBusinessObject) e.nextElement();
// the reassembled chunks become the business object string
					pbo.businessObjectString = pbo.stringifiedBusObj;
// delete the old version of the row
					keyVector.removeAllElements();
					keyVector.addElement(pbo.busObjName);
					keyVector.addElement(pbo.connectorName);
					keyVector.addElement(pbo.collaborationName);
					keyVector.addElement(pbo.scenarioName);
					keyVector.addElement(new Integer(pbo.queueIndex));
					// Deletes every chunk row of the object, matched on five key columns, before
					// the single replacement row is inserted.
					ps.executeImmediate("delete from " + tableName + " where busObjName = ?" +
										" and connectorName = ?" +
										" and collaborationName = ?" +
										" and scenarioName = ?" +
										" and queueIndex = ?", keyVector);
					// Stores the joined text as one blob and keeps its id for the new row's
					// content column.
					pbo.blobID = pb.createBLOB(ps, pbo.businessObjectString);
// create the new version of the row where chunkContent is an index
// into the row in Blobs table
					keyVector.removeAllElements();
					keyVector.addElement(pbo.busObjName);
					keyVector.addElement(new Integer(pbo.busObjType));
					keyVector.addElement(pbo.connectorName);
					keyVector.addElement(pbo.collaborationName);
					keyVector.addElement(pbo.scenarioName);
					keyVector.addElement(new Integer(pbo.queueIndex));
					// chunkIndex 0, the id text, the one-byte context and the marker verb make a
					// row of the same shape that mapToVector builds.
					keyVector.addElement(new Integer(0));
					keyVector.addElement(Long.toString(pbo.blobID));
					keyVector.addElement(noMsgContext);
					keyVector.addElement(upgradeNoVerbStr);
					ps.doService(tableWrite, keyVector);
				}
			}
			// Rows with no chunk text get '0' in chunkContent, which the mapping methods read as
			// no blob.
			ps.executeImmediate("update " + tableName +
						   " set chunkContent = '0'" +
						   " where " + AFTER_LAST_CHUNK);
		}
		catch (InterchangeExceptions ie)
		{
			CxVector v = new CxVector(3);
			v.addElement("Persistent Business Objects");
			v.addElement(ie.getMessage());
			throw new PersistentBusinessObjectException(
					(CxContext.msgs.generateMsg(2113,
					6, v)));
		}
	}

	private void reconstituteChunks(PersistentSession ps, CxVector objVector)
			throws PersistentBusinessObjectException
	{

		PersistentBusinessObject pbo = null;
		Vector chunkVector = null;

		try
		{
			// The first row starts an object, and a row with the same six key values adds its
			// chunk to it; any other row starts a new object. For example, rows (A,c1,s,1,chunk0),
			// (A,c1,s,1,chunk1) and (B,c1,s,1,chunk0) give two objects, with A holding both chunks
			// joined.
			while (ps.hasMoreElements())
			{
// gathers this busObj's chunks and chunk content
				chunkVector = (Vector) ps.nextElement();
				if (pbo == null)
				{
					// The private constructor maps the key columns and the first chunk.
					pbo = new PersistentBusinessObject(myTableName,(CxVector) chunkVector);
					objVector.addElement(pbo);
				}
				// all six key columns match: another chunk of the same business object
				else	if (rowIsForObject(pbo, (CxVector) chunkVector)) pbo.mapChunksFromVector((CxVector) chunkVector);
// trailing details are for a different busObj, build it up from scatch again
				else
				{
					pbo = new PersistentBusinessObject(myTableName,(CxVector) chunkVector);
					objVector.addElement(pbo);
				}
			}
		}
		catch (PersistentSessionException pse)
		{
			CxVector v = new CxVector(3);
			v.addElement("Persistent Business Objects");
			v.addElement( pse.getMessage());
			throw new PersistentBusinessObjectException(
					(CxContext.msgs.generateMsg(2113,
					6, v)));
		}
		catch (ArrayIndexOutOfBoundsException aiobe)
		{
			// A row shorter than expected ends up here. The message shows this instance's
			// collaboration and scenario, not the row's.
			String collaborationString = "Collaboration " + "\"" + collaborationName + "\"";
			String scenarioString = collaborationString + ": " + "Scenario " +
									"\"" + scenarioName + "\"" + ": ";
			CxVector v = new CxVector(3);
			v.addElement(scenarioString);
			v.addElement("persistent business objects");
			v.addElement(aiobe.getMessage());
			throw new PersistentBusinessObjectException(msg.generateMsg(7005,
																			7 ,v ));
		}
	}



	private void mapChunksFromVector(CxVector row)  throws PersistentBusinessObjectException
	{
		int loc = 0;
		try
		{
			// A null name means this is the object's first row, so the six key columns are read.
			// Later rows skip straight to the chunkIndex column at position 6, whose value is read
			// and discarded.
			if (busObjName == null)
			{
				busObjName = (String) row.elementAt(loc++);
				busObjType  = ((Integer) row.elementAt(loc++)).intValue();
				connectorName  = (String) row.elementAt(loc++);
				collaborationName = (String) row.elementAt(loc++);
				scenarioName  = (String) row.elementAt(loc++);
				queueIndex = ((Integer) row.elementAt(loc++)).intValue();
			}
			else
			{
// jump over key values already mapped
				loc = MESSAGE_CONTENT_INDEX - 1;
			}

// skimming value for chunkIndex int
				((Integer) row.elementAt(loc++)).intValue();

			// The first chunk starts the text, and each later chunk is appended. A trailing
			// delimiter is dropped from either. For example, "abc" followed by the delimiter, then
			// "de", gives "abcde".
			if (stringifiedBusObj == null)
			{
				String chunkSegment = ((String) row.elementAt(loc++));
				int p = chunkSegment.length();
				if (chunkSegment.charAt(--p) == DELIM.charAt(0))
					chunkSegment  = chunkSegment.substring(0, p);
				stringifiedBusObj = chunkSegment;
			}
			else
			{
				String nextChunk = ((String) row.elementAt(loc++));
				int p = nextChunk.length();
				if (nextChunk.charAt(p-1) == DELIM.charAt(0))
					nextChunk  = nextChunk.substring(0, p-1);
				stringifiedBusObj = stringifiedBusObj + nextChunk;
			}
		}
		catch (ArrayIndexOutOfBoundsException ex)
		{
			throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(7005,
																			7 ,
																			"persistent business object",
																			(busObjName == null) ? " " : busObjName,
																			ex.toString()));
		}
		// Counts each chunk mapped; a row that throws above is not counted.
		numChunks ++;
	}

	private boolean rowIsForObject (PersistentBusinessObject po, CxVector row)
												throws PersistentBusinessObjectException
	{
		boolean ok = true;
		int loc = 0;
		String name = null;
		int type = 0;
		String connector = null;
		String collaboration = null;
		String scenario = null;
		int idx = 0;

		try
		{
			// Reads the six key columns in table order. If the row is short, the message includes
			// the name when it was read.
			name = (String) row.elementAt(loc++);
			type  = ((Integer) row.elementAt(loc++)).intValue();
			connector  = (String) row.elementAt(loc++);
			collaboration = (String) row.elementAt(loc++);
			scenario  = (String) row.elementAt(loc++);
			idx = ((Integer) row.elementAt(loc++)).intValue();
		}
		catch (ArrayIndexOutOfBoundsException ex)
		{

			CxVector v = new CxVector(4);
			v.addElement("business object");
			if (name != null) v.addElement(name);
				else v.addElement("name is unmappable");
			v.addElement(ex.toString());
			throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(7005,
																	7 ,v ));
		}

		// All six values must match, with queueIndex compared through getQueueIndex. Any
		// difference sends the row to a new object.
		if  (!(name.equals(po.busObjName) && (type == po.busObjType) && connector.equals(po.connectorName) &&
				collaboration.equals(po.collaborationName) && scenario.equals(po.scenarioName) && (idx == po.getQueueIndex())))
			ok = false;

		return ok;
	}
/**
 * Loads all business objects of the given type for this collaboration, in order.
 */
 	public void load(Vector allObjs, String collaboration, int busObjType) throws PersistentBusinessObjectException
 	{
		// busObjType and then collaborationName, the order RETRIEVE_ACCESSOR expects.
		CxVector key = new CxVector();
		key.addElement(new Integer (busObjType));
		key.addElement(collaboration);

		PersistentSession ps;

		try
		{
			// Uses the pool that the constructor set. If no session can be obtained, the error is
			// wrapped and nothing else runs.
			ps = getConnection(sessionPool);
		}
		catch (InterchangeExceptions ie)
		{
			throw new PersistentBusinessObjectException(ie.getExceptionObject());
		}

		// The defaults are replaced at once by the engine's connection cache values. With a count
		// of 3 and an interval of 500, a deadlock on try 1 sleeps 500 ms, one on try 2 sleeps 1000
		// ms, and one on try 3 is thrown.
		int dbDeadlockRetryCount = 1;
		int dbDeadlockIntervalTime = 0;

		Engine engine = EngineGlobals.getEngine();
		dbDeadlockRetryCount = engine.getConnectionCache().getDBDeadlockRetryCount();
		dbDeadlockIntervalTime = engine.getConnectionCache().getDBDeadlockIntervalTime();


		// With a count of 0 or less the body never runs and allObjs is left unchanged.
		for (int i = 1; i <= dbDeadlockRetryCount; i++)
		{
			try
			{
				ps.doService(RETRIEVE,  key);

				reconstituteBusinessObjects(ps, allObjs);

				ps.release();
				break;
			}

			catch (PersistentBusinessObjectException pboe)
			{
				ps.release();
				throw pboe;
			}
			catch(PersistentSessionException specialException)
            {
                try
                {
                    // Rolling back before the retry decision means each retry starts with no open
                    // work.
                    ps.rollback();
                    if(specialException.isThisADeadlockException())
                    {
                        if (i == dbDeadlockRetryCount)
                        {
                            CxExceptionObject retryExp = CxContext.msgs.generateMsg(
                                                     5532,
                                                     7,
                                                     specialException.getMessage());
                            CxContext.log.logMsg(retryExp);
                            // This throw, and the one for errors that are not deadlocks, are
                            // caught by the catch below. It releases the session and wraps the
                            // error under a fixed label.
                            throw specialException;
                        }
                        else
                        {
                            CxExceptionObject retrying = CxContext.msgs.generateMsg(
                                                                        5533,
                                                                        5,
                                                                        specialException.toString());
                            CxContext.log.logMsg(retrying);

							String debugMsg = ">>>> PersistentBusinessObject deadlock retry " + i + "times, " +
								"sleep " + 200*i + " milliseconds.";
							CxContext.trace.debugOutput(debugMsg) ;

							Vector vec = new Vector();
							vec.add(new Integer(i).toString());
							vec.add(new Integer(dbDeadlockIntervalTime*i).toString());
							retrying = CxContext.msgs.generateMsg(
																5534,
                                                                1,
                                                                vec);

							CxContext.log.logMsg(retrying);

                            // The sleep is the configured interval times the attempt number, so
                            // the waits grow linearly.
                            Thread.currentThread().sleep(dbDeadlockIntervalTime*i);

                            continue;
                        }
                    }
                    else
                    {
						throw specialException;
					}
                }
                catch(Exception e)
				{
					ps.release();
					CxVector v = new CxVector(3);
					v.addElement("Persistent Business Objects");
					v.addElement( specialException.getMessage());
					throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(2113,
                                6, v));
				}
			}
		}
	}

/**
 * Loads the business objects of the given type for the collaboration and scenario.
 *
 */
 	public void loadObjectsForScenario(Vector allObjs, String collaboration,
 	                                   String scenario, int busObjType) throws PersistentBusinessObjectException
 	{
		// busObjType, collaborationName and scenarioName, the order RETRIEVE_BUSOBJS_FOR_SCENARIO
		// expects. Rows come back in queue-index order.
		CxVector key = new CxVector();
		key.addElement(new Integer (busObjType));
		key.addElement(collaboration);
		key.addElement(scenario);

		PersistentSession ps;

		try
		{
			ps = getConnection(sessionPool);
		}
		catch (InterchangeExceptions ie)
		{
			throw new PersistentBusinessObjectException(ie.getExceptionObject());
		}


		int dbDeadlockRetryCount = 1;
		int dbDeadlockIntervalTime = 0;

		Engine engine = EngineGlobals.getEngine();
		dbDeadlockRetryCount = engine.getConnectionCache().getDBDeadlockRetryCount();
		dbDeadlockIntervalTime = engine.getConnectionCache().getDBDeadlockIntervalTime();


		for (int i = 1; i <= dbDeadlockRetryCount; i++)
		{
			try
			{
				ps.doService(RETRIEVE_BUSOBJS_FOR_SCENARIO,  key);

				reconstituteBusinessObjects(ps, allObjs);

				ps.release();
				return;
			}

			catch (PersistentBusinessObjectException pboe)
			{

          		try
				{
					// Wrapped session errors are retried here. getPersistentSessionExceptionObject
					// recovers the cause, and only a deadlock cause leads to another try. With no
					// cause, the error goes straight to the catch below.
					ps.rollback();
					PersistentSessionException specialException = pboe.getPersistentSessionExceptionObject();
					if (specialException == null)
          			{
						throw pboe;
					}
				if(specialException.isThisADeadlockException())
				{
					if (i == dbDeadlockRetryCount)
					{
						CxExceptionObject retryExp = CxContext.msgs.generateMsg(
												 5532,
												 7,
												 pboe.getMessage());
						CxContext.log.logMsg(retryExp);
						throw pboe;
					}
					else
					{
						CxExceptionObject retrying = CxContext.msgs.generateMsg(
																	5533,
																	5,
																	pboe.toString());
						CxContext.log.logMsg(retrying);

						String debugMsg = ">>>> PersistentBusinessObject deadlock retry " + i + "times, " +
							"sleep " + 200*i + " milliseconds.";
						CxContext.trace.debugOutput(debugMsg) ;

						Vector vec = new Vector();
						vec.add(new Integer(i).toString());
						vec.add(new Integer(dbDeadlockIntervalTime*i).toString());
						retrying = CxContext.msgs.generateMsg(
															5534,
															1,
															vec);

						CxContext.log.logMsg(retrying);

						Thread.currentThread().sleep(dbDeadlockIntervalTime*i);

						continue;
					}
				}
				else
				{
					throw pboe;
				}
			}
			catch(Exception e)
			{
				// Every throw inside this handler ends here, including the one for the last
				// deadlocked try. The session is released and the original pboe is rethrown.
				ps.release();
				throw pboe;
			}

		}

			catch(PersistentSessionException specialException)
            {
                try
                {
                    // Session errors from doService follow the same deadlock rule. The final wrap
                    // keeps the session exception as its cause.
                    ps.rollback();
                    if(specialException.isThisADeadlockException())
                    {
                        if (i == dbDeadlockRetryCount)
                        {
                            CxExceptionObject retryExp = CxContext.msgs.generateMsg(
                                                     5532,
                                                     7,
                                                     specialException.getMessage());
                            CxContext.log.logMsg(retryExp);
                            throw specialException;
                        }
                        else
                        {
                            CxExceptionObject retrying = CxContext.msgs.generateMsg(
                                                                        5533,
                                                                        5,
                                                                        specialException.toString());
                            CxContext.log.logMsg(retrying);

							String debugMsg = ">>>> PersistentBusinessObject deadlock retry " + i + "times, " +
								"sleep " + 200*i + " milliseconds.";
							CxContext.trace.debugOutput(debugMsg) ;

							Vector vec = new Vector();
							vec.add(new Integer(i).toString());
							vec.add(new Integer(dbDeadlockIntervalTime*i).toString());
							retrying = CxContext.msgs.generateMsg(
																5534,
                                                                1,
                                                                vec);

							CxContext.log.logMsg(retrying);

                            Thread.currentThread().sleep(dbDeadlockIntervalTime*i);

                            continue;
                        }
                    }
                    else
                    {
						throw specialException;
					}
				}
                catch(Exception e)
				{
					ps.release();
					CxVector v = new CxVector(3);
					v.addElement("Persistent Business Objects");
					v.addElement( specialException.getMessage());
					// Keeping specialException as the cause lets callers test it for deadlock, as
					// write does.
					throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(2113,
                                6, v), specialException);
				}
			}



		}


	}

/**
 * Loads the state objects of the given type for the collaboration and scenario.
 *
 */
 	public void loadStateObjectsForScenario(Vector allObjs, String collaboration,
 	                                   String scenario, int busObjType) throws PersistentBusinessObjectException
 	{
		// Takes busObjType, collaborationName and scenarioName in the order the scenario accessor
		// expects.
		CxVector key = new CxVector();
		key.addElement(new Integer (busObjType));
		key.addElement(collaboration);
		key.addElement(scenario);

		PersistentSession ps;

		try
		{
			ps = getConnection(sessionPool);
		}
		catch (InterchangeExceptions ie)
		{
			throw new PersistentBusinessObjectException(ie.getExceptionObject());
		}


		int dbDeadlockRetryCount = 1;
		int dbDeadlockIntervalTime = 0;

		Engine engine = EngineGlobals.getEngine();
		dbDeadlockRetryCount = engine.getConnectionCache().getDBDeadlockRetryCount();
		dbDeadlockIntervalTime = engine.getConnectionCache().getDBDeadlockIntervalTime();


		for (int i = 1; i <= dbDeadlockRetryCount; i++)
		{
			try
			{
				// The scenario accessor filters by type, collaboration and scenario. Only the
				// busObjType passed in picks state objects.
				ps.doService(RETRIEVE_BUSOBJS_FOR_SCENARIO,  key);

				reconstituteBusinessObjects(ps, allObjs);

				ps.release();
				return;
			}

			catch (PersistentBusinessObjectException pboe)
			{

          		try
				{
					ps.rollback();
					// As in loadObjectsForScenario, a wrapped error is retried only when its kept
					// cause is a deadlock.
					PersistentSessionException specialException = pboe.getPersistentSessionExceptionObject();
					if (specialException == null)
          			{
						throw pboe;
					}
				if(specialException.isThisADeadlockException())
				{
					if (i == dbDeadlockRetryCount)
					{
						CxExceptionObject retryExp = CxContext.msgs.generateMsg(
												 5532,
												 7,
												 pboe.getMessage());
						CxContext.log.logMsg(retryExp);
						throw pboe;
					}
					else
					{
						CxExceptionObject retrying = CxContext.msgs.generateMsg(
																	5533,
																	5,
																	pboe.toString());
						CxContext.log.logMsg(retrying);

						String debugMsg = ">>>> PersistentBusinessObject deadlock retry " + i + "times, " +
							"sleep " + 200*i + " milliseconds.";
						CxContext.trace.debugOutput(debugMsg) ;

						Vector vec = new Vector();
						vec.add(new Integer(i).toString());
						vec.add(new Integer(dbDeadlockIntervalTime*i).toString());
						retrying = CxContext.msgs.generateMsg(
															5534,
															1,
															vec);

						CxContext.log.logMsg(retrying);

						Thread.currentThread().sleep(dbDeadlockIntervalTime*i);

						continue;
					}
				}
				else
				{
					throw pboe;
				}
			}
			catch(Exception e)
			{
				// Releases the session and rethrows the original error, whichever throw above led
				// here.
				ps.release();
				throw pboe;
			}

		}

			catch(PersistentSessionException specialException)
            {
                try
                {
                    ps.rollback();
                    if(specialException.isThisADeadlockException())
                    {
                        if (i == dbDeadlockRetryCount)
                        {
                            CxExceptionObject retryExp = CxContext.msgs.generateMsg(
                                                     5532,
                                                     7,
                                                     specialException.getMessage());
                            CxContext.log.logMsg(retryExp);
                            throw specialException;
                        }
                        else
                        {
                            CxExceptionObject retrying = CxContext.msgs.generateMsg(
                                                                        5533,
                                                                        5,
                                                                        specialException.toString());
                            CxContext.log.logMsg(retrying);

							String debugMsg = ">>>> PersistentBusinessObject deadlock retry " + i + "times, " +
								"sleep " + 200*i + " milliseconds.";
							CxContext.trace.debugOutput(debugMsg) ;

							Vector vec = new Vector();
							vec.add(new Integer(i).toString());
							vec.add(new Integer(dbDeadlockIntervalTime*i).toString());
							retrying = CxContext.msgs.generateMsg(
																5534,
                                                                1,
                                                                vec);

							CxContext.log.logMsg(retrying);

                            Thread.currentThread().sleep(dbDeadlockIntervalTime*i);

                            continue;
                        }
                    }
                    else
                    {
						throw specialException;
					}
				}
                catch(Exception e)
				{
					// Keeping the cause lets a caller still find the deadlock flag on the wrapped
					// error.
					ps.release();
					CxVector v = new CxVector(3);
					v.addElement("Persistent Business Objects");
					v.addElement( specialException.getMessage());
					throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(2113,
                                6, v), specialException);
				}
			}



		}


	}

/**
 * Loads the state objects of the given type for the collaboration.
 *
 */
 	public void loadStateObjects(Vector allObjs, String collaboration, int busObjType) throws PersistentBusinessObjectException
 	{
		// Same key and accessor as load. Unlike load, a wrapped session error from mapping rows is
		// retried on deadlock, and success returns instead of breaking out of the loop.
		CxVector key = new CxVector();
		key.addElement(new Integer (busObjType));
		key.addElement(collaboration);

		PersistentSession ps;

		try
		{
			ps = getConnection(sessionPool);
		}
		catch (InterchangeExceptions ie)
		{
			throw new PersistentBusinessObjectException(ie.getExceptionObject());
		}


		int dbDeadlockRetryCount = 1;
		int dbDeadlockIntervalTime = 0;

		Engine engine = EngineGlobals.getEngine();
		dbDeadlockRetryCount = engine.getConnectionCache().getDBDeadlockRetryCount();
		dbDeadlockIntervalTime = engine.getConnectionCache().getDBDeadlockIntervalTime();


		for (int i = 1; i <= dbDeadlockRetryCount; i++)
		{
			try
			{
				ps.doService(RETRIEVE,  key);

				reconstituteBusinessObjects(ps, allObjs);

				ps.release();
				return;
			}

			catch (PersistentBusinessObjectException pboe)
			{

          		try
				{
					ps.rollback();
					// A null cause means the error did not come from the session, so it is not
					// retried.
					PersistentSessionException specialException = pboe.getPersistentSessionExceptionObject();
					if (specialException == null)
          			{
						throw pboe;
					}
				if(specialException.isThisADeadlockException())
				{
					if (i == dbDeadlockRetryCount)
					{
						CxExceptionObject retryExp = CxContext.msgs.generateMsg(
												 5532,
												 7,
												 pboe.getMessage());
						CxContext.log.logMsg(retryExp);
						throw pboe;
					}
					else
					{
						CxExceptionObject retrying = CxContext.msgs.generateMsg(
																	5533,
																	5,
																	pboe.toString());
						CxContext.log.logMsg(retrying);

						String debugMsg = ">>>> PersistentBusinessObject deadlock retry " + i + "times, " +
							"sleep " + 200*i + " milliseconds.";
						CxContext.trace.debugOutput(debugMsg) ;

						Vector vec = new Vector();
						vec.add(new Integer(i).toString());
						vec.add(new Integer(dbDeadlockIntervalTime*i).toString());
						retrying = CxContext.msgs.generateMsg(
															5534,
															1,
															vec);

						CxContext.log.logMsg(retrying);

						Thread.currentThread().sleep(dbDeadlockIntervalTime*i);

						continue;
					}
				}
				else
				{
					throw pboe;
				}
			}
			catch(Exception e)
			{
				// Releases the session and rethrows the original error.
				ps.release();
				throw pboe;
			}

		}

			catch(PersistentSessionException specialException)
            {
                try
                {
                    ps.rollback();
                    if(specialException.isThisADeadlockException())
                    {
                        if (i == dbDeadlockRetryCount)
                        {
                            CxExceptionObject retryExp = CxContext.msgs.generateMsg(
                                                     5532,
                                                     7,
                                                     specialException.getMessage());
                            CxContext.log.logMsg(retryExp);
                            throw specialException;
                        }
                        else
                        {
                            CxExceptionObject retrying = CxContext.msgs.generateMsg(
                                                                        5533,
                                                                        5,
                                                                        specialException.toString());
                            CxContext.log.logMsg(retrying);

							String debugMsg = ">>>> PersistentBusinessObject deadlock retry " + i + "times, " +
								"sleep " + 200*i + " milliseconds.";
							CxContext.trace.debugOutput(debugMsg) ;

							Vector vec = new Vector();
							vec.add(new Integer(i).toString());
							vec.add(new Integer(dbDeadlockIntervalTime*i).toString());
							retrying = CxContext.msgs.generateMsg(
																5534,
                                                                1,
                                                                vec);

							CxContext.log.logMsg(retrying);

                            Thread.currentThread().sleep(dbDeadlockIntervalTime*i);

                            continue;
                        }
                    }
                    else
                    {
						throw specialException;
					}
				}
                catch(Exception e)
				{
					// Releases the session and wraps the error with its session cause kept.
					ps.release();
					CxVector v = new CxVector(3);
					v.addElement("Persistent Business Objects");
					v.addElement( specialException.getMessage());
					throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(2113,
                                6, v), specialException);
				}
			}



		}


	}


/**
 * Builds one PersistentBusinessObject per row of the current result set.
 */
	private void reconstituteBusinessObjects(PersistentSession ps, Vector businessObjects)
					throws PersistentBusinessObjectException
	{
		PersistentBusinessObject pbo = null;

		try
		{
			// Each row becomes a new instance on this table. mapFromVector fetches the row's blob
			// on a separate pooled session while this result is still being read.
			while (ps.hasMoreElements())
			{
				CxVector rawFields = (CxVector) ps.nextElement();
				// rawFields is a CxVector, so the CxVector overload of mapFromVector runs.
				pbo = new PersistentBusinessObject(myTableName);
				pbo.mapFromVector(rawFields);
				businessObjects.addElement(pbo);
			}

// copy each loaded string into the business object string
			Enumeration e = businessObjects.elements();
			while (e.hasMoreElements())
			{
				pbo = (PersistentBusinessObject) e.nextElement();
				// getBusinessObject and later writes read businessObjectString, so the text loaded
				// from the blob is copied across.
				pbo.businessObjectString = pbo.stringifiedBusObj;
			}
		}
		catch (PersistentSessionException pse)
		{
			CxVector v = new CxVector(3);
			v.addElement("Persistent Business Objects");
			v.addElement( pse.getMessage());
			throw new PersistentBusinessObjectException(
					(CxContext.msgs.generateMsg(2113,
					6, v)), pse);
		}
		catch (ArrayIndexOutOfBoundsException ex)
		{
			// A row shorter than expected is reported with this instance's collaboration and
			// scenario.
			String collaborationString = "Collaboration " + "\"" + collaborationName + "\"";
			String scenarioString = collaborationString + ": " + "Scenario " +
									"\"" + scenarioName + "\"" + ": ";
			CxVector v = new CxVector(3);
			v.addElement(scenarioString);
			v.addElement("persistent business objects");
			v.addElement(ex.getMessage());
			throw new PersistentBusinessObjectException(msg.generateMsg(7005,
																		7, v));
		}
	}

	/**
	 * Same steps as the Vector overload. getBusObjsForConnector calls this one with a CxVector.
	 */
	private void reconstituteBusinessObjects(PersistentSession ps, CxVector businessObjects)
					throws PersistentBusinessObjectException
	{
		PersistentBusinessObject pbo = null;

		try
		{
			while (ps.hasMoreElements())
			{
				// rawFields is a CxVector, so the CxVector overload of mapFromVector is chosen
				// here as well.
				CxVector rawFields = (CxVector) ps.nextElement();
				pbo = new PersistentBusinessObject(myTableName);
				pbo.mapFromVector(rawFields);
				businessObjects.addElement(pbo);
			}

// copy each loaded string into the business object string
			Enumeration e = businessObjects.elements();
			while (e.hasMoreElements())
			{
				pbo = (PersistentBusinessObject) e.nextElement();
				pbo.businessObjectString = pbo.stringifiedBusObj;
			}
		}
		catch (PersistentSessionException pse)
		{
			CxVector v = new CxVector(3);
			v.addElement("Persistent Business Objects");
			v.addElement( pse.getMessage());
			throw new PersistentBusinessObjectException(
					(CxContext.msgs.generateMsg(2113,
					6, v)), pse);
		}
		catch (ArrayIndexOutOfBoundsException ex)
		{
			String collaborationString = "Collaboration " + "\"" + collaborationName + "\"";
			String scenarioString = collaborationString + ": " + "Scenario " +
									"\"" + scenarioName + "\"" + ": ";
			CxVector v = new CxVector(3);
			v.addElement(scenarioString);
			v.addElement("persistent business objects");
			v.addElement(ex.getMessage());
			throw new PersistentBusinessObjectException(msg.generateMsg(7005,
																		7, v));
		}
	}

	private CxVector reconstituteMessageContexts(PersistentSession ps)
					throws PersistentBusinessObjectException
	{
		Vector rawFields = null;
		CxVector contexts = new CxVector();

		try
		{
			while (ps.hasMoreElements())
			{
				rawFields = (Vector) ps.nextElement();
				// Takes the text at MESSAGE_CONTENT_INDEX, the chunkContent column, from each row
				// in queue-index order, without any blob fetch.
				contexts.addElement( (String) rawFields.elementAt(MESSAGE_CONTENT_INDEX) );
			}
		}
		catch (PersistentSessionException pse)
		{
			CxVector v = new CxVector(3);
			v.addElement("Persistent Business Objects");
			v.addElement( pse.getMessage());
			throw new PersistentBusinessObjectException(
					(CxContext.msgs.generateMsg(2113,
					6, v)), pse);
		}
		return contexts;
	}

	private CxVector reconstituteQIdxs(PersistentSession ps)
					throws PersistentBusinessObjectException
	{
		Vector rawFields = null;
		CxVector qindices = new CxVector();

		try
		{
			while (ps.hasMoreElements())
			{
				rawFields = (Vector) ps.nextElement();
				// Column 0 is the only column FIND_QIDXS_FOR_CONNECTOR selects, and the values
				// arrive in ascending order.
				qindices.addElement( (Integer) rawFields.elementAt(0) );
			}
		}
		catch (PersistentSessionException pse)
		{
			CxVector v = new CxVector(3);
			v.addElement("Persistent Business Objects");
			v.addElement( pse.getMessage());
			throw new PersistentBusinessObjectException(
					(CxContext.msgs.generateMsg(2113,
					6, v)), pse);
		}
		return qindices;
	}
/**
 * Writes an update to this business object to persistence, retrying on deadlock.
 */
	public void update(BusinessObject busObj) throws PersistentBusinessObjectException
	{

		// Each try runs update(busObj, ps) between beginWork and commit on a pooled session. Only
		// the blob text changes, and the key row stays as it is.
		int dbDeadlockRetryCount = 1;
		int dbDeadlockIntervalTime = 0;

		PersistentSession ps;

		try
		{
			ps = getConnection(sessionPool);
		}
		catch (InterchangeExceptions ie)
		{
			throw new PersistentBusinessObjectException(ie.getExceptionObject());
		}

		Engine engine = EngineGlobals.getEngine();
		dbDeadlockRetryCount = engine.getConnectionCache().getDBDeadlockRetryCount();
		dbDeadlockIntervalTime = engine.getConnectionCache().getDBDeadlockIntervalTime();


		for (int i = 1; i <= dbDeadlockRetryCount; i ++)
		{
			try
			{
				// beginWork and commit are here, not in update(busObj, ps), so callers that pass
				// their own session keep control of the transaction.
				ps.beginWork();
				update(busObj, ps);
				ps.commit();

				ps.release();

				return;
			}
			catch (PersistentSessionException psee)
			{
                		try
                		{
					// Rollback undoes the failed try. A deadlock on the last try, or any other
					// session error, is thrown into the catch below, which releases the session
					// and wraps the error with the queue index.
					ps.rollback();
                    			if(psee.isThisADeadlockException())
                    			{

						if (i == dbDeadlockRetryCount){
							CxExceptionObject retryExp = CxContext.msgs.generateMsg(
                                                        	5532,
                                                        	7,
                                                        	psee.getMessage());
							CxContext.log.logMsg(retryExp);
							throw psee;
						}
						else
						{
							CxExceptionObject retrying = CxContext.msgs.generateMsg(
                                                        	5533,
                                                        	5,
                                                        	psee.toString());
							CxContext.log.logMsg(retrying);

							String debugMsg = ">>>> PersistentBusinessObject deadlock retry " + i + "times, " +
								"sleep " + 200*i + " milliseconds.";
							CxContext.trace.debugOutput(debugMsg) ;

							Vector vec = new Vector();
							vec.add(new Integer(i).toString());
							vec.add(new Integer(dbDeadlockIntervalTime*i).toString());
							retrying = CxContext.msgs.generateMsg(
																5534,
																1,
																vec);

							CxContext.log.logMsg(retrying);

							Thread.currentThread().sleep(dbDeadlockIntervalTime*i);

                					continue;


						}
                    			}
                    			else
					{
						throw psee;
					}
				}
				catch(Exception e)
				{
					ps.release();
					CxVector v = new CxVector(3);
					v.addElement("Persistent Business Objects");
					v.addElement( new Integer(queueIndex).toString());
					v.addElement( psee.getMessage());
					throw new PersistentBusinessObjectException(
                    						(CxContext.msgs.generateMsg(2113,
                    						6, v)), psee);
				}


			}
			catch (InterchangeExceptions ie)
			{
				// Other failures roll back and release the session, then throw a wrapped error
				// that names the business object and collaboration.
				try
				{
					CxVector v = new CxVector(5);
					v.addElement("persistent business object");
					v.addElement(busObj.getName());
					v.addElement("transaction context");
					v.addElement(collaborationName);
					v.addElement(ie.getMessage());
					ps.rollback();
					ps.release();
					throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(2119,
																				 6, v));
				}
				catch (PersistentSessionException pse)
				{
					ps.release();
					throw new PersistentBusinessObjectException(msg.generateMsg(2003,
					7, ie.getMessage()));
				}
			}
		}
	}

	public void update(BusinessObject busObj, PersistentSession ps) throws PersistentBusinessObjectException
	{
		try
		{
			// Rewrites the existing blob in place. blobID must already be set, by a write or a row
			// mapping, before this runs.
			PersistentBlob pb = new PersistentBlob(blobTableName);

			String bo = busObj.toStringMessage().toString();

			pb.updateBLOB(ps, this.blobID, bo);

			// The in-memory string changes only after the blob update succeeds.
			this.businessObjectString = bo;
		}
		catch (PersistentBlobException pbe)
		{
			CxVector v = new CxVector(5);
			v.addElement("persistent business object");
			v.addElement(busObj.getName());
			v.addElement(collaborationName);
			v.addElement(pbe.getMessage());
			// Keeping the blob error's session cause lets retry loops detect a deadlock.
			throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(2119,
																		6, v), pbe.getPersistentSessionExceptionObject());
		}

		catch (InterchangeExceptions ie)
		{
			CxVector v = new CxVector(5);
			v.addElement("persistent business object");
			v.addElement(busObj.getName());
			v.addElement(collaborationName);
			v.addElement(ie.getMessage());
			throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(2119,
																		6, v));
		}
	}
  	public void updateFailedEvent(PersistentSession ps, String busObjName, String verb )
						throws PersistentBusinessObjectException
	{
		// The values follow the accessor's order: the new name and verb, then this instance's
		// connector and queue index as the row key. setKey or a mapping must have set the key
		// first.
		CxVector updateVector = new CxVector();
		updateVector.addElement(busObjName);
		updateVector.addElement(verb);
		updateVector.addElement(connectorName);
		updateVector.addElement(new Integer(queueIndex));

		try
		{
			ps.doService(UPDATE_FAILED_EVENT, updateVector);
		}
		catch (InterchangeExceptions ie)
		{
			CxVector v = new CxVector(5);
			v.addElement("persistent business object");
			v.addElement("BusObjName : "+busObjName);
			v.addElement("BusObjVerb : "+verb);
			v.addElement("ConnectorName : "+connectorName);
			v.addElement("wipIndex : "+Integer.toString(queueIndex));
			throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(2119,
																		6, v));
		}
	}

	public void write() throws PersistentBusinessObjectException
	{
		PersistentSession ps;

		try
		{
			ps = getConnection(sessionPool);
		}
		catch (InterchangeExceptions ie)
		{
			throw new PersistentBusinessObjectException(ie.getExceptionObject());
		}

		int dbDeadlockRetryCount = 1;
		int dbDeadlockIntervalTime = 0;

		Engine engine = EngineGlobals.getEngine();
		dbDeadlockRetryCount = engine.getConnectionCache().getDBDeadlockRetryCount();
		dbDeadlockIntervalTime = engine.getConnectionCache().getDBDeadlockIntervalTime();


		for(int i=1;i<=dbDeadlockRetryCount;i++)
		{
			try
			{
				// write() always stores businessObjectString; a message context set on this
				// instance is stored only by write(ps).
				ps.beginWork();
				doTheWrite(businessObjectString, ps);
				ps.commit();
				ps.release();
				return;

			}
			catch(PersistentSessionException specialException)
			{
				try
				{
					// A session error that is not a deadlock releases the session and is wrapped
					// with itself as the cause.
					ps.rollback();
					if(specialException.isThisADeadlockException())
					{
						if (i == dbDeadlockRetryCount){
							CxExceptionObject retryExp = CxContext.msgs.generateMsg(
									5532,
									7,
							                       		specialException.getMessage());
							CxContext.log.logMsg(retryExp);
							ps.release();
							throw new PersistentBusinessObjectException(specialException.getExceptionObject());
						}
						else
						{
							CxExceptionObject retrying = CxContext.msgs.generateMsg(
									5533,
									5,
							                        	specialException.toString());
							CxContext.log.logMsg(retrying);

							String debugMsg = ">>>> PersistentBusinessObject deadlock retry " + i + "times, " +
								"sleep " + 200*i + " milliseconds.";
							CxContext.trace.debugOutput(debugMsg) ;

							Vector vec = new Vector();
							vec.add(new Integer(i).toString());
							vec.add(new Integer(dbDeadlockIntervalTime*i).toString());
							retrying = CxContext.msgs.generateMsg(
																5534,
																1,
																vec);

							CxContext.log.logMsg(retrying);

							Thread.currentThread().sleep(dbDeadlockIntervalTime*i);

							continue;
						}
					}
					else
					{
						ps.release();
						throw new PersistentBusinessObjectException(specialException.getExceptionObject(), specialException);
					}
				}
				catch(Exception e)
				{
					ps.release();
					throw new PersistentBusinessObjectException(specialException.getExceptionObject());
				}
			}

			catch (PersistentBusinessObjectException pboe)
			{
				try
				{
					// doTheWrite wraps session errors, so the deadlock test looks at the cause it
					// kept. On the last try the session is released and pboe is rethrown through
					// the catch below.
					ps.rollback();
					PersistentSessionException specialException = pboe.getPersistentSessionExceptionObject();
					if(specialException != null && specialException.isThisADeadlockException())
					{
						// Uses >= here, where the other loops use ==. The last try ends the same
						// way either way.
						if (i >= dbDeadlockRetryCount)
						{
							ps.release();
							CxExceptionObject retryExp = CxContext.msgs.generateMsg(
									5532,
									1,
									pboe.getMessage());
							CxContext.log.logMsg(retryExp);
						// do not  retry here.... rethrow the actual exception to the caller
							throw pboe;
						}
						else
						{
							CxExceptionObject retrying = CxContext.msgs.generateMsg(
									5533,
									5,
									pboe.toString());
							CxContext.log.logMsg(retrying);

							String debugMsg = ">>>> PersistentBusinessObject deadlock retry " + i + "times, " +
								"sleep " + 200*i + " milliseconds.";
							CxContext.trace.debugOutput(debugMsg) ;

							Vector vec = new Vector();
							vec.add(new Integer(i).toString());
							vec.add(new Integer(dbDeadlockIntervalTime*i).toString());
							retrying = CxContext.msgs.generateMsg(
																5534,
																1,
																vec);

							CxContext.log.logMsg(retrying);

							Thread.currentThread().sleep(dbDeadlockIntervalTime*i);

							continue;
						}
					}
					else
					{
						throw pboe;
					}
				}
				catch(Exception e)
				{
					ps.release();
					throw pboe;
				}


			}
			catch (InterchangeExceptions ie)
			{
				try
				{
					// Other failures roll back and release the session. The broad catch turns any
					// exception here, including the wrapped one just thrown, into a new exception
					// built from its message.
					ps.rollback();
					ps.release();
					throw new PersistentBusinessObjectException(ie.getExceptionObject());
				}
				catch (Exception pse) {throw new PersistentBusinessObjectException(msg.generateMsg(2003,
										7, pse.getMessage()));}
			}

		}
		// Reached only when the retry count is 0 or less, because every try either returns,
		// continues with tries left, or throws.
		ps.release();
	}
	/**
	 * Writes this object using the given session.
	 */
	public void write(PersistentSession ps) throws PersistentBusinessObjectException
	{
		// A set message context takes precedence over the business object string. Neither branch
		// begins or commits work.
		if (null != messageContext)
		{
			doTheWrite(messageContext,ps);
		}
		else
		{
			doTheWrite(businessObjectString, ps);
		}
	}
	private void doTheWrite(String content, PersistentSession ps) throws PersistentBusinessObjectException
	{
		// Null content is refused before any blob is created.
		if (null==content)
		{
			throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(7032, 6));
		}
		{
			try
			{
				PersistentBlob pb = new PersistentBlob(blobTableName);

				// The blob is created first so that mapToVector can put the new id into
				// chunkContent.
				this.blobID = pb.createBLOB(ps, content);

				ps.doService(WRITE, mapToVector());
			}
			catch (PersistentSessionException pse)
			{
				// The object name for the message is the second token of businessObjectString, as
				// in mapToVector.
				StringMessage boMessage = new StringMessage(businessObjectString, true);
				boMessage.nextToken();
				String busObjNameString = boMessage.nextToken(false);
				CxVector v = new CxVector(5);
				v.addElement("persistent business object");
				v.addElement(busObjNameString);
				v.addElement("transaction context");
				v.addElement(collaborationName);
				v.addElement(pse.getMessage());
				throw new PersistentBusinessObjectException (CxContext.msgs.generateMsg(2121,
																			  6, v), pse);
			}
			catch (InterchangeExceptions ie)
			{
				StringMessage boMessage = new StringMessage(businessObjectString, true);
    			boMessage.nextToken();
				String busObjNameString = boMessage.nextToken(false);
				CxVector v = new CxVector(5);
				v.addElement("persistent business object");
				v.addElement(busObjNameString);
				v.addElement("transaction context");
				v.addElement(collaborationName);
				v.addElement(ie.getMessage());
				throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(2121,
																			  6, v));
			}
		}


	}

	private void doTheWrite(byte[] msg_context, PersistentSession ps) throws PersistentBusinessObjectException
	{
		if (null==msg_context)
		{
			throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(7032, 6));
		}
		{
			// No blob is created here. The context itself goes into msgContext and chunkContent
			// gets '0', so reads skip the blob fetch.
			CxVector writeVector = mapToVector(msg_context);

			try
			{
				ps.doService(WRITE, writeVector);
			}
			catch (PersistentSessionException pse)
			{
				// Reported by connector and queue index, the key of a context row.
				CxVector v = new CxVector(2);
				v.addElement(connectorName);
				v.addElement((Integer.valueOf(queueIndex)).toString());
				throw new PersistentBusinessObjectException (CxContext.msgs.generateMsg(2157,
					6, v, pse.getMessage()), pse);
			}
			catch (InterchangeExceptions ie)
			{
				CxVector v = new CxVector(2);
				v.addElement(connectorName);
				v.addElement((Integer.valueOf(queueIndex)).toString());
				throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(2157,
    				6, v, ie.getMessage()));
			}

		}

	}

/**
 * Deletes this object's rows and, unless it holds a message context, its blob.
 */
	public void delete(PersistentSession ps) throws PersistentBusinessObjectException
	{
		// The sub-query strings must exist before the blob delete below uses them.
		initSubQueryStrings();
		try
		{
			CxVector deleteVector = new CxVector();
			deleteVector.addElement(busObjName);
			deleteVector.addElement(connectorName);
			deleteVector.addElement(scenarioName);

			// Rows holding a message context have no blob, so only business-object rows delete
			// one. The blob delete comes first because its sub-query reads chunkContent from the
			// rows about to be removed.
			if (null == messageContext)
			{
				PersistentBlob pb = new PersistentBlob (blobTableName);
// pre-delete the row in the blobs table holding the serialized Business Object with this name
				pb.deleteBLOB (ps, ps.replaceParms(
						SQUERY_BUSOBJS_FOR_CONNECTOR_AND_SCENARIO, deleteVector));
			}

			// Removes every row with the same name, connector and scenario, which can include rows
			// with other queue indices.
			ps.doService(DELETE, deleteVector);
		}

		catch (PersistentSessionException pse)
		{
			// The error message takes the object name from businessObjectString's second token.
			StringMessage boMessage = new StringMessage(businessObjectString, true);
    		boMessage.nextToken();
			String busObjNameString = boMessage.nextToken(false);
			CxVector v = new CxVector(5);
			v.addElement("persistent business object");
			v.addElement(busObjNameString);
			v.addElement("transaction context");
			v.addElement(collaborationName);
			CxExceptionObject exceptionObject = CxContext.msgs.generateMsg(2120,
																				  6, v);
			throw new PersistentBusinessObjectException(exceptionObject, pse);
		}
		catch (PersistentBlobException pbe)
		{
			StringMessage boMessage = new StringMessage(businessObjectString, true);
    		boMessage.nextToken();
			String busObjNameString = boMessage.nextToken(false);
			CxVector v = new CxVector(5);
			v.addElement("persistent business object");
			v.addElement(busObjNameString);
			v.addElement("transaction context");
			v.addElement(collaborationName);
			CxExceptionObject exceptionObject = CxContext.msgs.generateMsg(2120,
																					  6, v);
			PersistentSessionException pse = pbe.getPersistentSessionExceptionObject();
			throw new PersistentBusinessObjectException(exceptionObject, pse);
		}
		catch (InterchangeExceptions ie)
		{
			StringMessage boMessage = new StringMessage(businessObjectString, true);
    		boMessage.nextToken();
			String busObjNameString = boMessage.nextToken(false);
			CxVector v = new CxVector(5);
			v.addElement("persistent business object");
			v.addElement(busObjNameString);
			v.addElement("transaction context");
			v.addElement(collaborationName);
			throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(2120,
																					  6, v));
		}
	}



 /**
  * Returns the highest queue index stored for the connector, or 0 if there is none.
  */
 	public int getHighestQueueIndex (String connectorName)
								throws PersistentBusinessObjectException
	{
		CxVector inParms = null;
		int dbDeadlockRetryCount = 1;
		int dbDeadlockIntervalTime = 0;

		PersistentSession ps;

		try
		{
			ps = getConnection(sessionPool);
		}
		catch (InterchangeExceptions ie)
		{
			throw new PersistentBusinessObjectException(ie.getExceptionObject());
		}

		Engine engine = EngineGlobals.getEngine();
		dbDeadlockRetryCount = engine.getConnectionCache().getDBDeadlockRetryCount();
		dbDeadlockIntervalTime = engine.getConnectionCache().getDBDeadlockIntervalTime();


		for (int i = 1; i <= dbDeadlockRetryCount; i ++)
		{
			try
			{
				// A single parameter, the connector, matches
				// HIGHEST_QUEUE_INDEX_FOR_CONNECTOR_ACCESSOR.
				inParms = new CxVector(1);

				inParms.addElement(connectorName);
				ps.doService(HIGHEST_QUEUE_INDEX_FOR_CONNECTOR, inParms);

// there will be zero or one rows; max() gives null when there are no rows
				int idx = 0;
				if (ps.hasMoreElements())
				{
					Vector row = (Vector) ps.nextElement();
					Integer max = (Integer) row.firstElement();
					ps.flush();
					// A null max from an empty match keeps the result at 0. For example, indices
					// 1, 2 and 5 for the connector give 5.
					if (null != max) idx = max.intValue();
				}
				inParms = null;
				ps.release();

				return idx;
			}
			catch (PersistentSessionException pse)
			{
				try
				{
					ps.rollback();
					// A deadlock retries after a sleep of the interval times the try number. The
					// last deadlock, and any other error, is released and wrapped with its cause.
					if(pse.isThisADeadlockException())
					{
                        			if (i == dbDeadlockRetryCount)
                        			{
							CxExceptionObject retryExp = CxContext.msgs.generateMsg(
									5532,
									7,
							                       		pse.getMessage());
							CxContext.log.logMsg(retryExp);
							ps.release();
							throw new PersistentBusinessObjectException(pse.getExceptionObject(), pse);
						}
						else
						{
							CxExceptionObject retrying = CxContext.msgs.generateMsg(
									5533,
									5,
							                        	pse.toString());
							CxContext.log.logMsg(retrying);

							String debugMsg = ">>>> PersistentBusinessObject deadlock retry " + i + "times, " +
								"sleep " + 200*i + " milliseconds.";
							CxContext.trace.debugOutput(debugMsg) ;

							Vector vec = new Vector();
							vec.add(new Integer(i).toString());
							vec.add(new Integer(dbDeadlockIntervalTime*i).toString());
							retrying = CxContext.msgs.generateMsg(
																5534,
																1,
																vec);

							CxContext.log.logMsg(retrying);

							Thread.currentThread().sleep(dbDeadlockIntervalTime*i);

                					continue;


						}
                    			}
					else
					{
						ps.release();
						throw new PersistentBusinessObjectException(pse.getExceptionObject(), pse);
					}
				}
				catch(Exception e)
				{
					ps.release();
					throw new PersistentBusinessObjectException(pse.getExceptionObject(), pse);
				}
			}
        	}
        	return 0;
	}

 /**
  * Returns the highest queue index of the connector that is below the given depth.
  * <p>
  * If called when no business objects exist, 0 is returned.
  */
 	public int getHighestQueueIndex (String connectorName, int qdepth)
								throws PersistentBusinessObjectException
	{
		CxVector inParms = null;
		int dbDeadlockRetryCount = 1;
		int dbDeadlockIntervalTime = 0;

		PersistentSession ps;

		try
		{
			ps = getConnection(sessionPool);
		}
		catch (InterchangeExceptions ie)
		{
			throw new PersistentBusinessObjectException(ie.getExceptionObject());
		}

		Engine engine = EngineGlobals.getEngine();
		dbDeadlockRetryCount = engine.getConnectionCache().getDBDeadlockRetryCount();
		dbDeadlockIntervalTime = engine.getConnectionCache().getDBDeadlockIntervalTime();


		for (int i = 1; i <= dbDeadlockRetryCount; i ++)
		{
			try
			{
				inParms = new CxVector(2);

				inParms.addElement(connectorName);
				// qdepth is an exclusive upper bound on the index returned.
				inParms.addElement(new Integer(qdepth));
				ps.doService(HIGHEST_QUALIFIED_QUEUE_INDEX_FOR_CONNECTOR, inParms);

// there will be zero or one rows; max() gives null when there are no rows
				int idx = 0;
				if (ps.hasMoreElements())
				{
					Vector row = (Vector) ps.nextElement();
					Integer max = (Integer) row.firstElement();
					ps.flush();
					if (null != max) idx = max.intValue();
				}
				inParms = null;
				ps.release();

				return idx;
			}
			catch (PersistentSessionException pse)
			{
				try
				{
					ps.rollback();
					if(pse.isThisADeadlockException())
					{
                        			if (i == dbDeadlockRetryCount)
                        			{
							CxExceptionObject retryExp = CxContext.msgs.generateMsg(
									5532,
									7,
							                       		pse.getMessage());
							CxContext.log.logMsg(retryExp);
							ps.release();
							throw new PersistentBusinessObjectException(pse.getExceptionObject(), pse);
						}
						else
						{
							CxExceptionObject retrying = CxContext.msgs.generateMsg(
									5533,
									5,
							                        	pse.toString());
							CxContext.log.logMsg(retrying);

							String debugMsg = ">>>> PersistentBusinessObject deadlock retry " + i + "times, " +
								"sleep " + 200*i + " milliseconds.";
							CxContext.trace.debugOutput(debugMsg) ;

							Vector vec = new Vector();
							vec.add(new Integer(i).toString());
							vec.add(new Integer(dbDeadlockIntervalTime*i).toString());
							retrying = CxContext.msgs.generateMsg(
																5534,
																1,
																vec);

							CxContext.log.logMsg(retrying);

							Thread.currentThread().sleep(dbDeadlockIntervalTime*i);

                					continue;


						}
                    			}
					else
					{
						ps.release();
						throw new PersistentBusinessObjectException(pse.getExceptionObject(), pse);
					}
				}
				catch(Exception e)
				{
					ps.release();
					throw new PersistentBusinessObjectException(pse.getExceptionObject(), pse);
				}
			}
        	}
        	return 0;
	}

 /**
  * Returns the highest queue index stored for the collaboration and scenario, or 0 if there is none.
  */
 	public int getHighestQueueIndex (String collaborationName, String currentScenarioName)
					throws PersistentBusinessObjectException
	{
		CxVector inParms = null;
		int dbDeadlockRetryCount = 1;
		int dbDeadlockIntervalTime = 0;

		PersistentSession ps;

		try
		{
			ps = getConnection(sessionPool);
		}
		catch (InterchangeExceptions ie)
		{
			throw new PersistentBusinessObjectException(ie.getExceptionObject());
		}

		Engine engine = EngineGlobals.getEngine();
		dbDeadlockRetryCount = engine.getConnectionCache().getDBDeadlockRetryCount();
		dbDeadlockIntervalTime = engine.getConnectionCache().getDBDeadlockIntervalTime();

		for (int i = 1; i <= dbDeadlockRetryCount; i ++)
		{
			try
			{
				// The parameters are the collaboration and then the scenario, the order
				// HIGHEST_QUEUE_INDEX_FOR_COLLAB_ACCESSOR expects.
				inParms = new CxVector(2);
				inParms.addElement(collaborationName);
				inParms.addElement(currentScenarioName);
				ps.doService(HIGHEST_QUEUE_INDEX_FOR_COLLAB, inParms);

// there will be zero or one rows; max() gives null when there are no rows
				int idx = 0;
				if (ps.hasMoreElements())
				{
					Vector row = (Vector) ps.nextElement();
					Integer max = (Integer) row.firstElement();
					// As in the connector variants, an empty set gives null here and the result
					// stays 0.
					if (null != max) idx = max.intValue();
				}

				inParms = null;
				ps.release();
				return idx;
			}
			catch (PersistentSessionException pse)
			{
				try
				{
					ps.rollback();
					if(pse.isThisADeadlockException())
					{
                        			if (i == dbDeadlockRetryCount)
                        			{
							CxExceptionObject retryExp = CxContext.msgs.generateMsg(
									5532,
									7,
							                       		pse.getMessage());
							CxContext.log.logMsg(retryExp);
							ps.release();
							throw new PersistentBusinessObjectException(pse.getExceptionObject(), pse);
						}
						else
						{
							CxExceptionObject retrying = CxContext.msgs.generateMsg(
									5533,
									5,
							                        	pse.toString());
							CxContext.log.logMsg(retrying);

							String debugMsg = ">>>> PersistentBusinessObject deadlock retry " + i + "times, " +
								"sleep " + 200*i + " milliseconds.";
							CxContext.trace.debugOutput(debugMsg) ;

							Vector vec = new Vector();
							vec.add(new Integer(i).toString());
							vec.add(new Integer(dbDeadlockIntervalTime*i).toString());
							retrying = CxContext.msgs.generateMsg(
																5534,
																1,
																vec);

							CxContext.log.logMsg(retrying);

							Thread.currentThread().sleep(dbDeadlockIntervalTime*i);

                					continue;


						}
                    			}
					else
					{
						ps.release();
						throw new PersistentBusinessObjectException(pse.getExceptionObject(), pse);
					}
				}
				catch(Exception e)
				{
					throw new PersistentBusinessObjectException(pse.getExceptionObject(), pse);
				}
			}
        	}
        	return 0;
	}

	public void deleteAllCollabsBusObjs(PersistentSession ps, String currentScenario, String collabName)
					throws PersistentBusinessObjectException
	{
		initSubQueryStrings();
		try
		{
			CxVector deleteVector = new CxVector(2);
			// The scenario comes before the collaboration, matching both the sub-query and
			// DEL_ALL_BUSOBJS_FOR_SCENARIO_ACCESSOR.
			deleteVector.addElement(currentScenario);
			deleteVector.addElement(collabName);

			PersistentBlob pb = new PersistentBlob (blobTableName);

// delete the blobs of the matching rows first
			pb.deleteBLOB (ps, ps.replaceParms (SQUERY_ALL_BUSOBJS_FOR_SCENARIO, deleteVector));

			// Rows are deleted after their blobs because the sub-query finds the blob ids through
			// these rows.
			ps.doService(DEL_ALL_BUSOBJS_FOR_SCENARIO, deleteVector);
		}
		catch (PersistentSessionException pse)
		{
			throw new PersistentBusinessObjectException(pse.getExceptionObject(), pse);
		}
		catch (PersistentBlobException pbe)
		{
			PersistentSessionException pse = pbe.getPersistentSessionExceptionObject();
			throw new PersistentBusinessObjectException(pbe.getExceptionObject(), pse);
		}
		catch (InterchangeExceptions ie)
		{
			throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(7030,
																		6, ie.getMessage()));
		}
	}

	public void deleteAllCollabsBusObjs(PersistentSession ps, String collabName)
					throws PersistentBusinessObjectException
	{
		initSubQueryStrings();
		try
		{
			// Matches every row for the collaboration, across all of its scenarios.
			CxVector deleteVector = new CxVector(2);
			deleteVector.addElement(collabName);

			PersistentBlob pb = new PersistentBlob (blobTableName);

// delete the blobs of the matching rows first
			pb.deleteBLOB (ps, ps.replaceParms (SQUERY_ALL_BUSOBJS_FOR_COLLAB, deleteVector));

			ps.doService(DEL_ALL_BUSOBJS_FOR_COLLAB, deleteVector);
		}
		catch (PersistentSessionException pse)
		{
			throw new PersistentBusinessObjectException(pse.getExceptionObject(), pse);
		}
		catch (PersistentBlobException pbe)
		{
			PersistentSessionException pse = pbe.getPersistentSessionExceptionObject();
			throw new PersistentBusinessObjectException(pbe.getExceptionObject(), pse);
		}
		catch (InterchangeExceptions ie)
		{
			throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(7030,
																		6, ie.getMessage()));
		}
	}


	public CxVector getBusObjsForConnector (String connectorName) throws PersistentBusinessObjectException
	{
		CxVector inParms = new CxVector(1);
		inParms.addElement(connectorName);
		CxVector allObjs = null;
		int dbDeadlockRetryCount = 1;
		int dbDeadlockIntervalTime = 0;


		PersistentSession ps;

		try
		{
			ps = getConnection(sessionPool);
		}
		catch (InterchangeExceptions ie)
		{
			throw new PersistentBusinessObjectException(ie.getExceptionObject());
		}

		Engine engine = EngineGlobals.getEngine();
		dbDeadlockRetryCount = engine.getConnectionCache().getDBDeadlockRetryCount();
		dbDeadlockIntervalTime = engine.getConnectionCache().getDBDeadlockIntervalTime();


		for(int i=1;i<=dbDeadlockRetryCount;i++)
		{
			try
			{
				// Rows come in queue-index order, and each one is mapped and its blob fetched.
				ps.doService(FIND_BUSOBJS_FOR_CONNECTOR, inParms);
				allObjs = new CxVector();
				reconstituteBusinessObjects(ps, allObjs);
				ps.release();
				return allObjs;
			}
			catch (PersistentBusinessObjectException pboe)
			{
				// Mapping errors are not retried; the session is released and the error passed on.
				ps.release();
				throw pboe;
			}
			catch (PersistentSessionException pse)
			{
				try
				{
					ps.rollback();
					// The last deadlock, and any other session error, is thrown into the catch
					// below, which releases the session and wraps the error.
					if(pse.isThisADeadlockException())
					{
						if (i == dbDeadlockRetryCount)
						{
							CxContext.log.logMsg(CxContext.msgs.generateMsg(
										5532,
										7,
										pse.getMessage()));
							throw pse;
						}
						else
						{
							CxExceptionObject retrying = CxContext.msgs.generateMsg(
										5533,
										5,
                        							pse.toString());
							CxContext.log.logMsg(retrying);

							String debugMsg = ">>>> PersistentBusinessObject deadlock retry " + i + "times, " +
								"sleep " + 200*i + " milliseconds.";
							CxContext.trace.debugOutput(debugMsg) ;

							Vector vec = new Vector();
							vec.add(new Integer(i).toString());
							vec.add(new Integer(dbDeadlockIntervalTime*i).toString());
							retrying = CxContext.msgs.generateMsg(
																5534,
																1,
																vec);

							CxContext.log.logMsg(retrying);

							Thread.currentThread().sleep(dbDeadlockIntervalTime*i);

							continue;
						}
					}
					else
					{
						throw pse;
					}
				}
				catch(Exception e)
				{
					ps.release();
					CxVector v = new CxVector(3);
					v.addElement("Persistent Business Objects");
					v.addElement( pse.getMessage());
					throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(2113,
												6, v));
				}
			}
		}

		// Reached only when the retry count is 0 or less.
		return null;

	}


	public CxVector getMsgContextsForConnector (String connectorName) throws  PersistentBusinessObjectException
	{
		CxVector inParms = new CxVector(1);
		inParms.addElement(connectorName);
		CxVector allContexts = null;
		int dbDeadlockRetryCount = 1;
		int dbDeadlockIntervalTime = 0;

		PersistentSession ps;

		try
		{
			ps = getConnection(sessionPool);
		}
		catch (InterchangeExceptions ie)
		{
			throw new PersistentBusinessObjectException(ie.getExceptionObject());
		}

		Engine engine = EngineGlobals.getEngine();
		dbDeadlockRetryCount = engine.getConnectionCache().getDBDeadlockRetryCount();
		dbDeadlockIntervalTime = engine.getConnectionCache().getDBDeadlockIntervalTime();


		for(int i=1;i<=dbDeadlockRetryCount;i++)
		{
			try
			{
				// Runs the same query as getBusObjsForConnector but keeps only each row's
				// content-column text, with no blob fetch.
				ps.doService(FIND_BUSOBJS_FOR_CONNECTOR, inParms);
				allContexts = reconstituteMessageContexts(ps);
				ps.release();
				return allContexts;
			}
			catch (PersistentSessionException pse)
			{
				try
				{
					ps.rollback();
					if(pse.isThisADeadlockException())
					{
						if (i == dbDeadlockRetryCount)
						{
							CxContext.log.logMsg(CxContext.msgs.generateMsg(
										5532,
										7,
										pse.getMessage()));
							throw pse;
						}
						else
						{
							CxExceptionObject retrying = CxContext.msgs.generateMsg(
										5533,
										5,
                        							pse.toString());
							CxContext.log.logMsg(retrying);

							String debugMsg = ">>>> PersistentBusinessObject deadlock retry " + i + "times, " +
								"sleep " + 200*i + " milliseconds.";
							CxContext.trace.debugOutput(debugMsg) ;

							Vector vec = new Vector();
							vec.add(new Integer(i).toString());
							vec.add(new Integer(dbDeadlockIntervalTime*i).toString());
							retrying = CxContext.msgs.generateMsg(
																5534,
																1,
																vec);

							CxContext.log.logMsg(retrying);

							Thread.currentThread().sleep(dbDeadlockIntervalTime*i);

							continue;
						}
					}
					else
					{
						throw pse;
					}
				}
				catch(Exception e)
				{
					ps.release();
					CxVector v = new CxVector(3);
					v.addElement("Persistent Business Objects");
					v.addElement( pse.getMessage());
					throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(2113,
												6, v));
				}
			}
		}

		return null;

	}


	public int getCount () throws PersistentBusinessObjectException
	{
		int dbDeadlockRetryCount = 1;
		int dbDeadlockIntervalTime = 0;

		PersistentSession ps;

		try
		{
			ps = getConnection(sessionPool);
		}
		catch (InterchangeExceptions ie)
		{
			throw new PersistentBusinessObjectException(ie.getExceptionObject());
		}

		Engine engine = EngineGlobals.getEngine();
		dbDeadlockRetryCount = engine.getConnectionCache().getDBDeadlockRetryCount();
		dbDeadlockIntervalTime = engine.getConnectionCache().getDBDeadlockIntervalTime();


		for(int i=1;i<=dbDeadlockRetryCount;i++)
		{
			try
			{
				// doService with no parameter vector runs the count query over the whole table.
				ps.doService(COUNT_ALL_BUSOBJ);

				Vector row = null;
				Integer count = null;
				// A result with no row is reported as an error, not returned as 0.
				if (ps.hasMoreElements())
				{
					row = (Vector) ps.nextElement();
					count = (Integer) row.elementAt(0);
					ps.release();
					return count.intValue();
				}
				else
				{
					ps.release();
					CxVector v = new CxVector(3);
					v.addElement("Persistent Business Objects: Count Business Objects");
					throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(2113,
										6, v));
				}
			}
			catch (PersistentSessionException pse)
			{
				try
				{
					ps.rollback();
					if(pse.isThisADeadlockException())
					{
						if (i == dbDeadlockRetryCount)
						{
							CxContext.log.logMsg(CxContext.msgs.generateMsg(
										5532,
										7,
										pse.getMessage()));
							throw pse;
						}
						else
						{
							CxExceptionObject retrying = CxContext.msgs.generateMsg(
										5533,
										5,
                        							pse.toString());
							CxContext.log.logMsg(retrying);

							String debugMsg = ">>>> PersistentBusinessObject deadlock retry " + i + "times, " +
								"sleep " + 200*i + " milliseconds.";
							CxContext.trace.debugOutput(debugMsg) ;

							Vector vec = new Vector();
							vec.add(new Integer(i).toString());
							vec.add(new Integer(dbDeadlockIntervalTime*i).toString());
							retrying = CxContext.msgs.generateMsg(
																5534,
																1,
																vec);

							CxContext.log.logMsg(retrying);

							Thread.currentThread().sleep(dbDeadlockIntervalTime*i);

							continue;
						}
					}
					else
					{
						throw pse;
					}
				}
				catch(Exception e)
				{
					ps.release();
					CxVector v = new CxVector(3);
					v.addElement("Persistent Business Objects");
					v.addElement( new Integer(queueIndex).toString());
					v.addElement( e.getMessage());
					throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(2113,
												6, v), pse);
				}
			}
		}

		return 0;

	}


	public CxVector getQIndicesForConnector (String connectorName) throws  PersistentBusinessObjectException
	{
		CxVector inParms = new CxVector(1);
		inParms.addElement(connectorName);
		CxVector qidxs = null;
		int dbDeadlockRetryCount = 1;
		int dbDeadlockIntervalTime = 0;

		PersistentSession ps;
		try
		{
			ps = getConnection(sessionPool);
		}
		catch (InterchangeExceptions ie)
		{
			throw new PersistentBusinessObjectException(ie.getExceptionObject());
		}

		Engine engine = EngineGlobals.getEngine();
		dbDeadlockRetryCount = engine.getConnectionCache().getDBDeadlockRetryCount();
		dbDeadlockIntervalTime = engine.getConnectionCache().getDBDeadlockIntervalTime();


		for(int i=1;i<=dbDeadlockRetryCount;i++)
		{

			try
			{
				// Returns the connector's queue indices in ascending order.
				ps.doService(FIND_QIDXS_FOR_CONNECTOR, inParms);
				qidxs = reconstituteQIdxs(ps);
				ps.release();
				return qidxs;
			}
			catch (PersistentSessionException pse)
			{
				try
				{
					ps.rollback();
					if(pse.isThisADeadlockException())
					{
						// On the last deadlocked try the session is released and an error with the
						// queue-indices label is thrown. That throw lands in the catch below,
						// which wraps it again.
						if (i == dbDeadlockRetryCount)
						{
							ps.release();
							CxVector v = new CxVector(3);
							v.addElement("Persistent Business Objects: Queue Indices.");
							v.addElement( pse.getMessage());
							CxExceptionObject oe = CxContext.msgs.generateMsg(
										  5532,
										  6,
										  pse.getMessage()
										  );
							CxContext.log.logMsg(oe);
							throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(2113,
														6, v));
						}
						else
						{
							CxExceptionObject retrying = CxContext.msgs.generateMsg(
										5533,
										5,
                        						pse.toString());
							CxContext.log.logMsg(retrying);

							String debugMsg = ">>>> PersistentBusinessObject deadlock retry " + i + "times, " +
								"sleep " + 200*i + " milliseconds.";
							CxContext.trace.debugOutput(debugMsg) ;

							Vector vec = new Vector();
							vec.add(new Integer(i).toString());
							vec.add(new Integer(dbDeadlockIntervalTime*i).toString());
							retrying = CxContext.msgs.generateMsg(
																5534,
																1,
																vec);

							CxContext.log.logMsg(retrying);

							// There is no continue after this sleep, but nothing follows in the
							// loop body, so the next try starts anyway.
							Thread.currentThread().sleep(dbDeadlockIntervalTime*i);

						}
					}
					else
					{
						ps.release();
						throw pse;
					}
				}
				catch(Exception e)
				{
					CxVector v = new CxVector(3);
					v.addElement("Persistent Business Objects: Queue Indices.");
					v.addElement( pse.getMessage());
					throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(2113,
												6, v));
				}
			}
		}

		return null;

	}


	/**
     * Retrieves the business object stored for the connector and index.
     */
	public BusinessObject getThisBusObj(String connectorName, int index) throws PersistentBusinessObjectException
	{
		CxVector pkVector = new CxVector(2);
		pkVector.addElement(connectorName);
		pkVector.addElement(new Integer(index));
		int dbDeadlockRetryCount = 1;
		int dbDeadlockIntervalTime = 0;

		PersistentSession ps;

		try
		{
			ps = getConnection(sessionPool);
		}
		catch (InterchangeExceptions ie)
		{
			throw new PersistentBusinessObjectException(ie.getExceptionObject());
		}

		Engine engine = EngineGlobals.getEngine();
		dbDeadlockRetryCount = engine.getConnectionCache().getDBDeadlockRetryCount();
		dbDeadlockIntervalTime = engine.getConnectionCache().getDBDeadlockIntervalTime();


		for(int i=1;i<=dbDeadlockRetryCount;i++)
		{
			try
			{
				ps.doService(GET_THIS_BUSOBJ, pkVector);

				Vector allObjs = new Vector();
				reconstituteBusinessObjects(ps, allObjs);
				ps.release();

				// The first mapped row gives the object, and an empty result gives null.
				if (!allObjs.isEmpty())
				{
					PersistentBusinessObject pbo = (PersistentBusinessObject) allObjs.firstElement();

					// getBusinessObject parses the blob text and also returns null if parsing
					// fails.
					return pbo.getBusinessObject();
				}
				else
				{
					return null;
				}
			}
			catch (PersistentBusinessObjectException pboe)
			{
				ps.release();
				throw pboe;
			}
			catch (PersistentSessionException pse)
			{
				try
				{
					ps.rollback();
					if(pse.isThisADeadlockException())
					{
                        				if (i == dbDeadlockRetryCount)
                        				{
							CxContext.log.logMsg(CxContext.msgs.generateMsg(
									5532,
									7,
							                       		pse.getMessage()));
							ps.release();
							throw pse;
						}
						else
						{
							CxExceptionObject retrying = CxContext.msgs.generateMsg(
									5533,
									5,
							                        	pse.toString());
							CxContext.log.logMsg(retrying);

							String debugMsg = ">>>> PersistentBusinessObject deadlock retry " + i + "times, " +
								"sleep " + 200*i + " milliseconds.";
							CxContext.trace.debugOutput(debugMsg) ;

							Vector vec = new Vector();
							vec.add(new Integer(i).toString());
							vec.add(new Integer(dbDeadlockIntervalTime*i).toString());
							retrying = CxContext.msgs.generateMsg(
																5534,
																1,
																vec);

							CxContext.log.logMsg(retrying);

							Thread.currentThread().sleep(dbDeadlockIntervalTime*i);

                					continue;


						}
                    			}
					else
					{
						throw pse;
					}
				}
				catch(Exception e)
				{
					ps.release();
					CxVector v = new CxVector(3);
					v.addElement("Persistent Business Objects");
					v.addElement( new Integer(index).toString());
					v.addElement( pse.getMessage());
					throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(2113,
							  	6, v), pse);
				}
			}

		}

		return null;

	}


/**
 * Retrieves a message context for the connector and index.
 */
	public byte [] getThisMsgContext(String connectorName, int queueIndex)
									throws PersistentBusinessObjectException
	{
		// Cleared first, so a key with no rows returns null instead of a context left from an
		// earlier call.
		messageContext  = null;
		CxVector pkVector = null;

		PersistentSession ps;
		try
		{
			ps = getConnection(sessionPool);
		}
		catch (InterchangeExceptions ie)
		{
			throw new PersistentBusinessObjectException(ie.getExceptionObject());
		}

		int dbDeadlockRetryCount = 1;
		int dbDeadlockIntervalTime = 0;

		Engine engine = EngineGlobals.getEngine();
		dbDeadlockRetryCount = engine.getConnectionCache().getDBDeadlockRetryCount();
		dbDeadlockIntervalTime = engine.getConnectionCache().getDBDeadlockIntervalTime();


		for(int i=1;i<=dbDeadlockRetryCount;i++)
		{
			try
			{
				pkVector = new CxVector(2);
				pkVector.addElement(connectorName);
				pkVector.addElement(new Integer(queueIndex));
				ps.doService(GET_THIS_BUSOBJ, pkVector);
				// Maps each row into this instance, overwriting its key fields and fetching any
				// blob. If several rows match, the last one wins.
				while (ps.hasMoreElements())
				{
						mapFromVector((CxVector)ps.nextElement());
				}
				ps.release();
				// Returns null when the row held a business object, because its stored context
				// array has at most one byte.
				return messageContext;
			}
			catch (PersistentBusinessObjectException pboe)
			{
				ps.release();
				throw pboe;
			}
			catch (PersistentSessionException pse)
			{
				try
				{
					ps.rollback();
					if(pse.isThisADeadlockException())
					{
                        			if (i == dbDeadlockRetryCount)
                        			{
							CxContext.log.logMsg(CxContext.msgs.generateMsg(
									5532,
									7,
							                       		pse.getMessage()));
							throw pse;
						}
						else
						{
							CxExceptionObject retrying = CxContext.msgs.generateMsg(
									5533,
									5,
							                        	pse.toString());
							CxContext.log.logMsg(retrying);

							String debugMsg = ">>>> PersistentBusinessObject deadlock retry " + i + "times, " +
								"sleep " + 200*i + " milliseconds.";
							CxContext.trace.debugOutput(debugMsg) ;

							Vector vec = new Vector();
							vec.add(new Integer(i).toString());
							vec.add(new Integer(dbDeadlockIntervalTime*i).toString());
							retrying = CxContext.msgs.generateMsg(
																5534,
																1,
																vec);

							CxContext.log.logMsg(retrying);

							Thread.currentThread().sleep(dbDeadlockIntervalTime*i);

                					continue;


						}
                    			}
					else
					{
						throw pse;
					}
				}
				catch(Exception e)
				{
					ps.release();
					CxVector v = new CxVector(3);
					v.addElement("Persistent Business Objects");
					v.addElement( new Integer(queueIndex).toString());
					v.addElement( pse.getMessage());
					throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(2113,
							  6, v));
				}
			}

		}

		return null;

	}

	public String getThisBusObjName(String connectorName, int queueIndex)
									throws PersistentBusinessObjectException
	{
		CxVector pkVector = new CxVector(2);
		pkVector.addElement(connectorName);
		pkVector.addElement(new Integer(queueIndex));
		int dbDeadlockRetryCount = 1;
		int dbDeadlockIntervalTime = 0;

		PersistentSession ps;

		try
		{
			ps = getConnection(sessionPool);
		}
		catch (InterchangeExceptions ie)
		{
			throw new PersistentBusinessObjectException(ie.getExceptionObject());
		}

		Engine engine = EngineGlobals.getEngine();
		dbDeadlockRetryCount = engine.getConnectionCache().getDBDeadlockRetryCount();
		dbDeadlockIntervalTime = engine.getConnectionCache().getDBDeadlockIntervalTime();


		for(int i=1;i<=dbDeadlockRetryCount;i++)
		{
			try
			{
				ps.doService(GET_THIS_BUSOBJ, pkVector);
				while (ps.hasMoreElements())
				{
						mapFromVector((CxVector)ps.nextElement());
				}
				ps.release();
				// This also overwrites this instance's fields. With no matching rows, the name
				// already held is returned.
				return busObjName;
			}
			catch (PersistentBusinessObjectException pboe)
			{
				ps.release();
				throw pboe;
			}
			catch (PersistentSessionException pse)
			{
				try
				{
					ps.rollback();
					if(pse.isThisADeadlockException())
					{
                        			if (i == dbDeadlockRetryCount)
                        			{
							CxContext.log.logMsg(CxContext.msgs.generateMsg(
									5532,
									7,
							                       		pse.getMessage()));
							throw pse;
						}
						else
						{
							CxExceptionObject retrying = CxContext.msgs.generateMsg(
									5533,
									5,
							                        	pse.toString());
							CxContext.log.logMsg(retrying);

							String debugMsg = ">>>> PersistentBusinessObject deadlock retry " + i + "times, " +
								"sleep " + 200*i + " milliseconds.";
							CxContext.trace.debugOutput(debugMsg) ;

							Vector vec = new Vector();
							vec.add(new Integer(i).toString());
							vec.add(new Integer(dbDeadlockIntervalTime*i).toString());
							retrying = CxContext.msgs.generateMsg(
																5534,
																1,
																vec);

							CxContext.log.logMsg(retrying);

							Thread.currentThread().sleep(dbDeadlockIntervalTime*i);

                					continue;


						}
                    			}
					else
					{
						throw pse;
					}
				}
				catch(Exception e)
				{
					ps.release();
					CxVector v = new CxVector(3);
					v.addElement("Persistent Business Objects");
					v.addElement( new Integer(queueIndex).toString());
					v.addElement( pse.getMessage());
					throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(2113,
							  	6, v));
				}
			}

		}

		return null;

	}

	public String getThisBusObjVerb ()
	{
		// Set by the last row mapping, by mapToVector on WIP writes, or by setBusObjVerb.
		return busobjVerb;
	}

	public void deletePersistentObject (PersistentSession ps, String connectorName, int queueIndex, boolean deleteContent)
					throws PersistentBusinessObjectException
	{
		CxVector pkVector = new CxVector(2);
		initSubQueryStrings();

		pkVector.addElement(connectorName);
		pkVector.addElement(new Integer(queueIndex));

		try
		{
			// Pass false for a row whose content is not a blob id, such as a message-context row.
			if (deleteContent)
			{
				PersistentBlob pb = new PersistentBlob (blobTableName);

				// The blob is deleted first, while the row that holds its id still exists.
				pb.deleteBLOB (ps, ps.replaceParms (SQUERY_THIS_BUSOBJ, pkVector));
			}
			ps.doService(DEL_THIS_BUSOBJ, pkVector);
		}
		catch (PersistentSessionException pse)
		{
			throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(2147,
                                                                             6, pse.getMessage()), pse);
		}
		catch (InterchangeExceptions ie)
		{
			throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(2147,
                                                                             6, ie.getMessage()));
		}
	}

	public void deleteObjectsForCompensation(PersistentSession ps, String collaborationName,
	                                        String scenarioName, int queueIndex)
											throws PersistentBusinessObjectException
	{
		// Collaboration, scenario and queue index, the order that both the sub-query and
		// DEL_ALL_BUSOBJS_FOR_COMPEN_ACCESSOR expect.
		CxVector pkVector = new CxVector(3);
 		initSubQueryStrings();

		pkVector.addElement(collaborationName);
		pkVector.addElement(scenarioName);
		pkVector.addElement(new Integer(queueIndex));

		try
		{
			PersistentBlob pb = new PersistentBlob (blobTableName);

			// The blobs of every matching row are deleted first, then the rows themselves.
			pb.deleteBLOB(ps, ps.replaceParms (SQUERY_ALL_BUSOBJS_FOR_COMPEN, pkVector));

			ps.doService(DEL_ALL_BUSOBJS_FOR_COMPEN, pkVector);
		}
		catch (PersistentSessionException pse)
		{
			throw new PersistentBusinessObjectException(pse.getExceptionObject(), pse);
		}
		catch (InterchangeExceptions ie)
		{
			throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(2147,
                                                                             6, ie.getMessage()));
		}
	}

/**
 * Updates the in-memory business object string only.
 *
 */
 	public void updateMemoryState(BusinessObject busObj) throws PersistentBusinessObjectException
 	{
		// Makes no database call; only a later write stores the new string.
		businessObjectString = busObj.toStringMessage().toString();
 	}
// Maps one row to this object's fields and loads the business object from its blob.
	private void mapFromVector(Vector v) throws PersistentBusinessObjectException
	{
		int loc = 0; ;
		try
		{
			busObjName  = (String) v.elementAt(loc++);
			busObjType  = ((Integer) v.elementAt(loc++)).intValue();
			connectorName  = (String) v.elementAt(loc++);
			collaborationName = (String) v.elementAt(loc++);
			scenarioName  = (String) v.elementAt(loc++);
			queueIndex = ((Integer) v.elementAt(loc++)).intValue();
			// Skips chunkIndex at position 6. Position 7 is chunkContent, which holds the blob id
			// text.
			loc++;
			// parseLong needs a numeric string. Blob rows hold the id, and context rows and
			// upgraded empty rows hold "0".
			blobID = Long.parseLong((String) v.elementAt(loc++));
			String boFromBlob = null;
			// A blob id of 0 means no blob, and stringifiedBusObj then keeps its earlier value.
			if (blobID != 0)
			{

				PersistentSession ps;
				try
				{
					// Opens its own session for each row, separate from the session whose result
					// the caller may still be reading.
					ps = getConnection(sessionPool);
				}
				catch (InterchangeExceptions ie)
				{
					throw new PersistentBusinessObjectException(ie.getExceptionObject());
				}
				PersistentBlob pb = new PersistentBlob(blobTableName);
				int dbDeadlockRetryCount = 1;
				int dbDeadlockIntervalTime = 0;

				Engine engine = EngineGlobals.getEngine();
				dbDeadlockRetryCount = engine.getConnectionCache().getDBDeadlockRetryCount();
				dbDeadlockIntervalTime = engine.getConnectionCache().getDBDeadlockIntervalTime();

				// Same deadlock retry as the public methods, but only around the blob read. A
				// successful read reaches the break and leaves the loop.
				for(int i=1;i<=dbDeadlockRetryCount;i++)
				{
					boFromBlob = null;
					try
					{
						boFromBlob = pb.retrieveBLOB(ps, this.blobID);
					}
					catch (PersistentBlobException pbe)
					{
						try
						{
							ps.rollback();
							PersistentSessionException specialException = pbe.getPersistentSessionExceptionObject();
							if(specialException != null && specialException.isThisADeadlockException())
							{
								if (i == dbDeadlockRetryCount)
								{
									CxContext.log.logMsg(CxContext.msgs.generateMsg(
										5532,
										7,
										pbe.getMessage()));
									ps.release();
									throw pbe;
								}
								else
								{
									CxExceptionObject retrying = CxContext.msgs.generateMsg(
										5533,
										5,
										pbe.toString());
									CxContext.log.logMsg(retrying);

									String debugMsg = ">>>> PersistentBusinessObject deadlock retry " + i + "times, " +
										"sleep " + 200*i + " milliseconds.";
									CxContext.trace.debugOutput(debugMsg) ;

									Vector vec = new Vector();
									vec.add(new Integer(i).toString());
									vec.add(new Integer(dbDeadlockIntervalTime*i).toString());
									retrying = CxContext.msgs.generateMsg(
																	  5534,
																	  1,
																	  vec);

									CxContext.log.logMsg(retrying);

									Thread.currentThread().sleep(dbDeadlockIntervalTime*i);

									continue;

								}
							}
							else
							{
								throw pbe;

							}
						}
						catch(Exception e)
						{
							ps.release();
							throw new InterchangeExceptions(pbe.getExceptionObject());
						}

					}
					catch (Exception e)
					{
						// Failures other than blob errors from retrieveBLOB release the session
						// and are wrapped with their message.
						ps.release();
						throw new InterchangeExceptions(e.getMessage());
					}

					break;
				}

				ps.release();

				if (boFromBlob != null)
				{
					this.stringifiedBusObj = boFromBlob;
				}
			}

			// msgContext is at position 8. An array of one byte or less, the placeholder written
			// with business objects, becomes null.
			this.messageContext = (byte []) v.elementAt(loc++);
			if (this.messageContext.length <= 1)
				this.messageContext = null;

		}
		catch (PersistentBlobException pbe)
		{
			throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(7005,
																			7 ,
																			"persistent business object",
																			(busObjName == null) ? " " : busObjName,
																			pbe.toString()), pbe.getPersistentSessionExceptionObject());
		}
		catch (InterchangeExceptions ie)
		{
			throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(7005,
																			7 ,
																			"persistent business object",
																			(busObjName == null) ? " " : busObjName,
																			ie.toString()));
		}
		// busObjVerb at position 9 is read outside the try, so a row too short for it throws
		// ArrayIndexOutOfBoundsException to the caller.
		this.busobjVerb = (String) v.elementAt(loc++);
	}

	private void mapFromVector(CxVector v) throws PersistentBusinessObjectException
	{
		int loc = 0; ;
		try
		{
			this.busObjName  = (String) v.elementAt(loc++);
			this.busObjType  = ((Integer) v.elementAt(loc++)).intValue();
			this.connectorName  = (String) v.elementAt(loc++);
			this.collaborationName = (String) v.elementAt(loc++);
			this.scenarioName  = (String) v.elementAt(loc++);
			this.queueIndex = ((Integer) v.elementAt(loc++)).intValue();
			loc++;
			this.blobID = Long.parseLong ((String) v.elementAt(loc++));
			String boFromBlob = null;
			if (this.blobID != 0)
			{

				PersistentSession ps;
				try
				{
					ps = getConnection(sessionPool);
				}
				catch (InterchangeExceptions ie)
				{
					throw new PersistentBusinessObjectException(ie.getExceptionObject());
				}
				PersistentBlob pb = new PersistentBlob(blobTableName);
				boFromBlob = null;
				int dbDeadlockRetryCount = 1;
				int dbDeadlockIntervalTime = 0;

				Engine engine = EngineGlobals.getEngine();
				dbDeadlockRetryCount = engine.getConnectionCache().getDBDeadlockRetryCount();
				dbDeadlockIntervalTime = engine.getConnectionCache().getDBDeadlockIntervalTime();

				// Retries only the blob read, with the same count and interval as the public
				// methods.
				for(int i=1;i<=dbDeadlockRetryCount;i++)
				{
					try
					{
						boFromBlob = pb.retrieveBLOB(ps, this.blobID);
					}
					catch (PersistentBlobException pbe)
					{
						try
						{
							ps.rollback();
							PersistentSessionException specialException = pbe.getPersistentSessionExceptionObject();
							if(specialException != null && specialException.isThisADeadlockException())
							{
								if (i == dbDeadlockRetryCount)
								{
									ps.release();
									CxContext.log.logMsg(CxContext.msgs.generateMsg(
										5532,
										7,
										pbe.getMessage()));
									throw pbe;
								}
								else
								{
									CxExceptionObject retrying = CxContext.msgs.generateMsg(
										5533,
										5,
										pbe.toString());
									CxContext.log.logMsg(retrying);

									String debugMsg = ">>>> PersistentBusinessObject deadlock retry " + i + "times, " +
										"sleep " + 200*i + " milliseconds.";
									CxContext.trace.debugOutput(debugMsg) ;

									Vector vec = new Vector();
									vec.add(new Integer(i).toString());
									vec.add(new Integer(dbDeadlockIntervalTime*i).toString());
									retrying = CxContext.msgs.generateMsg(
																	  5534,
																	  1,
																	  vec);

									CxContext.log.logMsg(retrying);

									Thread.currentThread().sleep(dbDeadlockIntervalTime*i);

									continue;

								}
							}
							else
							{
								ps.release();
								throw pbe;

							}
						}
						catch(Exception e)
						{
							// Every failure inside the retry handler becomes an
							// InterchangeExceptions carrying its message, including the blob error
							// thrown on the last try. The outer catch then wraps it.
							throw new InterchangeExceptions(e.getMessage());
						}

					}

					break;
				}

				ps.release();

				if (boFromBlob != null)
				{
					this.stringifiedBusObj = boFromBlob;
				}
			}

			this.messageContext = (byte []) v.elementAt(loc++);
			if (this.messageContext.length <= 1)
				this.messageContext = null;

		}
		catch (InterchangeExceptions ie)
		{
			throw new PersistentBusinessObjectException(CxContext.msgs.generateMsg(7005,
																			7 ,
															"persistent business object",
															(busObjName == null) ? " " : busObjName,
															ie.toString()));
		}
		this.busobjVerb = (String) v.elementAt(loc++);
	}


	private CxVector mapToVector() throws PersistentBusinessObjectException
	{
		// A single zero byte stands for no context in msgContext.
		byte [] return_msgContext = new byte[1];
		return_msgContext[0] = 0;
		CxVector writeMap = new CxVector();

		if (null != businessObjectString)
		{
			// The second token of the string message is the object name. For the WIP table, the
			// fifth token becomes the verb.
			StringMessage boMessage = new StringMessage(businessObjectString, true);
			boMessage.nextToken(false);
			writeMap.addElement(boMessage.nextToken(false));
			if(myTableName.equals(WIPS_DB_PERSISTENT_BUSOBJS_TABLE))
			{
				boMessage.nextToken(false);
				boMessage.nextToken(false);
				busobjVerb = boMessage.nextToken(false);
			}
		}
		else
		{
			// With no string, the row is named WIPMsgContext and uses that name as its verb too.
			writeMap.addElement(WIP_MSG_CONTEXT_NAME);
			busobjVerb = WIP_MSG_CONTEXT_NAME;
		}
		writeMap.addElement(new Integer(busObjType));
		writeMap.addElement(connectorName);
		writeMap.addElement(collaborationName);
		writeMap.addElement(scenarioName);
		writeMap.addElement(new Integer(queueIndex));
		// chunkIndex is always 0 because each object is stored as one row.
		writeMap.addElement(new Integer(0));
		// blobID must already be set by createBLOB, or the row would point at the previous id.
		writeMap.addElement(Long.toString(blobID));
		writeMap.addElement(return_msgContext);
		// A null verb, as on the non-WIP tables when none was set, is stored as WIPMsgContext.
		if (busobjVerb != null)
		{
			writeMap.addElement(busobjVerb);
		}
		else
		{
			writeMap.addElement(WIP_MSG_CONTEXT_NAME);
		}

		return writeMap;
	}

	private CxVector mapToVector(byte [] msg_context) throws PersistentBusinessObjectException
	{
		// The type is fixed to BUSOBJ_TYPE_WIP_OBJECT whatever busObjType holds. chunkContent is
		// "0" so reads skip the blob, and the context comes from the messageContext field.
		CxVector writeMap = new CxVector(9);

		if (null != busObjName)
		{
			writeMap.addElement(busObjName);
		}
		else
		{
			writeMap.addElement(WIP_MSG_CONTEXT_NAME);
		}

		writeMap.addElement(new Integer(BUSOBJ_TYPE_WIP_OBJECT));
		writeMap.addElement(connectorName);
		writeMap.addElement(collaborationName);
		writeMap.addElement(scenarioName);
		writeMap.addElement(new Integer(queueIndex));
		writeMap.addElement(new Integer(0));
		writeMap.addElement("0");
		writeMap.addElement(messageContext);
		if (busobjVerb != null)
		{
			writeMap.addElement(busobjVerb);
		}
		else
		{
			writeMap.addElement(WIP_MSG_CONTEXT_NAME);
		}
		return writeMap;
	}



/**
 * Sets the connector and queue index key; collaboration and scenario become blank.
*
 */
 	public void setKey(String connectorName, int queueIndex)
	{
		// Collaboration and scenario become single spaces, the NULL_ names, so the row is keyed
		// only by connector and index.
		this.connectorName = connectorName;
		this.queueIndex = queueIndex;
		this.collaborationName = NULL_COLLAB_NAME;
		this.scenarioName = NULL_SCENARIO_NAME;
	}

	public String getMyTableName()
	{
		return this.myTableName;
	}

	public BusinessObject getBusinessObject()
	{
		BusinessObject busObj = null;
		try
		{
			// Errors for an unknown spec name or an invalid attribute are swallowed, so the result
			// is null in those cases.
			busObj = new BusinessObject(new StringMessage(businessObjectString, true));
		}
		catch (BusObjSpecNameNotFoundException bob) {}
		catch (CxObjectInvalidAttrException coex) {}

		return busObj;
	}
/**
 * Sets the content from a Business Object.
*
 */	public void setContent(BusinessObject busObj)
 	{
		this.businessObjectString = busObj.toStringMessage().toString();
 	}
/**
* Sets the content from a business object string.
*
*/ 	public void setContent(String businessObject) throws PersistentBusinessObjectException
 	{
 		this.businessObjectString = businessObject;
 	}
/**
 * Sets the content from a String, a MsgContext or a Business Object;
 * other types are ignored.
*
 */
 	public void setContent(Object content)
 	{
 		// A MsgContext replaces only messageContext and businessObjectString keeps any earlier
 		// value; write(ps) then prefers the context. Any other type is ignored.
 		if (content instanceof String)
 		{
	 		this.businessObjectString = (String) content ;
		}
		else if (content instanceof MsgContext)
		{
			this.messageContext = ((MsgContext) content).getMsgContext();
		}
		else if (content instanceof BusinessObject)
		{
	 		this.businessObjectString = ((BusinessObject) content).toStringMessage().toString() ;
		}
 	}
/**
 * Sets the content to a message context (byte []).
*
 */
 	public void setContent(byte [] messageContext) throws PersistentBusinessObjectException
 	{
 		// Sets the array passed in; write(ps) then stores it in place of the business object
 		// string.
 		this.messageContext = messageContext;
 	}
/**
 * Accessor
*
 */
	public String getConnectorName()
	{
		return connectorName;
	}

	public void setBusObjType(int type)
	{
		this.busObjType = type;
	}

	public int getBusObjType()
	{
		return busObjType;
	}
/**
 * Accessor
*
 */
	public int getQueueIndex()
	{
		return queueIndex;
	}

	public static void testUpgradeTo_3_1_2(Iconnection conn)
							throws ISQLException
	{
		// The test string is three copies of a 54-character sentence, 162 characters in all. That
		// is above 80 and within the 255 that upgrade gives scenarioName.
		String testString1 = "Testing inserting attribute name of more than 80 chars" +
								"Testing inserting attribute name of more than 80 chars" +
								"Testing inserting attribute name of more than 80 chars";
		try
		{
			String queryString = "insert into " + TRAN_DB_PERSISTENT_COMP_BUSOBJS_TABLE +
									" (scenarioName) values ('" +
									testString1 +
						 			"')" ;

			// Each insert is followed by a delete of the same value, so the three tables are left
			// as they were when every step succeeds.
			conn.IexecuteSQL(queryString);
			queryString = "delete from " + TRAN_DB_PERSISTENT_COMP_BUSOBJS_TABLE +
									" where scenarioName = ('" +
									testString1 +
						 			"')" ;

			conn.IexecuteSQL(queryString);
			queryString = "insert into " + TRAN_DB_PERSISTENT_ACT_STATE_BUSOBJS_TABLE +
									" (scenarioName) values ('" +
									testString1 +
						 			"')" ;

			conn.IexecuteSQL(queryString);
			queryString = "delete from " + TRAN_DB_PERSISTENT_ACT_STATE_BUSOBJS_TABLE +
									" where scenarioName = ('" +
									testString1 +
						 			"')" ;

			conn.IexecuteSQL(queryString);

			queryString = "insert into " + TRAN_DB_PERSISTENT_COMP_STATE_BUSOBJS_TABLE +
									" (scenarioName) values ('" +
									testString1 +
						 			"')" ;

			conn.IexecuteSQL(queryString);
			queryString = "delete from " + TRAN_DB_PERSISTENT_COMP_STATE_BUSOBJS_TABLE +
									" where scenarioName = ('" +
									testString1 +
						 			"')" ;

			conn.IexecuteSQL(queryString);
			// The connection is released on success as well as on failure.
			conn.Irelease();
		}
		catch (Exception ex)
		{
			// Any failure releases the connection, prints the error and rethrows it as an
			// ISQLException.
			conn.Irelease();
			System.out.println (ex.toString());
			if (ex instanceof InterchangeExceptions)
				throw new ISQLException(((InterchangeExceptions) ex).getMessage());
			else throw new ISQLException(ex.toString());
		}

	}

	public void setBusObjName (String busObjName)
	{
		// Changes only the in-memory name; updateFailedEvent takes its name as an argument
		// instead.
		this.busObjName = busObjName;
	}

	public void setBusObjVerb (String verb)
	{
		// The verb is what mapToVector and mapToVector(byte[]) write when it is not null.
		this.busobjVerb = verb;
	}

	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {throw (T) t;}

}
