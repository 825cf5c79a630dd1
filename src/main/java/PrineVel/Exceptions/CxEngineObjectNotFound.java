/*
 * A checked exception that carries its message object, like InterchangeExceptions.
 */
package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

public class CxEngineObjectNotFound extends InterchangeExceptions
{
	public CxEngineObjectNotFound(CxExceptionObject exObj)
	{
		super(exObj);
	}
}
