package PrineVel.WIPServices;

import PrineVel.CxVector;

/**
 * The in-memory queue an event waits in; its owner's name is the owner of the events' state rows.
 */
public class WIPQueue extends CxVector implements WIPQueueable
{
	private String ownerName;

	public WIPQueue(String ownerName)
	{
		this.ownerName = ownerName;
	}

	public String getOwnerName()
	{
		return ownerName;
	}
}
