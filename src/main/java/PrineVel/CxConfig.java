package PrineVel;

import PrineVel.Exceptions.CxUpgradeFailureException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The settings file: lines "[SUBSYSTEM]" open a subsystem, lines "ATTRIBUTE=value" set an
 * attribute in it, lines starting with '#' are comments.
 */
public class CxConfig
{
	/** The versions at which the settings changed, in order; the last is this server's. */
	private static final CxVersion[] UPGRADE_STEPS = {new CxVersion(1, 1, 0), new CxVersion(4, 0, 1), new CxVersion(4, 1, 1)};
	public static final CxVersion SETTINGS_VERSION = UPGRADE_STEPS[UPGRADE_STEPS.length - 1];
	public static final String VERSION_SUBSYSTEM = "SERVER";
	public static final String VERSION = "VERSION";
	private static final String ENCIPHERED = "{enc}";
	private static final byte[] CIPHER_KEY = "PrineVel settings key".getBytes(StandardCharsets.UTF_8);

	private String fileName;
	private Hashtable subsystems = new Hashtable();

	public CxConfig(String fileName) throws IOException
	{
		this.fileName = fileName;
		BufferedReader in = new BufferedReader(new FileReader(fileName));
		try
		{
			Hashtable current = null;
			String line;
			while ((line = in.readLine()) != null)
			{
				line = line.trim();
				int eq = line.indexOf('=');
				if (line.startsWith("[") && line.endsWith("]"))
				{
					current = subsystem(line.substring(1, line.length() - 1).trim());
				}
				else if (current != null && eq > 0 && !line.startsWith("#"))
				{
					current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
		}
		finally
		{
			in.close();
		}
	}

	private Hashtable subsystem(String name)
	{
		Hashtable attrs = (Hashtable) subsystems.get(name);
		if (attrs == null)
		{
			attrs = new Hashtable();
			subsystems.put(name, attrs);
		}
		return attrs;
	}

	public String getAttrValue(String subsystem, String attribute) throws CxConfigException
	{
		String value = (String) subsystem(subsystem).get(attribute);
		if (value == null)
		{
			throw new CxConfigException(CxContext.msgs.generateMsg(101, 6, attribute, subsystem));
		}
		return value.startsWith(ENCIPHERED) ? new String(cipher(Base64.getDecoder().decode(value.substring(ENCIPHERED.length()))), StandardCharsets.UTF_8) : value;
	}

	public void setAttrValue(String subsystem, String attribute, String value)
	{
		subsystem(subsystem).put(attribute, value);
	}

	/**
	 * Stores the value enciphered; getAttrValue reads it back as the plain value.
	 */
	public void setEncryptedAttrValue(String subsystem, String attribute, String value)
	{
		setAttrValue(subsystem, attribute, ENCIPHERED + Base64.getEncoder().encodeToString(cipher(value.getBytes(StandardCharsets.UTF_8))));
	}

	private static byte[] cipher(byte[] bytes)
	{
		for (int i = 0; i < bytes.length; i++)
		{
			bytes[i] ^= CIPHER_KEY[i % CIPHER_KEY.length];
		}
		return bytes;
	}

	public void removeAttrValue(String subsystem, String attribute) throws CxConfigException
	{
		if (subsystem(subsystem).remove(attribute) == null)
		{
			throw new CxConfigException(CxContext.msgs.generateMsg(101, 6, attribute, subsystem));
		}
	}

	/**
	 * Brings settings whose file records a VERSION older than SETTINGS_VERSION up to date: the
	 * Configurable components are upgraded one step at a time, the EncryptInterface ones then
	 * encipher their secrets, and the file is written back with the new version. A file that
	 * records no version is taken as current.
	 */
	public void upgrade(Object[] components) throws CxUpgradeFailureException, IOException
	{
		String recorded = (String) subsystem(VERSION_SUBSYSTEM).get(VERSION);
		if (recorded == null || SETTINGS_VERSION.compareTo(recorded) <= 0)
		{
			return;
		}
		CxVersion from = new CxVersion(recorded);
		for (int s = 0; s < UPGRADE_STEPS.length; s++)
		{
			if (from.compareTo(UPGRADE_STEPS[s]) < 0)
			{
				for (int i = 0; i < components.length; i++)
				{
					if (components[i] instanceof Configurable)
					{
						((Configurable) components[i]).upgradeConfig(from, UPGRADE_STEPS[s]);
					}
				}
				from = UPGRADE_STEPS[s];
			}
		}
		for (int i = 0; i < components.length; i++)
		{
			if (components[i] instanceof EncryptInterface)
			{
				((EncryptInterface) components[i]).encryptAttribute();
			}
		}
		setAttrValue(VERSION_SUBSYSTEM, VERSION, SETTINGS_VERSION.toString());
		write();
	}

	/**
	 * Writes the settings back: each attribute line of the file gets its current value, or goes
	 * when the attribute was removed; attributes the file lacks are added in sections at its end.
	 */
	private void write() throws IOException
	{
		Hashtable written = new Hashtable();
		StringBuffer out = new StringBuffer();
		BufferedReader in = new BufferedReader(new FileReader(fileName));
		try
		{
			String current = null;
			String line;
			while ((line = in.readLine()) != null)
			{
				String t = line.trim();
				int eq = t.indexOf('=');
				if (t.startsWith("[") && t.endsWith("]"))
				{
					current = t.substring(1, t.length() - 1).trim();
				}
				else if (current != null && eq > 0 && !t.startsWith("#"))
				{
					String attr = t.substring(0, eq).trim();
					Object value = subsystem(current).get(attr);
					written.put(current + "=" + attr, attr);
					line = (value == null) ? null : attr + "=" + value;
				}
				if (line != null)
				{
					out.append(line).append('\n');
				}
			}
		}
		finally
		{
			in.close();
		}
		for (Enumeration names = subsystems.keys(); names.hasMoreElements();)
		{
			String name = (String) names.nextElement();
			String header = "[" + name + "]\n";
			for (Enumeration attrs = subsystem(name).keys(); attrs.hasMoreElements();)
			{
				String attr = (String) attrs.nextElement();
				if (!written.containsKey(name + "=" + attr))
				{
					out.append(header).append(attr).append('=').append(subsystem(name).get(attr)).append('\n');
					header = "";
				}
			}
		}
		FileWriter w = new FileWriter(fileName);
		try
		{
			w.write(out.toString());
		}
		finally
		{
			w.close();
		}
	}

	/**
	 * Rewrites a jdbc:weblogic:mssqlserver4:database@host:port URL as a
	 * jdbc:merant:sqlserver://host:port;DatabaseName=database one.
	 */
	public static String convertWeblogicToMerantSQLServerURL(String url)
	{
		String rest = url.substring("jdbc:weblogic:mssqlserver4:".length());
		int at = rest.indexOf('@');
		return (at < 0) ? "jdbc:merant:sqlserver://" + rest
			: "jdbc:merant:sqlserver://" + rest.substring(at + 1) + ";DatabaseName=" + rest.substring(0, at);
	}

	/**
	 * Rewrites a jdbc:weblogic:oracle:host:port:sid URL as a jdbc:oracle:thin:@host:port:sid one.
	 */
	public static String convertWeblogicToOracleThinURL(String url)
	{
		return "jdbc:oracle:thin:@" + url.substring("jdbc:weblogic:oracle:".length());
	}
}
