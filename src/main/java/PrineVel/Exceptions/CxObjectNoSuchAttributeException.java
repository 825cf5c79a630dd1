/*
 * Thrown when an attribute name is not in the business object's spec.
 */
package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

public class CxObjectNoSuchAttributeException extends InterchangeExceptions
{
	public CxObjectNoSuchAttributeException(CxExceptionObject exObj)
	{
		super(exObj);
	}
}
