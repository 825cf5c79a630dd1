package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

/**
 * A failure on a blob table, with the session failure behind it if there was one.
 */
public class PersistentBlobException extends InterchangeExceptions
{
	private PersistentSessionException psException;

	public PersistentBlobException(CxExceptionObject exObj)
	{
		super(exObj);
	}

	public PersistentBlobException(CxExceptionObject exObj, PersistentSessionException psException)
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
