/*
 * Declared by the settings upgrade and enciphering steps of components.
 */
package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

public class CxUpgradeFailureException extends InterchangeExceptions
{
	public CxUpgradeFailureException(CxExceptionObject exObj)
	{
		super(exObj);
	}
}
