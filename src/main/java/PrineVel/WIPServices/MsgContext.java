package PrineVel.WIPServices;

/**
 * A message context held as bytes: stored for an event in place of its business object, which
 * is then read from the messaging store through a DataCommSession.
 */
public class MsgContext implements WIPObject
{
	private byte[] context;
	private WIPKey key;

	public MsgContext(byte[] context)
	{
		this.context = context;
	}

	/**
	 * The context of the key's event; the key holds it from here on.
	 */
	public MsgContext(byte[] context, WIPKey key)
	{
		this(context);
		this.key = key;
		key.setMsgContext(this);
	}

	public byte[] getMsgContext()
	{
		return context;
	}

	public WIPKey getWIPKey()
	{
		return key;
	}

	public Object getWIPObject()
	{
		return context;
	}
}
