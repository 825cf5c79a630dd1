package PrineVel.WIPServices;

import PrineVel.BusinessObject;
import PrineVel.CxContext;
import PrineVel.CxMsgFormat;
import PrineVel.CxVector;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.MsgDrvException;
import PrineVel.Exceptions.PersistentBusinessObjectException;
import PrineVel.Exceptions.PersistentFailedEventKeysException;
import PrineVel.Messaging.DataCommSession;
import PrineVel.Messaging.MsgDanglingMessageContextException;
import PrineVel.PersistentServices.PersistentBusinessObject;
import PrineVel.PersistentServices.PersistentFailedEventKeys;
import PrineVel.PersistentServices.PersistentSession;
import PrineVel.StringMessage;

/**
 * Deletes persistent WIP objects from the database and reads their business objects.
 */

class PersistentWIP implements WIPObjectHandler {

   public static final String copyrights = "Licensed Material - Property of Example Corp. All Rights Reserved.";

   /** 
    *	Default constructor of the PersistentWIP object
    */
   public PersistentWIP(){}

	/**
    * Deletes the persistent object, based on the index and the connector name. As necessary, it
    * deletes the failed event keys.
    *
    * @param obj Data that is stored persistently.
    * @param session PersistentSession being used.
    * @exception WIPException If a problem with performing deletion occurs.
    */

    public void delete(WIPObject obj, PersistentSession session) throws WIPException {

        PersistentBusinessObject pbobj = new PersistentBusinessObject ("CxWIPObjects");

		// Only a MsgContext is deleted with eventsExist false; every other WIPObject passes true
		// to deletePersistentObject.
		boolean eventsExist = !(obj instanceof MsgContext);

		WIPKey wipKey = obj.getWIPKey();
		try {
			pbobj.deletePersistentObject(session, wipKey.getConnectorName(), wipKey.getIndex(),eventsExist);

			// Failed event keys are removed only when the key reports them referenced, and only
			// after the object delete succeeded. A failed object delete skips this step.
			if (wipKey.getFailedKeyReferenced()) { 
				try{
					new PersistentFailedEventKeys("Delete Failed Event Keys: ").delete(session, wipKey);
				}
				catch (PersistentFailedEventKeysException failedKeyEx) {
					// A failure here is logged and swallowed, so delete still returns normally
					// once the object row is gone.
					CxContext.log.logMsg(failedKeyEx.getMessage());
				}
			}
		}
		catch (PersistentBusinessObjectException pbobjEx) {
			Integer idx = new Integer(wipKey.getIndex());
			CxVector params = CxMsgFormat.createParamList(wipKey.getConnectorName(), idx.toString());
			// The persistent session exception is kept so commitWIPTran can test it for a deadlock
			// and retry the transaction.
			throw new WIPException(CxContext.msgs.generateMsg(1709, 7, params, pbobjEx.getMessage()), pbobjEx.getPersistentSessionExceptionObject());
		}
    }

    /**
    *  Reads the business object from the persistent table.
    *
    * @param key WIPKey that references the persistent and failed events.
    * @return BusinessObject that was retrieved.
    */
    public BusinessObject readBusObj(WIPKey key) throws WIPException {
       
       PersistentBusinessObject pbobj = new PersistentBusinessObject ("CxWIPObjects");

		try {
			return pbobj.getThisBusObj(key.getConnectorName(), key.getIndex());
		}
		catch (PersistentBusinessObjectException pbobjEx) {
			Integer idx = new Integer(key.getIndex());
			CxVector params = CxMsgFormat.createParamList(key.getConnectorName(), idx.toString());
			throw new WIPException(CxContext.msgs.generateMsg(1710, 7, params, pbobjEx.getMessage()), pbobjEx.getPersistentSessionExceptionObject());
		}
    }

    /**
    * Reads the business object from the persistent table, using the message context
    * when the key has one.
    *
    * @param key WIPKey that references the persistent and failed events.
    * @param sess the Data communication session.
    * @return BusinessObject that was retrieved.
    */
    public BusinessObject readBusObj(WIPKey key, DataCommSession sess) throws WIPException {
		BusinessObject retBusObj = null;
		// A key that holds a message context is read through the session; otherwise the table is
		// read directly.
		if (key.getMsgContext() != null) {
			retBusObj = readMsgUsingContext(key, sess);
		}
		else {
			retBusObj = readBusObj(key);
		}
		return retBusObj;
    }

    /**
    * Reads the business object using the message context stored in the persistent table.
    * Falls back to reading the business object directly when no message context is stored.
    *
    * @param key WIPKey that references the persistent and failed events.
    * @param sess the Data communication session.
    * @return BusinessObject that was retrieved.
    */
    private BusinessObject readMsgUsingContext(WIPKey key, DataCommSession sess) throws WIPException {

    	WIPObject wipObj = null;
		BusinessObject retBusObj = null;

    	try {
            PersistentBusinessObject pbobj = new PersistentBusinessObject ("CxWIPObjects");
			byte[] msgCxt = pbobj.getThisMsgContext(key.getConnectorName(), key.getIndex());
			// No stored context means the business object is in the table itself, so fall back to
			// the direct read.
			if (msgCxt != null) {
				MsgContext aMsgCxt = new MsgContext(msgCxt);

				try {
					wipObj = sess.readThisWIPObject(aMsgCxt);
					// The WIP object payload must be a String for the StringMessage conversion.
					StringMessage aMsg = new StringMessage((String)wipObj.getWIPObject(), true);
					retBusObj = new BusinessObject(aMsg);
				}
				catch (MsgDrvException msgEx) {
					// A dangling context keeps its own exception type so callers can tell it apart
					// from other read failures.
					if (msgEx instanceof MsgDanglingMessageContextException) {
						throw new WIPDanglingMessageContextException(msgEx.getExceptionObject());
					}
					Integer idx = new Integer(key.getIndex());
					CxVector params = CxMsgFormat.createParamList(key.getConnectorName(), idx.toString());
					throw new WIPException(CxContext.msgs.generateMsg(1710, 7, params, msgEx.getMessage()));
				}
			}
			else {
				retBusObj = readBusObj(key);
			}
    	}
    	catch(InterchangeExceptions e) {
    		// The dangling-context exception thrown above is also an InterchangeExceptions, so it
    		// is rethrown as is rather than rewrapped. A WIPException from the fallback readBusObj
    		// is caught here too and rewrapped with code 1710, without its persistent session
    		// exception.
    		if (e instanceof WIPDanglingMessageContextException) {
    			throw (WIPDanglingMessageContextException)e;
    		}
			Integer idx = new Integer(key.getIndex());
			CxVector params = CxMsgFormat.createParamList(key.getConnectorName(), idx.toString());
    		throw new WIPException(CxContext.msgs.generateMsg(1710, 7, params, e.getMessage()));
    	}

		return retBusObj;
    }

}
