package PrineVel.WIPServices;

import PrineVel.CxExceptionObject;

/**
 * The message context stored for an event no longer points to a message.
 */
public class WIPDanglingMessageContextException extends WIPException
{
	public WIPDanglingMessageContextException(CxExceptionObject exObj)
	{
		super(exObj);
	}
}
