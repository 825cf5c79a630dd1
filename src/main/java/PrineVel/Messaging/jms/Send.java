package PrineVel.Messaging.jms;

/**
 * Where delivered business objects go: the destination queue.
 */
public class Send
{
	private String queueName;

	public Send(String queueName)
	{
		this.queueName = queueName;
	}

	public String getQueueName()
	{
		return queueName;
	}
}
