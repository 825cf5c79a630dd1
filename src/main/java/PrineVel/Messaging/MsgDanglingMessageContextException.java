package PrineVel.Messaging;

import PrineVel.CxExceptionObject;
import PrineVel.Exceptions.MsgDrvException;

/**
 * A message context that no longer points to a stored message.
 */
public class MsgDanglingMessageContextException extends MsgDrvException
{
	public MsgDanglingMessageContextException(CxExceptionObject exObj)
	{
		super(exObj);
	}
}
