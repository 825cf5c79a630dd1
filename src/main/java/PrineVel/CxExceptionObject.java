package PrineVel;

/**
 * One message: where it came from, its number, its severity and its formatted text.
 */
public class CxExceptionObject
{
	private String source;
	private int msgNumber;
	private int severity;
	private String text;

	public CxExceptionObject(String source, int msgNumber, int severity, String text)
	{
		this.source = source;
		this.msgNumber = msgNumber;
		this.severity = severity;
		this.text = text;
	}

	public int getMsgNumber()
	{
		return msgNumber;
	}

	public int getSeverity()
	{
		return severity;
	}

	public String getFormattedMsg()
	{
		return (source == null ? "" : source + ": ") + text;
	}

	public String toString()
	{
		return getFormattedMsg();
	}
}
