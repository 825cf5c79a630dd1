/*
 * Sends messages to a named queue: call init with a QueueSession before send, because the sender
 * is only created there and is null until then.
 */
package PrineVel.Messaging.jms;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.QueueSender;
import javax.jms.QueueSession;

/**
 * The fault queue, written through the session it is bound to.
 */
public class JMSFaultMsgStore
{
	private String queueName;
	private QueueSender sender;

	public JMSFaultMsgStore(String queueName)
	{
		this.queueName = queueName;
	}

	public void init(QueueSession session) throws JMSException
	{
		sender = session.createSender(session.createQueue(queueName));
	}

	public void send(Message message) throws JMSException
	{
		sender.send(message);
	}
}
