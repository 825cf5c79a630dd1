package PrineVel.WIPServices;

import PrineVel.CxExceptionObject;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.PersistentSessionException;

/**
 * Represents a WIP exception.
 */

public class WIPException  extends InterchangeExceptions {

	public static final String copyrights = "Licensed Material - Property of Example Corp. All Rights Reserved.";

   /**
    * Null when built with the single-argument constructor. commitWIPTran retries only when this is
    * present and reports a deadlock.
    */
   PersistentSessionException psException = null;

   /**
   * Creates a WIP Exception object that uses a CxExceptionObject.
   *
   * @param exObj The exception object for the WIPException
   */
	public WIPException(CxExceptionObject exObj) {
		super(exObj);
	}
   /**
   * Creates a WIP Exception object that uses a CxExceptionObject
   * and a PersistentSessionException.
   *
   * @param exObj The exception object for the WIPException.
   * @param psException The persistent session exception object.
   */
	public WIPException(CxExceptionObject exObj, PersistentSessionException psException) {
		this(exObj);
        this.psException = psException;
	}

   /**
    * Returns the persistent session exception associated with this exception, if any.
    *
    * @return PersistentSessionException the exception
    */

    public PersistentSessionException getPersistentSessionExceptionObject() {
       // Returns null when no persistent session exception was attached.
       return psException;
    }
}
