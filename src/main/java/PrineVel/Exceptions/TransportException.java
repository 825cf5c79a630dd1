/*
 * A checked exception that carries its message object, like InterchangeExceptions.
 */
package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

public class TransportException extends InterchangeExceptions
{
	public TransportException(CxExceptionObject exObj)
	{
		super(exObj);
	}
}
