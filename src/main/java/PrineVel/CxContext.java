package PrineVel;

import PrineVel.Tracing.Trace;

import java.util.Hashtable;

/**
 * The process-wide message catalogue, log, trace and settings.
 */
public class CxContext
{
	public static CxMsgFormat msgs = new CxMsgFormat();
	public static CxLog log = new CxLog();
	public static Trace trace = new Trace();
	public static CxConfig config;
	private static Hashtable timeStamps = new Hashtable();

	/**
	 * Notes the start of the timed step name on this thread.
	 */
	public static void startTimeStamping(Object owner, String name, boolean enabled, int level)
	{
		timeStamps.put(Thread.currentThread().getId() + name, Long.valueOf(System.currentTimeMillis()));
	}

	/**
	 * Traces, when enabled, the milliseconds since the step's start at the given trace level.
	 */
	public static void finishTimeStamping(Object owner, String name, boolean enabled, int level)
	{
		Long start = (Long) timeStamps.remove(Thread.currentThread().getId() + name);
		if (enabled && start != null)
		{
			trace.write(level, "TRACING", name + ": " + (System.currentTimeMillis() - start.longValue()) + " ms");
		}
	}
}
