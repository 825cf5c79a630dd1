package PrineVel;

import java.util.Date;

/**
 * The server's log: each entry is written to standard output with its time.
 */
public class CxLog
{
	public void logMsg(CxExceptionObject msg)
	{
		logMsg("[" + msg.getSeverity() + "] " + msg.getFormattedMsg());
	}

	public void logMsg(Throwable t)
	{
		logMsg(t.toString());
	}

	public synchronized void logMsg(String text)
	{
		System.out.println(new Date() + " " + text);
	}
}
