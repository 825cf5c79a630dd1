package PrineVel.WIPServices;

import PrineVel.BusinessObject;
import PrineVel.Messaging.DataCommSession;
import PrineVel.PersistentServices.PersistentSession;

/**
 * Deletes and reads the stored content of WIP events.
 */
public interface WIPObjectHandler
{
	void delete(WIPObject obj, PersistentSession session) throws WIPException;

	BusinessObject readBusObj(WIPKey key) throws WIPException;

	BusinessObject readBusObj(WIPKey key, DataCommSession sess) throws WIPException;
}
