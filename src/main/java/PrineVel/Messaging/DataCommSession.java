package PrineVel.Messaging;

import PrineVel.Exceptions.MsgDrvException;
import PrineVel.WIPServices.MsgContext;
import PrineVel.WIPServices.WIPObject;

/**
 * A session on the messaging store that reads the event a message context points to.
 */
public interface DataCommSession
{
	/**
	 * Returns the event whose payload is the business object in its string form; a context
	 * that points to nothing raises MsgDanglingMessageContextException.
	 */
	WIPObject readThisWIPObject(MsgContext context) throws MsgDrvException;
}
