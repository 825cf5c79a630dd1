package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

/**
 * A failure of a persistent entity's schema work.
 */
public class TempPersistentEntityException extends InterchangeExceptions
{
	public TempPersistentEntityException(CxExceptionObject exObj)
	{
		super(exObj);
	}
}
