package PrineVel.Messaging.jms;

import javax.jms.JMSException;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;

/**
 * The event queue, read through the session it is bound to.
 */
public class JMSEventStore
{
	/** How long a read waits for a message before the queue counts as empty (ms). */
	public static final long RECEIVE_WAIT = 500;

	private String queueName;
	private QueueReceiver receiver;

	public JMSEventStore(String queueName)
	{
		this.queueName = queueName;
	}

	public void init(QueueSession session) throws JMSException
	{
		receiver = session.createReceiver(session.createQueue(queueName));
	}

	/**
	 * Returns the next message, or null when there is none.
	 */
	public Object retreive() throws JMSException
	{
		return receiver.receive(RECEIVE_WAIT);
	}
}
