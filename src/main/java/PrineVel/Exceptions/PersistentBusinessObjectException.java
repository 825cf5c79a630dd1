package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

/**
 * A failure on a business-object table, with the session failure behind it if there was one.
 */
public class PersistentBusinessObjectException extends InterchangeExceptions
{
	private PersistentSessionException psException;

	public PersistentBusinessObjectException(CxExceptionObject exObj)
	{
		super(exObj);
	}

	public PersistentBusinessObjectException(CxExceptionObject exObj, PersistentSessionException psException)
	{
		super(exObj);
		this.psException = psException;
	}

	/**
	 * Null when no session failure was attached.
	 */
	public PersistentSessionException getPersistentSessionExceptionObject()
	{
		return psException;
	}
}
