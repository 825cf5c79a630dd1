/*
 * Turns a token message into a business object by checking it against a spec from the shared,
 * lazily loaded specs table, then lets callers read and replace attribute values and rebuild the
 * message. The constructor reads the spec for the object's name to learn its version and allowed
 * attribute names, and only then checks each "attribute=value" token against those names.
 * getAttrValue and setAttrValue accept only names in the spec, and toStringMessage writes back
 * only the attributes that have a value.
 */
package PrineVel;

import PrineVel.Exceptions.BusObjSpecNameNotFoundException;
import PrineVel.Exceptions.CxObjectInvalidAttrException;
import PrineVel.Exceptions.CxObjectNoSuchAttributeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A business object: an instance of a spec from BusinessObjects.properties, with a verb and a
 * string value for each attribute. Its string message has the tokens "BO", the name, the spec
 * version, the number of attributes, the verb, then one "attribute=value" token per attribute.
 */
public class BusinessObject
{
	private static Properties specs;

	private String name;
	private String version;
	private String verb;
	private Vector attrNames = new Vector();
	private Hashtable values = new Hashtable();

	public BusinessObject(StringMessage msg) throws BusObjSpecNameNotFoundException, CxObjectInvalidAttrException
	{
		// The leading "BO" token is skipped.
		msg.nextToken(false);
		name = msg.nextToken(false);
		// A message with no name token is looked up under the key "null".
		String spec = getSpecs().getProperty(String.valueOf(name));
		if (spec == null)
		{
			throw new BusObjSpecNameNotFoundException(CxContext.msgs.generateMsg(17100, 6, name));
		}
		// A spec is the version followed by whitespace-separated attribute names, for example "1.0
		// Id Name".
		StringTokenizer st = new StringTokenizer(spec);
		version = st.nextToken();
		while (st.hasMoreTokens())
		{
			attrNames.addElement(st.nextToken());
		}
		// The message's own version and attribute count are skipped; the spec version is kept and
		// the count is worked out again when the message is rebuilt.
		msg.nextToken(false);
		msg.nextToken(false);
		verb = msg.nextToken(false);
		String token;
		while ((token = msg.nextToken(false)) != null)
		{
			// Splitting at the first '=' lets values contain '=': "Note=a=b" gives Note the value
			// "a=b". A repeated attribute keeps its last value.
			int eq = token.indexOf('=');
			if (eq < 0 || !attrNames.contains(token.substring(0, eq)))
			{
				throw new CxObjectInvalidAttrException(CxContext.msgs.generateMsg(17101, 6, name, token));
			}
			values.put(token.substring(0, eq), token.substring(eq + 1));
		}
	}

	/**
	 * Synchronized, so that concurrent first calls load the file only once; a read failure becomes
	 * an IllegalStateException.
	 */
	private static synchronized Properties getSpecs()
	{
		if (specs == null)
		{
			specs = new Properties();
			try (InputStream in = BusinessObject.class.getResourceAsStream("/BusinessObjects.properties"))
			{
				specs.load(in);
			}
			catch (IOException e)
			{
				throw new IllegalStateException(e.toString());
			}
		}
		return specs;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * An attribute in the spec that was never set returns null.
	 */
	public Object getAttrValue(String attr) throws CxObjectNoSuchAttributeException
	{
		if (!attrNames.contains(attr))
		{
			throw new CxObjectNoSuchAttributeException(CxContext.msgs.generateMsg(17102, 6, name, attr));
		}
		return values.get(attr);
	}

	public void setAttrValue(String attr, Object value) throws CxObjectNoSuchAttributeException, CxObjectInvalidAttrException
	{
		// Called only to reject names that are not in the spec.
		getAttrValue(attr);
		if (!(value instanceof String))
		{
			throw new CxObjectInvalidAttrException(CxContext.msgs.generateMsg(17101, 6, name, attr));
		}
		values.put(attr, value);
	}

	public StringMessage toStringMessage()
	{
		StringMessage msg = new StringMessage("", true);
		msg.append("BO");
		msg.append(name);
		msg.append(version);
		// This counts only the attributes that have a value, which matches the tokens the loop
		// below writes.
		msg.append(Integer.toString(values.size()));
		msg.append(verb);
		// The attributes come out in spec order.
		for (int i = 0; i < attrNames.size(); i++)
		{
			Object value = values.get(attrNames.elementAt(i));
			if (value != null)
			{
				msg.append(attrNames.elementAt(i) + "=" + value);
			}
		}
		return msg;
	}
}
