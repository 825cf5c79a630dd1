/*
 * Tests CMEHandler against an ActiveMQ broker embedded in the test on a free loopback port, with a
 * separate client connection that puts messages onto queues and drains them. start writes a
 * settings file naming the connector TESTCONN, and the generated event ids begin with that name.
 * Each test uses its own queue prefix, so messages from one test never reach another. The
 * connection of every Session a test creates is closed after that test.
 */
package PrineVel.Messaging.jms;

import static org.junit.jupiter.api.Assertions.*;

import PrineVel.BusinessObject;
import PrineVel.CxConfig;
import PrineVel.CxContext;
import PrineVel.StringMessage;
import PrineVel.Exceptions.TransportException;

import com.crossworlds.DataHandlers.StringMessageDataHandler;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The agent's event handler against an embedded broker on a loopback port; another JMS client
 * puts and reads the messages.
 */
class CMEHandlerTest
{
	static BrokerService broker;
	static String url;
	static QueueConnection client;
	static QueueSession clientSession;
	List<Session> sessions = new ArrayList<>();

	@BeforeAll
	static void start(@TempDir Path dir) throws Exception
	{
		// Binding port 0 lets the system choose a free port; the socket is closed before the
		// broker binds the same port.
		try (ServerSocket s = new ServerSocket(0))
		{
			url = "tcp://127.0.0.1:" + s.getLocalPort();
		}
		broker = new BrokerService();
		broker.setBrokerName("cmeTest");
		// Without persistence the broker keeps messages only in memory, so none survive
		// broker.stop.
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector(url);
		broker.start();
		client = new ActiveMQConnectionFactory(url).createQueueConnection();
		client.start();
		// Auto-acknowledge: each message drain receives is removed from the queue at once.
		clientSession = client.createQueueSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
		Path cfg = dir.resolve("agent.cfg");
		Files.writeString(cfg, "[CONNECTOR]\nConnectorName=TESTCONN\n");
		CxContext.config = new CxConfig(cfg.toString());
	}

	@AfterAll
	static void stop() throws Exception
	{
		client.close();
		broker.stop();
	}

	@AfterEach
	void closeSessions() throws Exception
	{
		for (Session s : sessions)
		{
			s.getConnection().close();
		}
	}

	/** A handler as the agent builds it: events from q.in, faults to q.err, deliveries to q.out. */
	CMEHandler handler(String q, int pollQuantity) throws Exception
	{
		// The session is recorded so closeSessions closes its connection after the test.
		Session s = new Session(url, q + ".out");
		sessions.add(s);
		CMEHandler h = new CMEHandler(q + ".in", pollQuantity, q + ".err", s);
		h.setDataHandler(StringMessageDataHandler.class.getName(), null, null);
		return h;
	}

	static void put(String queue, Message m) throws JMSException
	{
		clientSession.createSender(clientSession.createQueue(queue)).send(m);
	}

	static void put(String queue, String text) throws JMSException
	{
		put(queue, clientSession.createTextMessage(text));
	}

	/** Every message now on the queue. */
	static List<Message> drain(String queue) throws JMSException
	{
		List<Message> all = new ArrayList<>();
		QueueReceiver r = clientSession.createReceiver(clientSession.createQueue(queue));
		Message m;
		// receive waits up to a second for each message, so drain ends after the first second with
		// no message and always takes at least one second.
		while ((m = r.receive(1000)) != null)
		{
			all.add(m);
		}
		r.close();
		return all;
	}

	static BusinessObject bo(Message m) throws Exception
	{
		// Assumes a TextMessage; any other message type raises ClassCastException here.
		return new BusinessObject(new StringMessage(((TextMessage) m).getText(), true));
	}

	@Test
	void deliversWithGeneratedOrGivenEventId() throws Exception
	{
		// Three events: one with no ObjectEventId, one with E42 and one with an empty value; the
		// first and third must receive generated ids, the second keeps E42.
		CMEHandler h = handler("deliver", 10);
		long before = System.currentTimeMillis();
		put("deliver.in", "BO|Order|1.0.0|1|Create|OrderId=7|");
		put("deliver.in", "BO|Order|1.0.0|2|Create|ObjectEventId=E42|OrderId=8|");
		put("deliver.in", "BO|Order|1.0.0|2|Create|ObjectEventId=|OrderId=9|");
		h.doTransaction();
		List<Message> out = drain("deliver.out");
		assertEquals(3, out.size());
		String[] first = ((String) bo(out.get(0)).getAttrValue("ObjectEventId")).split("_");
		assertEquals("TESTCONN", first[0]);
		// The generated id is TESTCONN, a millisecond time taken during the call and a last part,
		// "1" for the first event and "2" for the third.
		assertTrue(Long.parseLong(first[1]) >= before && Long.parseLong(first[1]) <= System.currentTimeMillis());
		assertEquals("1", first[2]);
		assertEquals("7", bo(out.get(0)).getAttrValue("OrderId"));
		assertEquals("E42", bo(out.get(1)).getAttrValue("ObjectEventId"));
		assertTrue(((String) bo(out.get(2)).getAttrValue("ObjectEventId")).matches("TESTCONN_\\d+_2"));
	}

	@Test
	void badMessagesGoToFaultQueueAndNextIsProcessed() throws Exception
	{
		CMEHandler h = handler("fault", 10);
		// A bytes message can't be parsed and is expected back on the fault queue as a bytes
		// message, without its Origin property.
		BytesMessage bytes = clientSession.createBytesMessage();
		bytes.setStringProperty("Origin", "test");
		put("fault.in", bytes);
		put("fault.in", "not a business object");
		put("fault.in", "BO|Customer|1.0.0|1|Create|Name=Ann|");
		// The two bad messages must not stop the batch: the valid Customer is still delivered.
		h.doTransaction();
		List<Message> faults = drain("fault.err");
		assertEquals(2, faults.size());
		assertTrue(faults.get(0) instanceof BytesMessage);
		assertNull(faults.get(0).getStringProperty("Origin"));
		for (Message f : faults)
		{
			assertEquals("-1", f.getStringProperty("Status"));
		}
		assertTrue(faults.get(0).getStringProperty("Description").contains("MalformedDataException"));
		assertTrue(faults.get(1).getStringProperty("Description").contains("BusObjSpecNameNotFoundException"));
		List<Message> out = drain("fault.out");
		assertEquals(1, out.size());
		assertEquals("Ann", bo(out.get(0)).getAttrValue("Name"));
	}

	/** The handler here is made from a MIME type instead of a class name. */
	@Test
	void pollTakesAtMostPollQuantityAndEndsOnEmptyQueue() throws Exception
	{
		Session s = new Session(url, "poll.out");
		sessions.add(s);
		// With pollQuantity 2, the first call delivers two of three messages; the second must
		// finish within five seconds with the last one, so a poll ends on an empty queue instead
		// of waiting for more.
		CMEHandler h = new CMEHandler("poll.in", 2, "poll.err", s);
		h.setDataHandler(null, "text/plain", "cfg");
		for (int i = 0; i < 3; i++)
		{
			put("poll.in", "BO|Order|1.0.0|1|Create|OrderId=" + i + "|");
		}
		h.doTransaction();
		assertEquals(2, drain("poll.out").size());
		assertTimeoutPreemptively(Duration.ofSeconds(5), h::doTransaction);
		List<Message> out = drain("poll.out");
		assertEquals(1, out.size());
		assertEquals("2", bo(out.get(0)).getAttrValue("OrderId"));
	}

	@Test
	void emptyErrorQueueNameFailsAndClosesConnection() throws Exception
	{
		Session s = new Session(url, "noerr.out");
		sessions.add(s);
		// An empty error queue name fails the constructor, and the session's connection is closed,
		// as the JMSException on its next use shows.
		assertThrows(TransportException.class, () -> new CMEHandler("noerr.in", 1, "", s));
		assertThrows(JMSException.class, () -> s.getConnection().createQueueSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE));
	}
}
