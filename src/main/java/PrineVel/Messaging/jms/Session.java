package PrineVel.Messaging.jms;

import PrineVel.CxContext;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * The agent's JMS helper: its started connection to the broker, the sender to the destination
 * queue, and its log.
 */
public class Session
{
	private QueueConnection connection;
	private Send sender;

	public Session(String brokerURL, String destinationQueueName) throws JMSException
	{
		connection = new ActiveMQConnectionFactory(brokerURL).createQueueConnection();
		connection.start();
		sender = new Send(destinationQueueName);
	}

	public QueueConnection getConnection()
	{
		return connection;
	}

	public Send getSender()
	{
		return sender;
	}

	/**
	 * Fails when the broker cannot give a queue of this name, e.g. an empty one.
	 */
	public void validateQueue(String queueName) throws JMSException
	{
		QueueSession session = connection.createQueueSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
		try
		{
			session.createQueue(queueName);
		}
		finally
		{
			session.close();
		}
	}

	public void log(String text)
	{
		CxContext.log.logMsg(text);
	}
}
