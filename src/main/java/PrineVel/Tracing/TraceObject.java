package PrineVel.Tracing;

/**
 * The trace level of one subsystem; 0 is off.
 */
public class TraceObject
{
	private int level;

	public TraceObject(int level)
	{
		this.level = level;
	}

	public boolean isEnabled()
	{
		return level > 0;
	}

	public boolean isEnabled(int atLevel)
	{
		return level > 0 && atLevel <= level;
	}
}
