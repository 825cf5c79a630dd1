package PrineVel;

/**
 * A growable text buffer whose append calls can be chained.
 */
public class CxStringBuffer
{
	private StringBuffer buf = new StringBuffer();

	public CxStringBuffer append(Object o)
	{
		buf.append(o);
		return this;
	}

	public void setLength(int length)
	{
		buf.setLength(length);
	}

	public String toString()
	{
		return buf.toString();
	}
}
