package PrineVel.Messaging.jms;

import PrineVel.Messaging.BusObjMsgObject;

import javax.jms.JMSException;
import javax.jms.QueueSender;
import javax.jms.QueueSession;

/**
 * The destination queue: each business object goes there as a text message, through the session
 * it is bound to.
 */
public class JMSDestinationStore
{
	private Send send;
	private QueueSession session;
	private QueueSender sender;

	public JMSDestinationStore(Send send)
	{
		this.send = send;
	}

	public void init(QueueSession session) throws JMSException
	{
		this.session = session;
		sender = session.createSender(session.createQueue(send.getQueueName()));
	}

	public void send(BusObjMsgObject msg) throws JMSException
	{
		sender.send(session.createTextMessage(msg.getContent()));
	}
}
