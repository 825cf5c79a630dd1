package PrineVel.Messaging;

import PrineVel.CxConfigException;
import PrineVel.CxContext;

/**
 * The message driver's settings.
 */
public class MsgDriver
{
	public static final String SUBSYSTEM_NAME = "EVENT_MANAGEMENT";
	public static final String WIP_STORAGE_TYPE = "WIP_STORAGE_TYPE";
	public static final String WIP_OPTIMIZED = "OPTIMIZED";

	/**
	 * True (optimized: events are kept as message contexts) only when WIP_STORAGE_TYPE is
	 * OPTIMIZED; false otherwise or when the setting is missing.
	 */
	public static boolean getWIPStorageType()
	{
		try
		{
			return WIP_OPTIMIZED.equals(CxContext.config.getAttrValue(SUBSYSTEM_NAME, WIP_STORAGE_TYPE));
		}
		catch (CxConfigException e)
		{
			return false;
		}
	}
}
