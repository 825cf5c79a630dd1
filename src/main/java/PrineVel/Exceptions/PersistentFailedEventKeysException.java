package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

/**
 * A failure on the failed-event keys table.
 */
public class PersistentFailedEventKeysException extends InterchangeExceptions
{
	public PersistentFailedEventKeysException(CxExceptionObject exObj)
	{
		super(exObj);
	}
}
