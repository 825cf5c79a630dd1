package PrineVel;

import java.util.Vector;

/**
 * Builds messages from a message number, a severity and the message's arguments.
 */
public class CxMsgFormat
{
	/**
	 * The text is the number followed by the arguments; a Vector argument gives its elements.
	 */
	public CxExceptionObject generateMsg(int msgNumber, int severity, Object... args)
	{
		StringBuffer text = new StringBuffer("Message ").append(msgNumber);
		String sep = ": ";
		for (int i = 0; i < args.length; i++)
		{
			Object[] parts = (args[i] instanceof Vector) ? ((Vector) args[i]).toArray() : new Object[] {args[i]};
			for (int j = 0; j < parts.length; j++)
			{
				text.append(sep).append(parts[j]);
				sep = ", ";
			}
		}
		return new CxExceptionObject(null, msgNumber, severity, text.toString());
	}

	public static CxVector createParamList(String first, String second)
	{
		CxVector params = new CxVector(2);
		params.addElement(first);
		params.addElement(second);
		return params;
	}
}
