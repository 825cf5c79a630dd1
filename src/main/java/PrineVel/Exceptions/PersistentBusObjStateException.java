package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

/**
 * A failure on a state or message table, with the session failure behind it if there was one.
 */
public class PersistentBusObjStateException extends InterchangeExceptions
{
	private PersistentSessionException psException;

	public PersistentBusObjStateException(CxExceptionObject exObj)
	{
		super(exObj);
	}

	public PersistentBusObjStateException(String text)
	{
		super(text);
	}

	public PersistentBusObjStateException(CxExceptionObject exObj, PersistentSessionException psException)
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
