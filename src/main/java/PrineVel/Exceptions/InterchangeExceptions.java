package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

/**
 * The root of the server's checked exceptions; each carries its message object.
 */
public class InterchangeExceptions extends Exception
{
	private CxExceptionObject exceptionObject;

	public InterchangeExceptions(CxExceptionObject exObj)
	{
		super(exObj.getFormattedMsg());
		exceptionObject = exObj;
	}

	public InterchangeExceptions(String text)
	{
		this(new CxExceptionObject(null, 0, 0, text));
	}

	public CxExceptionObject getExceptionObject()
	{
		return exceptionObject;
	}
}
