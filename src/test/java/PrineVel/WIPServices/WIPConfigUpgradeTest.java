/*
 * Checks the settings upgrade that CxConfig.upgrade runs with a single WIPHelper as its component
 * list, on a settings file written fresh in a JUnit temp dir. Each test writes a file at a chosen
 * version through settings(), which also makes that file the current CxContext.config. It then
 * runs the upgrade and rereads the file with a new CxConfig to see what was written back. The
 * cases are an upgrade from 1.0.0, one from 4.0.0, a file already current or without a version,
 * and a failing step.
 */
package PrineVel.WIPServices;

import static org.junit.jupiter.api.Assertions.*;

import PrineVel.CxConfig;
import PrineVel.CxConfigException;
import PrineVel.CxContext;
import PrineVel.Exceptions.CxUpgradeFailureException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings upgrade the server start runs through WIPHelper, on files in a temp dir.
 */
public class WIPConfigUpgradeTest
{
	@TempDir
	Path dir;

	/** Writes a settings file recording the version, or none when null, and reads it. */
	File settings(String version, String eventManagement) throws Exception
	{
		// Every call writes the same server.cfg, so a loop that calls this twice overwrites its
		// earlier file.
		File f = dir.resolve("server.cfg").toFile();
		Files.writeString(f.toPath(), "# comment\n[SERVER]\n" + (version == null ? "" : "VERSION=" + version + "\n")
			+ "CONNECTORS=A\n[EVENT_MANAGEMENT]\nPASSWORD=secret\n" + eventManagement);
		// The upgrade below runs on the process-wide CxContext.config, so it must point at this
		// file before upgrade is called.
		CxContext.config = new CxConfig(f.getPath());
		return f;
	}

	static Object[] components()
	{
		// A new WIPHelper on each call, passed as the whole component list.
		return new Object[] {new WIPHelper()};
	}

	@Test
	void upgradeFrom100RemovesAttributesConvertsUrlAndEnciphersPassword() throws Exception
	{
		File f = settings("1.0.0", "DBMS_NAME=3\nNUM_CONNECTIONS=5\nDATA_SOURCE_NAME=jdbc:weblogic:oracle:db:1521:orcl\n");
		CxContext.config.upgrade(components());
		String text = Files.readString(f.toPath());
		// The comment line and section order survive, and the VERSION line now holds the current
		// settings version.
		assertTrue(text.startsWith("# comment\n[SERVER]\nVERSION=" + CxConfig.SETTINGS_VERSION + "\n"), text);
		// The password must not appear as plain text, yet the reread below returns it as written,
		// so the file holds it enciphered and CxConfig reads it back deciphered.
		assertFalse(text.contains("secret"), text);
		CxConfig reread = new CxConfig(f.getPath());
		assertThrows(CxConfigException.class, () -> reread.getAttrValue("EVENT_MANAGEMENT", "DBMS_NAME"));
		assertThrows(CxConfigException.class, () -> reread.getAttrValue("EVENT_MANAGEMENT", "NUM_CONNECTIONS"));
		assertEquals("jdbc:oracle:thin:@db:1521:orcl", reread.getAttrValue("EVENT_MANAGEMENT", "DATA_SOURCE_NAME"));
		assertEquals("secret", reread.getAttrValue("EVENT_MANAGEMENT", "PASSWORD"));
		assertEquals("A", reread.getAttrValue("SERVER", "CONNECTORS"));
	}

	@Test
	void upgradeFromBelow401ConvertsUrlAndKeepsTheRest() throws Exception
	{
		File f = settings("4.0.0", "DBMS_NAME=1\nDATA_SOURCE_NAME=jdbc:weblogic:mssqlserver4:events@db:1433\n");
		CxContext.config.upgrade(components());
		CxConfig reread = new CxConfig(f.getPath());
		assertEquals("jdbc:merant:sqlserver://db:1433;DatabaseName=events", reread.getAttrValue("EVENT_MANAGEMENT", "DATA_SOURCE_NAME"));
		assertEquals("1", reread.getAttrValue("EVENT_MANAGEMENT", "DBMS_NAME"));
	}

	@Test
	void currentOrUnversionedFileIsLeftAsItIs() throws Exception
	{
		// The null entry writes no VERSION line at all.
		String[] versions = {CxConfig.SETTINGS_VERSION.toString(), null};
		for (int i = 0; i < versions.length; i++)
		{
			File f = settings(versions[i], "DATA_SOURCE_NAME=jdbc:weblogic:oracle:x\n");
			String before = Files.readString(f.toPath());
			CxContext.config.upgrade(components());
			// The file text must be unchanged byte for byte, and the URL kept in its old form.
			assertEquals(before, Files.readString(f.toPath()));
			assertEquals("jdbc:weblogic:oracle:x", CxContext.config.getAttrValue("EVENT_MANAGEMENT", "DATA_SOURCE_NAME"));
		}
	}

	@Test
	void failedUpgradeStepLeavesTheFileAtItsVersion() throws Exception
	{
		// DBMS_NAME with no DATA_SOURCE_NAME makes the upgrade from 1.0.0 throw, and the file text
		// must stay as written.
		File f = settings("1.0.0", "DBMS_NAME=3\n");
		String before = Files.readString(f.toPath());
		assertThrows(CxUpgradeFailureException.class, () -> CxContext.config.upgrade(components()));
		assertEquals(before, Files.readString(f.toPath()));
	}
}
