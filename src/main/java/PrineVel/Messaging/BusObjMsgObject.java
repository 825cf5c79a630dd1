package PrineVel.Messaging;

import PrineVel.ReturnStatusDescriptor;

/**
 * A business object's string form on its way to a destination, with the kind of delivery and
 * its return status.
 */
public class BusObjMsgObject
{
	private String content;
	private String kind;
	private ReturnStatusDescriptor returnObj;

	public BusObjMsgObject(String content, String kind)
	{
		this.content = content;
		this.kind = kind;
	}

	public String getContent()
	{
		return content;
	}

	public void setReturnObj(ReturnStatusDescriptor returnObj)
	{
		this.returnObj = returnObj;
	}
}
