package PrineVel;

import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.PersistentServices.PersistentSession;
import PrineVel.WIPServices.WIPHelper;

import Server.Engine;

/**
 * Process-wide handles on the running engine.
 */
public class EngineGlobals
{
	private static Engine engine;
	private static long listenerTime;

	public static Engine getEngine()
	{
		return engine;
	}

	public static void setEngine(Engine theEngine)
	{
		engine = theEngine;
	}

	/**
	 * The time in milliseconds the engine's listeners wait between events; the memory checker sets it.
	 */
	public static void setListenerTime(long millis)
	{
		listenerTime = millis;
	}

	public static long getListenerTime()
	{
		return listenerTime;
	}

	public static boolean getWIPEnabled()
	{
		return WIPHelper.isWIPEnabled();
	}

	public static PersistentSession getPersistentSession(int pool) throws InterchangeExceptions
	{
		return engine.getConnectionCache().getSession(pool);
	}
}
