/*
 * Thrown when a business object's name has no spec entry.
 */
package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

public class BusObjSpecNameNotFoundException extends InterchangeExceptions
{
	public BusObjSpecNameNotFoundException(CxExceptionObject exObj)
	{
		super(exObj);
	}
}
