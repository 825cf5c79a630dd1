package PrineVel;

import PrineVel.Exceptions.InterchangeExceptions;

/**
 * A settings attribute that cannot be read or changed.
 */
public class CxConfigException extends InterchangeExceptions
{
	public CxConfigException(CxExceptionObject exObj)
	{
		super(exObj);
	}
}
