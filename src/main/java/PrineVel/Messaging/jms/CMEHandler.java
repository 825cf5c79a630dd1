/*
 * Pulls JMS messages from an event queue, turns each text body into a business object through a
 * data handler and passes the result on to a destination, all inside one transacted queue session
 * per poll. The constructor validates the queues and builds the event, fault and destination
 * stores through setParticipants. doTransaction opens a fresh session, binds all three stores to
 * it, and commits after every message. Text that cannot be converted goes to the fault queue with
 * status properties instead. setDataHandler only records settings, and the handler itself is built
 * on the first conversion, so it must be called before the first doTransaction.
 */
package PrineVel.Messaging.jms;

import AppSide_Connector.JavaConnectorUtil;

import PrineVel.BusinessObject;
import PrineVel.CxContext;
import PrineVel.CxExceptionObject;
import PrineVel.CxObjectBase;
import PrineVel.CxStringBuffer;
import PrineVel.Exceptions.CxObjectInvalidAttrException;
import PrineVel.Exceptions.CxObjectNoSuchAttributeException;
import PrineVel.Exceptions.TransportException;
import PrineVel.Messaging.BusObjMsgObject;
import PrineVel.ReturnStatusDescriptor;

import com.crossworlds.DataHandlers.DataHandler;
import com.crossworlds.DataHandlers.Exceptions.MalformedDataException;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.TextMessage;

public class CMEHandler
{
	public static final java.lang.String copyrights   = "Licensed Material - Property of IBM IBM(R) CrossWorlds(R) Servers(R) Version 4.0.1, 5724-C10. (C) Copyright IBM Corp. 1997-2002 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	public static final java.lang.String copyrights1   = "Licensed Material - Property of IBM IBM(R) WebSphere(R) Business Integration Adapters, 5724-D17. (C) Copyright IBM Corp. 1997-2002 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication ordisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Supplies the connection, the sender for the destination store, queue validation and the log
	 * used throughout.
	 */
	private Session helper;
	private QueueConnection connection;
	/**
	 * Replaced by transactionBegin on every doTransaction call; the stores work against whichever
	 * session was last bound to them.
	 */
	private QueueSession session;

	private JMSEventStore    eventStore;
	private JMSFaultMsgStore faultMsgStore;
	private JMSDestinationStore destinStore;
	/**
	 * Upper bound on messages handled per doTransaction call; fewer are handled when the queue
	 * empties first.
	 */
	private int pollQuantity = 1;
	/**
	 * Built lazily by convertStringToBO from the three dh settings below and then reused for every
	 * later message.
	 */
	private DataHandler dh = null;
	private String dhMimeType;
	private String dhClassName;
	private String dhConfigMOName;
	/**
	 * Counter appended to generated event ids so two ids made in the same millisecond still
	 * differ.
	 */
	private int idNum = 1;

	public CMEHandler(String subjectName, int pollQuantity, String errQueueName, Session helper)
	  throws TransportException
	{
		this.helper = helper;
		this.connection = helper.getConnection();
		this.pollQuantity = pollQuantity;
		this.setParticipants(subjectName, errQueueName, helper.getSender());
	}

	public void setDataHandler(String className, String mimeType, String configMOName)
	{
		this.dhClassName = className;
		this.dhMimeType = mimeType;
		this.dhConfigMOName = configMOName;
		
	}

	/**
	 * A non-blank MIME type wins over the class name, so the class name is used only when the MIME
	 * type is null or blank.
	 */
	public DataHandler createDataHandler(String className, String mimeType, String configMOName)
	{
		DataHandler dh = null;
		try
		{
			// The config MO name is set class-wide on DataHandler before createHandler runs, so
			// both steps are locked together on the class.
			synchronized(DataHandler.class)
			{
				if (configMOName != null && configMOName.trim().length() != 0)
				{
					DataHandler.setConfigMOName(configMOName);
				}
				if (mimeType != null && mimeType.trim().length() != 0)
				{
					dh = DataHandler.createHandler((String)null, mimeType, null);
				}
				else
				{
					dh = DataHandler.createHandler(className, (String)null, null);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			helper.log(e.toString());
			// Any creation failure terminates the JVM with status -1 rather than returning a null
			// handler.
			System.exit(-1);
		}
		return dh;
	}

	public void setParticipants(String eventQueueName, String faultQueueName, Send send) throws TransportException
	{
		try
		{
			// Both queues are validated before any store is built, so a bad name leaves no
			// half-built set of stores.
			helper.validateQueue(eventQueueName);
			helper.validateQueue(faultQueueName);

			eventStore = new JMSEventStore(eventQueueName);
			faultMsgStore = new JMSFaultMsgStore(faultQueueName);
			destinStore = new JMSDestinationStore(send);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// On failure the shared connection is stopped, closed and cleared before the error is
			// rethrown as a TransportException.
			if (connection != null)
			{
				try
				{
					connection.stop();
					connection.close();
					connection = null;
				}
				catch(JMSException jme)
				{
					jme.printStackTrace();
					helper.log(jme.toString());
				}
			}
			throw new TransportException(new CxExceptionObject("CMEHandler", 0, 0, e.toString()));
		}
	}

	public void doTransaction() throws TransportException
	{
		BusObjMsgObject msg = null;
		Message jmsMsg      = null;

		try
		{
			transactionBegin();
			// Example: with pollQuantity 3 and two queued messages, two messages are handled and
			// the third retrieve returns null, ending the loop.
			for(int i=0; i<pollQuantity; i++)
			{
				if ((jmsMsg = (Message)eventStore.retreive()) == null)
				{
					break;
				}

				try
				{
					// Non-text messages are sent down the same fault path as conversion errors.
					if (! (jmsMsg instanceof TextMessage))
					{
						throw new MalformedDataException("The msg is NOT a TextMessage!");
					}
					msg = convertStringToBO((TextMessage)jmsMsg);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					helper.log(e.toString());
					// Existing properties are cleared first, so the fault message carries only
					// Status "-1" and the Description text.
					jmsMsg.clearProperties();
					jmsMsg.setStringProperty("Status", "-1");
					jmsMsg.setStringProperty("Description", e.toString());
					faultMsgStore.send(jmsMsg);
					// Committing here makes the fault send and the removal of the bad message from
					// the event queue take effect together.
					session.commit();
					continue;	// process the next message
				}
				destinStore.send(msg);
				session.commit();
			}
			// Commits any remaining work and closes the session; a failure anywhere rolls back
			// only what was done since the last per-message commit.
			transactionEnd();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			helper.log(e.toString());
			transactionRollBack();
			throw new TransportException(new CxExceptionObject("CMEHandler", 0, 0, e.toString()));
		}
	}

	private void transactionBegin() throws JMSException
	{
		// The session is transacted, so the acknowledge mode argument has no effect and delivery
		// is settled by commit or rollback.
		session = connection.createQueueSession(true, javax.jms.Session.AUTO_ACKNOWLEDGE);
		eventStore.init(session);
		destinStore.init(session);
		faultMsgStore.init(session);
	}

	private void transactionEnd() throws JMSException
	{
		session.commit();
		session.close();
	}

	private void transactionRollBack()
	{
		try
		{
			if (session != null)
			{
				// The null guard covers a failure before any session was ever created.
				session.rollback();
				session.close();
			}
		}
		catch(JMSException jme)
		{
			jme.printStackTrace();
		}
	}

	private BusObjMsgObject convertStringToBO(TextMessage txtMsg) throws Exception
	{
		String		header	= txtMsg.getText();

		// The handler is created on the first message using the settings stored by setDataHandler.
		if (dh == null)
		{
	                dh = createDataHandler(dhClassName, dhMimeType, dhConfigMOName);
		}

		BusinessObject busObj = (BusinessObject)dh.getBO(header, null);

		//set object event ID here
		try
		{
			String id = (String)busObj.getAttrValue("ObjectEventId");
			// A blank or ignore-valued id is replaced by ConnectorName_millis_counter, e.g.
			// Conn_<millis>_1, then Conn_<millis>_2 for the next generated one.
			if (CxObjectBase.isIgnoreValue(id) || CxObjectBase.isBlankValue(id))
			{
				CxStringBuffer temp = new CxStringBuffer();

				temp.append(JavaConnectorUtil.getConfigProp("ConnectorName"));
				temp.append("_");
				temp.append(System.currentTimeMillis());
				temp.append("_");
				temp.append(idNum++);
				busObj.setAttrValue("ObjectEventId", temp.toString());
			}
		}
		catch (CxObjectNoSuchAttributeException e)
		{
			// A missing or invalid ObjectEventId attribute is only logged, and the object is still
			// delivered with its id unchanged.
			helper.log(CxContext.msgs.generateMsg(17105, 6, busObj.getName(), e.getMessage()).getFormattedMsg());
		}
		catch (CxObjectInvalidAttrException e)
		{
			helper.log(CxContext.msgs.generateMsg(17105, 6, busObj.getName(),e.getMessage()).getFormattedMsg());
		}


		String content = busObj.toStringMessage().toString();

		// The object is serialized to its string message form and wrapped with the verb
		// SubscriptionDelivery and an empty return status.
		BusObjMsgObject msg = new BusObjMsgObject(content, "SubscriptionDelivery");
		ReturnStatusDescriptor retObj = new ReturnStatusDescriptor();

		msg.setReturnObj(retObj);

		return msg;
	}
}
