package PrineVel.WIPServices;

import PrineVel.Configurable;
import PrineVel.CxConfig;
import PrineVel.CxConfigException;
import PrineVel.CxContext;
import PrineVel.CxVector;
import PrineVel.CxVersion;
import PrineVel.EncryptInterface;
import PrineVel.Exceptions.CxUpgradeFailureException;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.PersistentBusObjStateException;
import PrineVel.Exceptions.PersistentBusinessObjectException;
import PrineVel.Messaging.DataCommSession;
import PrineVel.Messaging.MsgDriver;
import PrineVel.PersistentServices.PersistentBusObjState;
import PrineVel.PersistentServices.PersistentBusinessObject;
import PrineVel.PersistentServices.PersistentFailedEventKeys;

import java.util.Hashtable;

/**
 * Provides WIP keys, configuration upgrade and other WIP helper methods.
 */

public class WIPHelper implements Configurable, EncryptInterface {
	
	public static final String copyrights = "Licensed Material - Property of Example Corp. All Rights Reserved.";
   
   /**
    * Caches WIPKey objects by connector name plus event index. Nothing in this class removes
    * entries, and isBeingRecoveredByCollab treats any entry as an event under recovery.
    */
   private Hashtable wipRefTable = new Hashtable();
	public static final String SUBSYSTEM_NAME = "EVENT_MANAGEMENT";
	public static final String WIP_NUM_CONNECTIONS = "NUM_CONNECTIONS";
	public static final int WIP_PERSISTENT_SESSION_DEFAULT_POOL_SIZE = 5;
	public static final String WIP_DBMS = "DBMS_NAME";
	public static final String WIP_CONNECTION_NAME = "DATA_SOURCE_NAME";
	public static final String WIP_ENABLED = "STATE";
	public static final String WIP_ON = "ENABLE";
	public static final String WIP_OFF = "DISABLE";
    public static final boolean WIP_OPTIMIZED = true;
    public static final boolean WIP_NOT_OPTIMIZED = false; 
	public static final String DBMS_PASSWORD = "PASSWORD";
	
   /**
    * Instantiates a WIP helper.
    */
   
   public WIPHelper() {}

   /**
    * Gets the WIP key for the (connector, event index) pair.
    * The uniqueness of the key is determined by the (connector, event index) pair.
    *
    * @param connectorName The name of the connector that processes the event.
    * @param eventIndex The index of this event in the WIP system
    * @param wipDataCommSession The data communication session for the key.
    * @return WIPKey 
    */

	public synchronized WIPKey getWIPKey(String connectorName, int eventIndex, DataCommSession wipDataCommSession) throws WIPException {
        PersistentBusObjState pbState = new PersistentBusObjState();
        PersistentFailedEventKeys pfekey = new PersistentFailedEventKeys();
        PersistentBusinessObject pbobj = new PersistentBusinessObject("CxWIPObjects");

    	// The key is the connector name and the decimal index, separated by ':'.
    	StringBuffer sb = new StringBuffer().append(connectorName).append(':');
    	sb.append((new Integer(eventIndex)).toString());
		String key = sb.toString();
		
		WIPKey theKey= (WIPKey) wipRefTable.get(key); 
		// On a cache hit the session argument is ignored; the cached key keeps the session from
		// its first creation.
		if (null  == theKey) {
		   theKey = new WIPKey(connectorName, eventIndex, wipDataCommSession);
			try {
				int stateRefCount = pbState.howManyStateRecords(connectorName, eventIndex); 
				theKey.setStateRefCount(stateRefCount);

				boolean connectorRefd = pfekey.getNumKeys(connectorName, eventIndex);
				theKey.setFailedKeyReferenced(connectorRefd);
				
				String bon = pbobj.getThisBusObjName(connectorName, eventIndex);
				theKey.setBusObjName(bon);
				
				// getThisBusObjVerb takes no key, so it is called on the same pbobj right after
				// getThisBusObjName.
				String verb = pbobj.getThisBusObjVerb();
				theKey.setBusObjVerb(verb);
				
              // The key is cached only after every lookup succeeds, so a failed lookup leaves no
              // entry and the next call queries again.
              wipRefTable.put(key, theKey);
         }
         catch (PersistentBusinessObjectException pbobjEx) {
         	// The two specific catches keep the persistent session exception and must stay ahead
         	// of the InterchangeExceptions catch.
         	throw new WIPException(pbobjEx.getExceptionObject(), pbobjEx.getPersistentSessionExceptionObject());
         }
         catch (PersistentBusObjStateException pbStateEx) {
         	throw new WIPException(pbStateEx.getExceptionObject(), pbStateEx.getPersistentSessionExceptionObject());
         }
         catch(InterchangeExceptions e) {
         	CxVector cx = new CxVector(2);
         	cx.addElement(connectorName);
         	cx.addElement(new Integer(eventIndex));
         	throw new WIPException(CxContext.msgs.generateMsg(1713, 7, cx, e.getMessage())) ;
         }
      }
      return theKey;
	}
    
   /**
    * Gets the WIP key for the (connector, event index) pair. The uniqueness of the keys are 
    * determined by the (connector, event index) pair.
    *
    * @param connectorName The name of the connector that processes the event.
    * @param eventIndex The index of this event in the WIP system.
    * @return WIPKey The retrieved key.
    */

   public WIPKey getWIPKey(String connectorName, int eventIndex) throws WIPException {

      return getWIPKey(connectorName, eventIndex, null);
   }
	
   /**
    * Determines whether the WIP system is enabled.
    *
    * @return boolean Returns true if WIP is on, false otherwise.
    */

	public static boolean isWIPEnabled() {

		try {
			// Only the exact value DISABLE turns WIP off; any other value, or a config error,
			// leaves it on.
			if (true == CxContext.config.getAttrValue(SUBSYSTEM_NAME, WIP_ENABLED).equals(WIP_OFF)) {
				return false;
          }
       } 
       catch (CxConfigException cxe) {
       	return true;
       }
		return true;
	}
	
    /**
     * Returns whether a WIP event is being recovered by a collaboration.
     *
     * @param connectorName The connector key.
     * @param eventIndex The index (in the state table) of the event being recovered.
     * @return boolean Returns true if the event is being recovered by a collaboration.
     */
    public synchronized boolean isBeingRecoveredByCollab(String connectorName, int eventIndex) {
        WIPKey wipKey = null;
        // Must build the key exactly as getWIPKey does, or lookups will miss cached keys.
        String name = (new StringBuffer(connectorName)).append(':').append((new Integer(eventIndex)).toString()).toString();
        wipKey = (WIPKey)wipRefTable.get(name);
        if (null != wipKey)
            return true;

        return false;
    }


   /**
    * Returns the WIP storage type reported by the message driver.
    *
    * @return The WIP storage type. 
    */

	public static boolean getWIPStorageType() {
		return MsgDriver.getWIPStorageType();
	}

   /**
    * Override from Configurable to handle upgrade processing triggered by CxConfig.
    * 
    * @param oldVersion The old version to upgrade from
    * @param newVersion The new version to upgrade to
    */

	public final void upgradeConfig(CxVersion oldVersion, CxVersion newVersion) throws CxUpgradeFailureException {
		// The try statement is the whole body of this if, so the else below attaches to it. A
		// 1.0.0 to 1.1.0 upgrade does not also convert connection URLs.
		if (oldVersion.toString().equals("1.0.0") && newVersion.toString().equals("1.1.0"))
			try {
				CxContext.config.removeAttrValue(SUBSYSTEM_NAME, WIP_DBMS);
				CxContext.config.removeAttrValue(SUBSYSTEM_NAME, WIP_NUM_CONNECTIONS);
			}
			catch (InterchangeExceptions rfx) {
				throw new CxUpgradeFailureException(CxContext.msgs.generateMsg(91, 6, oldVersion.toString(), newVersion.toString(), rfx.getMessage()));
			}

		else if (oldVersion.toString().compareTo("4.0.1") < 0) {
			try {
				String dbName = CxContext.config.getAttrValue(SUBSYSTEM_NAME, WIP_CONNECTION_NAME);

				// Only these two URL prefixes are rewritten; any other data source name is left as
				// it is.
				if (dbName.startsWith("jdbc:weblogic:mssqlserver4")) {
					CxContext.config.setAttrValue(SUBSYSTEM_NAME, WIP_CONNECTION_NAME, CxConfig.convertWeblogicToMerantSQLServerURL(dbName));
				} 
				else if (dbName.startsWith("jdbc:weblogic:oracle")) {
					CxContext.config.setAttrValue(SUBSYSTEM_NAME, WIP_CONNECTION_NAME, CxConfig.convertWeblogicToOracleThinURL(dbName));
				}
			}
			catch (CxConfigException e) {
				throw new CxUpgradeFailureException(CxContext.msgs.generateMsg(91, 6, oldVersion.toString(), newVersion.toString(), e.toString()));
			}
		}
	}

   /**
    * Override from EncryptInterface to do encryption
    */
	public final void encryptAttribute() throws CxUpgradeFailureException {
		try {
			String val = CxContext.config.getAttrValue(SUBSYSTEM_NAME, DBMS_PASSWORD);
			// Reads the stored password and writes the same value back through the encrypting
			// setter.
			CxContext.config.setEncryptedAttrValue(SUBSYSTEM_NAME, DBMS_PASSWORD, val);
		} 
		catch (CxConfigException e) {
			// A config error is only logged, so encryptAttribute does not fail the upgrade.
			CxContext.log.logMsg(CxContext.msgs.generateMsg(13204, 6, e.getMessage()));
		}
	}

}
