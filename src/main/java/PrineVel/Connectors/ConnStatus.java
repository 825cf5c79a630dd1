package PrineVel.Connectors;

/**
 * The state of a connector as its controller reports it; each state is one of the constant strings.
 */
public class ConnStatus
{
	public static final String ACTIVE_STRING = "Active";
	public static final String PAUSED_STRING = "Paused";

	private String statusString;

	public ConnStatus(String statusString)
	{
		this.statusString = statusString;
	}

	public String getStatusString()
	{
		return statusString;
	}
}
