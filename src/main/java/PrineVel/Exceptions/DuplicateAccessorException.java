package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

/**
 * An accessor name registered a second time on one persistent session.
 */
public class DuplicateAccessorException extends PersistentSessionException
{
	public DuplicateAccessorException(CxExceptionObject exObj)
	{
		super(exObj);
	}
}
