package PrineVel;

/**
 * A business object's string form: tokens separated by '|', in which '\' escapes a '|' or a '\'
 * inside a token.
 */
public class StringMessage
{
	public static final char SEPARATOR = '|';
	public static final char ESCAPE = '\\';

	private String text;
	private int pos = 0;
	private boolean escaped;

	/**
	 * @param escaped whether the text's tokens use the escape character
	 */
	public StringMessage(String text, boolean escaped)
	{
		this.text = text;
		this.escaped = escaped;
	}

	public String nextToken()
	{
		return nextToken(false);
	}

	/**
	 * Returns the next token, or null when none is left; keepEscapes returns it as it stands in
	 * the text.
	 */
	public String nextToken(boolean keepEscapes)
	{
		if (pos >= text.length())
		{
			return null;
		}
		StringBuffer token = new StringBuffer();
		while (pos < text.length() && text.charAt(pos) != SEPARATOR)
		{
			char c = text.charAt(pos++);
			if (escaped && c == ESCAPE && pos < text.length())
			{
				if (keepEscapes)
				{
					token.append(c);
				}
				c = text.charAt(pos++);
			}
			token.append(c);
		}
		pos++;
		return token.toString();
	}

	public void append(String token)
	{
		StringBuffer buf = new StringBuffer(text);
		for (int i = 0; i < token.length(); i++)
		{
			char c = token.charAt(i);
			if (c == SEPARATOR || c == ESCAPE)
			{
				buf.append(ESCAPE);
			}
			buf.append(c);
		}
		text = buf.append(SEPARATOR).toString();
	}

	public String toString()
	{
		return text;
	}
}
