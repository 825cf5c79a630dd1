/*
 * Stores UTF-8 text as binary content in one database table keyed by a numeric id, with SQL
 * written separately for each configured DBMS type. The constructor picks the index name, version
 * and subsystem label for the table, then builds two kinds of SQL. Named accessors pair a name
 * with an SQL string and are run by the session by name. Read-back queries return the id just
 * generated. createSchema builds the table, index and, where needed, an id sequence and records
 * the version. createBLOB inserts and returns the new id, while the retrieve, update and delete
 * methods work by id. Database failures are rethrown as PersistentBlobException with the table
 * name added.
 */
package PrineVel.PersistentServices;

import PrineVel.CxContext;
import PrineVel.CxVector;
import PrineVel.CxVersion;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.PersistentBlobException;
import PrineVel.Exceptions.PersistentBusinessObjectException;
import PrineVel.Exceptions.PersistentSessionException;

import java.io.ByteArrayInputStream;

public class PersistentBlob extends TemporaryPersistentEntity {

  public static final String copyrights   = "Licensed Material - Property of IBM " + "IBM(R) CrossWorlds(R) Servers, 5724-C10. " +"(C) Copyright IBM Corp. 1997-2002 - All Rights Reserved. " + "US Government Users Restricted Rights - Use, duplication or" +"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  /*
  **---------------------------------------------------------------------
  ** class constants
  **---------------------------------------------------------------------
  */
  public static final String TRAN_DB_PERSISTENT_BLOBS_TABLE = "CxTransBlobs"; 
  public static final String TRAN_DB_PERSISTENT_BLOBS_INDEX = "TransBlobsIndex"; 

  public static final CxVersion TRAN_DB_PERSISTENT_BLOBS_VERSION_NUMBER = new CxVersion(2,0,0);
 
  public static final String WIPS_DB_PERSISTENT_BLOBS_TABLE = "CxWipBlobs"; 
  public static final String WIPS_DB_PERSISTENT_BLOBS_INDEX = "WipBlobsIndex"; 

  public static final CxVersion WIPS_DB_PERSISTENT_BLOBS_VERSION_NUMBER = new CxVersion(2,0,0);

  /**
   * Static, so each construction overwrites the label that every instance then uses in
   * createSchema's log message.
   */
  private static String subSystem;

  /*
  **---------------------------------------------------------------------
  ** instance variables
  **---------------------------------------------------------------------
  */
  private static int theConfiguredDbms;
  private String myTableName;
  private String myIndexName;
  private CxVersion myVersionNumber;
  /**
   * Name of the id sequence for dialects that use one, e.g. SeqCxTransBlobs for the transaction
   * table.
   */
  private String BLOB_SEQUENCE;
 
  /**
  ** Constructs a PersistentBlob object.
   * @param tableName currently either CxTransBlobs or CxWipBlobs
  **/
  public PersistentBlob(String tableName) throws PersistentBlobException
  {
    // The DBMS type is read once here and drives every dialect branch below.
    theConfiguredDbms = TemporaryPersistentEntity.getConfiguredDbms();
    myTableName = tableName;
    super.setEntityName(tableName);
    BLOB_SEQUENCE = "Seq" + myTableName;

    // A table name matching neither constant leaves the index name and version unset and keeps the
    // previous subsystem label.
    if (myTableName.equals(TRAN_DB_PERSISTENT_BLOBS_TABLE) == true) {
      myVersionNumber = TRAN_DB_PERSISTENT_BLOBS_VERSION_NUMBER;
      myIndexName = TRAN_DB_PERSISTENT_BLOBS_INDEX;
      subSystem   = "transaction";
    } else if (myTableName.equals(WIPS_DB_PERSISTENT_BLOBS_TABLE) == true) {
      myVersionNumber = WIPS_DB_PERSISTENT_BLOBS_VERSION_NUMBER;
      myIndexName = WIPS_DB_PERSISTENT_BLOBS_INDEX; 
      subSystem = "event management";
    }
    // The accessors need myTableName and BLOB_SEQUENCE, so they are built only after both are set.
    initAccessors();
    initSpecialAccessors();
  }

  private String getTextPtr;
  private String getText;
  private String forceValidTextPtr;
  private String currIdentityQuery;
  private String currSequence,currSequenceDB2;
 
  /**
  ** Initializes accessors.
   * db specific access
  **/
  public final void initAccessors()
  {
    // Each pair sets an inherited accessor name and its SQL, so several tables can register their
    // statements under distinct names.
    RETRIEVE = "BlobRetrieve" + myTableName;
    RETRIEVE_ACCESSOR = "select content from " + myTableName + " where id = ?";
    PREDICATE_RETRIEVE = "PredBlobRetrieve" + myTableName;
    RETRIEVE_ACCESSOR_WITH_PREDICATE = "select content from " + myTableName + " where id = ?";

    // these work for all tables
    UPDATE = "BlobUpdate" + myTableName;
    UPDATE_ACCESSOR = "update " + myTableName + " set content = ? where id = ?";
    DELETE = "BlobDelete" + myTableName;
    DELETE_ACCESSOR = "delete from " + myTableName + " where id = ?";

    WRITE = "BlobWrite" + myTableName;
    // The insert differs by how the id is produced: type 1 leaves it to an identity column, 3 and
    // 5 draw from the sequence, and 4 passes 0 to a serial column. Any other type leaves
    // WRITE_ACCESSOR unassigned here.
    if (theConfiguredDbms == 1) 
    {
      WRITE_ACCESSOR = "insert into " + myTableName + " values (?)";
    }
    else if (theConfiguredDbms == 3) 
    {
      WRITE_ACCESSOR = "insert into " + myTableName + " values (" + BLOB_SEQUENCE + ".NextVal, ?)";
    }
    else if (theConfiguredDbms == 5)
    {
      WRITE_ACCESSOR = "insert into " + myTableName + " values (NextVal for " + BLOB_SEQUENCE + ", ?)";
    }
    else if (theConfiguredDbms == 4)
    {
        // 0 lets the serial id column generate the value
        WRITE_ACCESSOR = "insert into " + myTableName + " values (0, ?)";
    }
   }


   public void initSpecialAccessors() 
   {
     // The last three queries read back the id just inserted: @@IDENTITY for type 1, currval for
     // type 3 and prevval for type 5, matching the insert forms above.
     getTextPtr = "select textptr(content) from " + myTableName + " where id = ? ";
     getText = "select content from " + myTableName + " where id = ? ";
     forceValidTextPtr = "update " + myTableName + " set content = null where id = ? ";
     currIdentityQuery = "select @@IDENTITY";
     currSequence = "select " + BLOB_SEQUENCE + ".currval from dual";
     currSequenceDB2 = "select prevval for " + BLOB_SEQUENCE + " from sysibm.sysdummy1";
   }

   /**
  * Creates the blob table and its index.
  *
  * @param      session   The session.
  */
   public final void createSchema(PersistentSession session) throws PersistentBlobException
   {
     try
     {
       CxContext.log.logMsg(CxContext.msgs.generateMsg(5029, 5, subSystem, myTableName));
       // Each branch uses an id type and binary content type of its dialect, and each adds a
       // unique index on id.
       if (theConfiguredDbms == 1) 
       {
         session.executeImmediate("create table " + myTableName + " (id numeric(28,0) identity, content image null)");
         session.executeImmediate("create unique index " + myIndexName + " on " + myTableName + "(id)");
       }
       else if (theConfiguredDbms == 3) 
       {
         // An existing sequence is dropped and recreated, so ids start again from the sequence's
         // initial value.
         if (session.existsSequence(BLOB_SEQUENCE))
         {
           session.executeImmediate("drop sequence " + BLOB_SEQUENCE);
         }
         // CYCLE lets the sequence wrap around once it reaches the 28-digit maximum instead of
         // failing.
         session.executeImmediate("create sequence " + BLOB_SEQUENCE + " MAXVALUE 9999999999999999999999999999 CYCLE ORDER ");
         session.executeImmediate("create table " + myTableName + " (id number(28) not null, content long raw null)");
         session.executeImmediate("create unique index " + myIndexName + " on " + myTableName + "(id)");
       }
       else if (theConfiguredDbms == 5)
       {
         if (session.existsSequence(BLOB_SEQUENCE))
         {
           session.executeImmediate("drop sequence " + BLOB_SEQUENCE + " restrict ");
         }
         session.executeImmediate("create sequence " + BLOB_SEQUENCE);
         session.executeImmediate("create table " + myTableName + " (id bigint not null, content blob(" + "1G" + "))");
         session.executeImmediate("create unique index " + myIndexName + " on " + myTableName + "(id)");
       }
       else if (theConfiguredDbms == 4)
       {
           // serial8 generates the id itself, which is why the type 4 insert supplies 0 for it.
           session.executeImmediate("create table " + myTableName + " (id serial8(0), content byte null)");
           session.executeImmediate("create unique index " + myIndexName + " on " + myTableName + "(id)");
       }
       else 
       {
         // Any DBMS type outside 1, 3, 4 and 5 gets no table.
         throw new PersistentBusinessObjectException(msg.generateMsg(2139, 7));
       }
       // The version row is written only after every DDL statement above has succeeded.
       insertVersion(myTableName, myVersionNumber);
     }
     catch(InterchangeExceptions e)
     {
       CxVector args = new CxVector(2);
       args.addElement(myTableName);
       args.addElement(e.getMessage());
       throw new PersistentBlobException(msg.generateMsg(2006, 7, args));
     }

   }

   /**
  * Drops the blob table.
  *
  * @param      session   The session.
  */
   public void dropSchema(PersistentSession session) throws PersistentBlobException
   {
     try 
     {
       // The existence check means dropping an absent table does nothing rather than raising an
       // error.
       if (session.existsTable(null, myTableName) == true) {
         session.executeImmediate("drop table " + myTableName);
       }
       // oracle
       if (theConfiguredDbms == 3) {
         if (session.existsSequence(BLOB_SEQUENCE))
         {
           session.executeImmediate("drop sequence " + BLOB_SEQUENCE);
         }
       }
     }
     catch(PersistentSessionException e)
     {
       CxVector args = new CxVector(2);
       args.addElement(myTableName);
       args.addElement(e.getMessage());
       throw new PersistentBlobException(msg.generateMsg(2008, 7, args));
     }
   }

   /** 
    * Try to update the schema.
    *
    * @return whether or not there was work done
    */
   public boolean upgrade(PersistentSession session)
   {
     // Always reports that no upgrade work was done.
     return false;
   }

  /**
  * Writes a Blob.
  *
  * @param		session		The session.
  * @param		text		The Blob content.
  * @return 		the id of the new Blob
  */
  public long createBLOB(PersistentSession session, String text) throws PersistentBlobException
  {
    CxVector blobArgs = new CxVector();
    CxVector args = new CxVector(4);
    long generatedID = 0;
    try 
    {
      // The text is encoded as UTF-8 and handed to the session as a stream for the binary column.
      ByteArrayInputStream is = new ByteArrayInputStream(text.getBytes("UTF8"));

      blobArgs.addElement(WRITE);
      blobArgs.addElement(is);
      // The argument list is accessor name, content stream, then the id read-back query; type 4
      // gets no query appended.
      if (theConfiguredDbms == 1) 
      {
        blobArgs.addElement(currIdentityQuery);
      }
      else if (theConfiguredDbms == 3)
      {
        blobArgs.addElement(currSequence);
      }
      else if (theConfiguredDbms == 5)
      {
        blobArgs.addElement(currSequenceDB2);
      }

      // -1: no existing id, a new row is inserted
      generatedID = session.writeBLOB(blobArgs,-1, theConfiguredDbms);
    } 
    catch (Exception e)  
    {
      // Failure details are the operation, the table name and the underlying message, formatted as
      // message 2118.
      args.addElement("creating blob");
      args.addElement(getEntityName());
      if(e instanceof InterchangeExceptions) {
        args.addElement(((InterchangeExceptions)e).getMessage());
      } else {
        args.addElement(e.toString());
      }
      throw new PersistentBlobException(CxContext.msgs.generateMsg(2118, 6, args));
    }
    return generatedID;
  }

   /**
   * Retrieves a Blob, given a unique id
   *	@param	session	The session.
   *	@param	id	The primary key for the Blob.
   *	@return		The Blob.
   */
   public String retrieveBLOB(PersistentSession session, long id) 
      throws PersistentBlobException
   {
       String str = null;
       CxVector args = new CxVector();
       try {
         // The id is bound as the single parameter of the RETRIEVE accessor's where id = ? clause.
         args.addElement(new Long(id));
         str = session.readBLOB(RETRIEVE, args);
       }
       catch(PersistentSessionException e)
       {
         // Session and interchange failures keep their original exception object; any other
         // exception gets message 2111 with the table name and id.
         throw new PersistentBlobException(e.getExceptionObject(), e);
       }
       catch(InterchangeExceptions intchgEx)
       {
         throw new PersistentBlobException(intchgEx.getExceptionObject());
       }
      catch (Exception e) {
        throw new PersistentBlobException(msg.generateMsg(2111,
            6, null, getEntityName(),
            Long.toString(id), e.toString()));
      }
       return str;
    }

  /**
  * Replaces the content of a Blob.
  *
  * @param		session		The session.
  * @param		id		The primary key for the Blob.
  * @param		text		The new content.
  */
  public void updateBLOB(PersistentSession session, long id, String text)
      throws PersistentBlobException {
    CxVector blobArgs = new CxVector();
    CxVector args = new CxVector(4);
    try {
      ByteArrayInputStream is = new ByteArrayInputStream(text.getBytes("UTF8"));

      blobArgs.addElement(UPDATE);
      blobArgs.addElement(is);
      // Passing the existing id instead of -1 makes writeBLOB replace that row's content rather
      // than insert one, so no read-back query is needed.
      session.writeBLOB(blobArgs, id, theConfiguredDbms);

    } catch (Exception e) {
      args.addElement("updating blob");
      args.addElement(getEntityName());
      if(e instanceof InterchangeExceptions) {
        args.addElement(((InterchangeExceptions)e).getMessage());
      } else {
        args.addElement(e.toString());
      }
      throw new PersistentBlobException(CxContext.msgs.generateMsg(2116, 6, args));
    }
  }


   public final void deleteBLOB(PersistentSession session, long id)
      throws PersistentBlobException {
     CxVector args = new CxVector();
     try {
       args.addElement(new Long(id));
       // Runs the DELETE accessor for one id; deleting an id that does not exist is not treated as
       // an error by this code.
       session.doService(DELETE, args);
     }
       catch (Exception e) {
         throw new PersistentBlobException(msg.generateMsg(2117,
             6, null, getEntityName(),
             Long.toString(id), e.toString()));
       }
    }

  /**
  * Deletes the Blobs whose id matches a condition.
  *
  * @param		session		The session.
  * @param		whereclause		The condition appended after "where id".
  */
  public final void deleteBLOB(PersistentSession session, String whereclause) 
     throws PersistentBlobException
  {
    try
    {
      // The clause is appended verbatim, e.g. "< 100" gives delete from CxTransBlobs where id <
      // 100.
      session.executeImmediate("delete from " + myTableName + " where id " + whereclause);
    }
    catch(InterchangeExceptions pe)
    {
      throw new PersistentBlobException(pe.getExceptionObject());
    }
    catch (Exception e) {
      throw new PersistentBlobException(msg.generateMsg(2117,
          6, null, getEntityName(),
          whereclause, e.toString()));
    }
  }

  public final void deleteAll(PersistentSession session) throws PersistentBlobException {
    try {
      // Removes every row but keeps the table, index and sequence in place.
      session.executeImmediate("delete from " + myTableName);
    } catch (InterchangeExceptions pe) {
      CxVector args = new CxVector(3);
      args.addElement("");
      args.addElement("table contents");
      args.addElement(myTableName);
      args.addElement(pe.getMessage());
      throw new PersistentBlobException(msg.generateMsg(2117, 6, args)); 
    }
  }

}
