// Stands in for the data-handler framework's base class: the members the JMS event handler calls.
package com.crossworlds.DataHandlers;

import java.util.Hashtable;

/**
 * A converter from message text to a business object, created by class name or by MIME type.
 */
public abstract class DataHandler
{
	private static Hashtable mimeTypes = new Hashtable();
	private static String configMOName;

	static
	{
		mimeTypes.put("text/plain", StringMessageDataHandler.class.getName());
	}

	public static void setConfigMOName(String name)
	{
		configMOName = name;
	}

	/**
	 * A MIME type, when given, picks the handler class; the third argument is not used.
	 */
	public static DataHandler createHandler(String className, String mimeType, Object config) throws Exception
	{
		if (mimeType != null)
		{
			className = (String) mimeTypes.get(mimeType);
			if (className == null)
			{
				throw new IllegalArgumentException("No data handler for MIME type " + mimeType);
			}
		}
		return (DataHandler) Class.forName(className).getDeclaredConstructor().newInstance();
	}

	public abstract Object getBO(String text, Object config) throws Exception;
}
