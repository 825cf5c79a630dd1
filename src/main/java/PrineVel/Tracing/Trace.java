package PrineVel.Tracing;

import PrineVel.CxConfigException;
import PrineVel.CxContext;

/**
 * Writes trace lines to standard output. A subsystem's level is its TRACE_LEVEL setting; the
 * server-wide level for the lines written without a subsystem level is that of TRACING.
 */
public class Trace
{
	public static final String TRACE_LEVEL = "TRACE_LEVEL";

	public TraceObject getMyTraceObject(String subsystem)
	{
		int level = 0;
		try
		{
			level = Integer.parseInt(CxContext.config.getAttrValue(subsystem, TRACE_LEVEL));
		}
		catch (CxConfigException | NumberFormatException | NullPointerException e)
		{
		}
		return new TraceObject(level);
	}

	public void write(String subsystem, String prefix, String text)
	{
		if (getMyTraceObject(subsystem).isEnabled())
		{
			System.out.println(subsystem + ": " + prefix + text);
		}
	}

	public void write(int level, String subsystem, String text)
	{
		if (getMyTraceObject(subsystem).isEnabled(level))
		{
			System.out.println(subsystem + ": " + text);
		}
	}

	public void debugOutput(String text)
	{
		write(1, "TRACING", text);
	}
}
