// Stands in for the data-handler framework's exception for text that is not a business object.
package com.crossworlds.DataHandlers.Exceptions;

/**
 * Message data that a data handler cannot take.
 */
public class MalformedDataException extends Exception
{
	public MalformedDataException(String text)
	{
		super(text);
	}
}
