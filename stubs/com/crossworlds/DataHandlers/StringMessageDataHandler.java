// Stands in for a concrete handler of the data-handler framework: it reads the project's own business-object string form.
package com.crossworlds.DataHandlers;

import PrineVel.BusinessObject;
import PrineVel.StringMessage;

/**
 * Turns a business object's string form (see PrineVel.StringMessage) into a BusinessObject.
 */
public class StringMessageDataHandler extends DataHandler
{
	public Object getBO(String text, Object config) throws Exception
	{
		return new BusinessObject(new StringMessage(text, true));
	}
}
