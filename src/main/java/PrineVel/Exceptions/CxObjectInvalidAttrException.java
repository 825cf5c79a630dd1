/*
 * Thrown for a malformed or unknown attribute token, or a non-String value.
 */
package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

public class CxObjectInvalidAttrException extends InterchangeExceptions
{
	public CxObjectInvalidAttrException(CxExceptionObject exObj)
	{
		super(exObj);
	}
}
