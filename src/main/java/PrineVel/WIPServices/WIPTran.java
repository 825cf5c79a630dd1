package PrineVel.WIPServices;

import PrineVel.BusinessObject;
import PrineVel.CxContext;
import PrineVel.CxStringBuffer;
import PrineVel.CxVector;
import PrineVel.EngineGlobals;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.PersistentBusObjStateException;
import PrineVel.Exceptions.PersistentSessionException;
import PrineVel.Messaging.DataCommSession;
import PrineVel.PersistentServices.ConnectionCache;
import PrineVel.PersistentServices.PersistentBusObjState;
import PrineVel.PersistentServices.PersistentSession;
import PrineVel.Tracing.TraceObject;

import Server.Engine;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Groups WIP transaction states. 
 */

public class WIPTran  {
    
	public static final String copyrights = "Licensed Material - Property of Example Corp. All Rights Reserved.";
   
   /**
    * While true, work items are buffered in workQueue until commitWIPTran. While false, each item
    * is carried out at once through handleWork.
    */
   private boolean inTransaction = false;
   private TraceObject myTrace;
   private boolean wipEnabled;
   public static final int DEQUEUE = 1;
   public static final int ENQUEUE = 2;
   public static final int UPDATE = 3;
   public static final int STATE_WORK = 1;
   public static final int PERSISTENT_OBJECT_WORK = 2;
   private boolean traceThisInstance = false;
   public CxVector workQueue = new CxVector(5);
   
   /**
    * Creates a WIP transaction.
    */

   public WIPTran() {

      wipEnabled = EngineGlobals.getWIPEnabled();
         myTrace = CxContext.trace.getMyTraceObject(WIPHelper.SUBSYSTEM_NAME);        
   }

   /**
    * Begins a WIP transaction. Work is aggregated for one or more <B>enqueue()</B>
    * method calls. The <B>commitWIPTran()</B> method performs the work. If a transaction
    * is already in progress, then an exception is thrown. 
    */

   public void beginWIPTran() throws WIPException {
      if (true == inTransaction) {
         // Transactions do not nest. A failed commit leaves this true, so rollbackWIPTran must run
         // before the next begin.
         throw new WIPException(CxContext.msgs.generateMsg(1706,9));
      }
      workQueue.removeAllElements();
      inTransaction = true;
   }

   /**
    * Registers an enqueue work item. This work will be added to the transaction queue.
    *
    * @param aWIPQueue The queue with which this event is associated.
    * @param obj The event that is being enqueued.
    */

   public void enqueue(WIPQueueable aWIPQueue, WIPObject obj) throws WIPException {
    
     // The state reference count rises at registration, not at commit, and only with WIP enabled
     // and a non-null queue. rollbackWIPTran does not undo it.
     if ((true == wipEnabled) && (null != aWIPQueue)) {
      WIPKey wipKey = obj.getWIPKey();
      wipKey.incStateRefCount();
     }
      // The queue argument must be a WIPQueue or null; any other WIPQueueable fails the cast.
      WIPWorkItem workItem = new WIPWorkItem(ENQUEUE,(WIPQueue)aWIPQueue, obj, STATE_WORK);
      if (true == inTransaction) {
         workQueue.addElement(workItem);
      }
      else {
         handleWork(workItem);
      }
   }

   /**
    * Registers an enqueue work item. This work will be added to the transaction queue. 
    *
    * @param obj WIPObject which is being enqueued.
    */

   public void enqueue(WIPObject obj) throws WIPException {
      enqueue ((WIPQueueable)null, obj);
   }

   /**
    * Registers a dequeue work item. This work will be added to the transaction queue.
    *
    * @param obj WIPObject that is being dequeued.
    */

   public void dequeue(WIPQueueable aWIPQueue, WIPObject obj) throws WIPException {
      
      WIPWorkItem workItem = new WIPWorkItem(DEQUEUE,(WIPQueue)aWIPQueue,obj,STATE_WORK);
      if (true == inTransaction) {
         workQueue.addElement(workItem);
      }
      else {
         handleWork(workItem);
      }
   }

   /**
    * Registers a dequeue work item. This work will be added to the transaction queue.
    *
    * @param obj WIPObject to dequeue.
    */

   public void dequeue(WIPObject obj) throws WIPException {
      dequeue ((WIPQueueable)null, obj);
   }
   
   /**
    * Registers an update work item. This work will be added to the transaction queue.
    *
    * @param aWIPQueue WIPQueue with which this object is associated.
    * @param obj object to update.
    */

   public void update(WIPQueueable aWIPQueue, WIPObject obj) throws WIPException {
      
      WIPWorkItem workItem = new WIPWorkItem(UPDATE,(WIPQueue)aWIPQueue,obj,STATE_WORK);
      if (true == inTransaction) {
         workQueue.addElement(workItem);
      }
      else {
         handleWork(workItem);
      }
   }

   /**
    * Registers an update work item. This work will be added to the transaction queue.
    *
    * @param obj object to update.
    */
   public void update(WIPObject obj) throws WIPException {
      update ((WIPQueueable)null, obj);
   }
   
   /**
    * Registers an update work item. This work will be added to the transaction queue.
    *
    * @param obj object to update.
    */

   public void updateWipObject (WIPObject obj) throws WIPException {

      WIPWorkItem workItem = new WIPWorkItem(UPDATE, (WIPQueue)null, obj, PERSISTENT_OBJECT_WORK);
      if (true == inTransaction) {
         workQueue.addElement(workItem);
      }
      else {
         handleWork(workItem);
      }
   }
   
   /**
    * save the business object to persistent store of the message context. 
    *
    * @param obj object to update.
    */

   public void save(WIPObject obj) throws WIPException {

      // Saving is expressed as an ENQUEUE of persistent-object work, just as delete below uses
      // DEQUEUE.
      WIPWorkItem workItem = new WIPWorkItem(ENQUEUE, (WIPQueue)null, obj, PERSISTENT_OBJECT_WORK);
      if (true == inTransaction) {
         workQueue.addElement(workItem);
      }
      else {
         handleWork(workItem);
      }
   }
   
   /**
    * Registers a delete work item for the persistent object. 
    *
    * @param obj object to delete.
    */

   public void delete(WIPObject obj) throws WIPException {

      WIPWorkItem workItem = new WIPWorkItem(DEQUEUE, (WIPQueue)null, obj, PERSISTENT_OBJECT_WORK);
      if (true == inTransaction) {
         workQueue.addElement(workItem);
      }
      else {
         handleWork(workItem);
      }
   }


   /**
    * The engine calls this method to perform the WIP work.
    */

   public void commitWIPTran() throws WIPException {

    int loopCount = 0;
    Enumeration theWork = null;
	CxStringBuffer aTrace=null;
    CxStringBuffer newTrace=null;
	int maxRetryCountFromConfig = 0;
	int rdbmsSleepIntervalFromConfig = 0;
	Engine tEngine = EngineGlobals.getEngine();
	ConnectionCache cc = tEngine.getConnectionCache();
  	// If the retry count is zero or less, the loop below never runs. No persistent work is done,
  	// yet the queue work still runs.
  	maxRetryCountFromConfig = cc.getDBDeadlockRetryCount();
  	rdbmsSleepIntervalFromConfig = cc.getDBDeadlockIntervalTime();

		if (wipEnabled) {
		    theWork = workQueue.elements();		

	      PersistentSession ps = null;
	           
         try {
            ps = EngineGlobals.getPersistentSession(0);
		  } 
		  catch(InterchangeExceptions psme) {
		 	throw new WIPException(CxContext.msgs.generateMsg(1703, 9, psme.getMessage()));	
		  }
		
		  theWork = workQueue.elements();      
		  while (loopCount < maxRetryCountFromConfig) { 
             try {
               // Each attempt enumerates the whole queue again, so after a rollback a retry
               // replays every item from the start inside one unit of work.
               theWork = workQueue.elements();		
                
               ps.beginWork();
               
               while (theWork.hasMoreElements()) {
					WIPWorkItem theItem = (WIPWorkItem)theWork.nextElement();
					CxContext.startTimeStamping( null, "WipDataseAccessTime", true, 1);
					theItem.doPersistentWork(ps);
					CxContext.finishTimeStamping( null, "WipDataseAccessTime", true, 1);
               }

               // For tracing
               if (myTrace.isEnabled()) {
                  // The trace text is gathered before commit so the Completed message below can
                  // reuse aTrace.
                  aTrace =new CxStringBuffer();
                  newTrace =new CxStringBuffer();
                  newTrace.append("Requesting WIP transaction:").append("\n");	      
                  theWork = workQueue.elements();
                  while (theWork.hasMoreElements()) {
                     aTrace.append(((WIPWorkItem)theWork.nextElement()).getTrace()).append("\n");
                  }
                  newTrace.append(aTrace.toString());
	               CxContext.trace.write(WIPHelper.SUBSYSTEM_NAME, "   ", newTrace.toString());
	            }

               ps.commit();

               // 	For tracing
               if (myTrace.isEnabled()) {
                  newTrace.setLength(0);
                  newTrace.append("Completed WIP transaction:").append("\n");
                  newTrace.append(aTrace.toString());
                  CxContext.trace.write(WIPHelper.SUBSYSTEM_NAME, "   ", newTrace.toString());
               }
               
               // got here, done.
               break; 
             } catch (PersistentSessionException psx) {
                try {
                   // Rolling back first undoes the partial work of the failed attempt before any
                   // retry.
                   ps.rollback();
                   if (psx.isThisADeadlockException()) {
                      //retry
                      if (loopCount == maxRetryCountFromConfig - 1) {
                           CxContext.log.logMsg(CxContext.msgs.generateMsg(5532, 7, psx.getMessage()));
                           throw psx;
                       } else {
                          //log a warning - deadlock detected, retrying
                          CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 5, psx.toString()));
                          // slptime appears only in the debug text. The actual sleep is the
                          // configured interval times the attempt number, for example 1500 ms on
                          // the third attempt with an interval of 500.
                          int slptime = (200*(loopCount+1));
                          CxContext.trace.debugOutput(">>>> WIPTran: PersistentSessionException: deadlock retry "+ (loopCount+1)+ "times, sleep " + slptime + " milliseconds.");
                          Vector params = new Vector();
                          params.add(new Integer(loopCount+1).toString());
                          params.add(new Integer((loopCount+1) *rdbmsSleepIntervalFromConfig).toString());
                          CxContext.log.logMsg(CxContext.msgs.generateMsg(5534, 1,params));
                          
                          Thread.currentThread().sleep(rdbmsSleepIntervalFromConfig*(loopCount+1));  
                       }
                    } else {
                       //not a deadlock, throw the psx
                       throw psx;
                    }
                 } catch(Exception ex) {
	               // The session is released before throwing, since the normal release after the
	               // loop is skipped.
	               ps.release();
	               throw new WIPException(CxContext.msgs.generateMsg(1704,9,new StringBuffer().append(psx.getMessage()).append(ex.getMessage()).toString()));
                 }
             } catch(WIPException wex) {
		         try {
			         ps.rollback();                    			 
                  // Only a WIPException that wraps a persistent session exception, as
                  // PersistentWIP.delete builds, can qualify for a deadlock retry.
                  PersistentSessionException psx = wex.getPersistentSessionExceptionObject();
                  if ((psx != null) && (psx.isThisADeadlockException())) {
                      //retry
                      if (loopCount == maxRetryCountFromConfig - 1) {
                           CxContext.log.logMsg(CxContext.msgs.generateMsg(5532, 7, wex.getMessage()));
                           throw wex;
                       } else {
                          //log a warning - deadlock detected, retrying				
                          CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 5, wex.toString()));
                          int slptime = (200*(loopCount+1));
                          CxContext.trace.debugOutput(">>>> WIPTran: WIPException: deadlock retry "+ (loopCount+1)+ "times, sleep " + slptime + " milliseconds.");
                          Vector params = new Vector();
                          params.add(new Integer(loopCount+1).toString());
                          params.add(new Integer((loopCount+1) *rdbmsSleepIntervalFromConfig).toString());
                          CxContext.log.logMsg(CxContext.msgs.generateMsg(5534, 1,params));
                            
                          Thread.currentThread().sleep(rdbmsSleepIntervalFromConfig*(loopCount+1));  		
                       }
                     } else {
	                  throw(wex);
                     }			 
                 } catch(Exception ex) {
	                  ps.release();
	                  throw new WIPException(CxContext.msgs.generateMsg(1704,9,(wex.getMessage())));
                 }                 
              }
              loopCount++;
           }
           ps.release();
       }
       // The persistent work is done; now perform the queue work of each item.
       theWork = workQueue.elements();
       
       while (theWork.hasMoreElements()) {
		   ((WIPWorkItem)theWork.nextElement()).doWIPQueueWork(); 
       }

       // Reached only when the commit succeeded; an exception leaves the queue and inTransaction
       // as they were.
       workQueue.removeAllElements();
       inTransaction = false;
    }

    /**
    * This command cleans up the workQueue and gets it ready for another block of work.
    */

    public void rollbackWIPTran() throws WIPException {
       // Nothing buffered reached the database before commit, so clearing the queue is the whole
       // rollback.
       workQueue.removeAllElements();
       inTransaction = false;
    }

    /**
    * Handles the event work.
    */

    private void handleWork(WIPWorkItem aWorkItem) throws WIPException {
		
		// Like commitWIPTran, the persistent work runs only with WIP enabled; it runs without a
		// session argument.
		CxContext.startTimeStamping( null, "WipDataseAccessTime", true , 1);
		if (wipEnabled) aWorkItem.doPersistentWork();
		CxContext.finishTimeStamping( null, "WipDataseAccessTime", true , 1);
		
		// Queue work runs only if the persistent work did not throw.
		aWorkItem.doWIPQueueWork();
	}
	/*
	* Returns all the WIPStates of events a connector has.
	*/
   public CxVector getWIPStates (String connName) throws WIPException {
      CxVector wipVector = new CxVector();
	  PersistentBusObjState state = new PersistentBusObjState();

      try {
          // load fills the vector passed in.
          state.load(wipVector, connName);  
          return wipVector;
      } catch (PersistentBusObjStateException pse) {
         CxVector params = new CxVector(1);
         params.addElement(connName);
	     throw new WIPException(CxContext.msgs.generateMsg(1708, 7, params, pse.getMessage()));
      }
   }   
   
    /*
	* Returns Business Object of an event
	*/
	public BusinessObject getBusinessObject(WIPKey key) throws WIPException{
			
		PersistentWIP wipObj = new PersistentWIP();
		return wipObj.readBusObj(key);
	}


	/*
	* Returns Business Object of an event, using the Message Context when the key has one
	*/
	public BusinessObject getBusinessObject(WIPKey key, DataCommSession wipDataCommSession) throws WIPException{

		PersistentWIP wipObj = new PersistentWIP();
		return wipObj.readBusObj(key, wipDataCommSession);
	}
	
   
	
}
