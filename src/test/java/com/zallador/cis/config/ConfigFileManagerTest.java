/*
 * JUnit tests that drive the two configuration manager pages through WebApp.Client. Each test
 * opens a page by adapter class and page URL, sets properties, synchronizes or invokes actions,
 * and reads values back as strings. Popups are checked by opening the popup page on the same
 * client once the main page has set cISAddons.popupURL. The first test writes the shipped
 * startapps.xml under src/main/webapp and restores it afterwards.
 */
package com.zallador.cis.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallador.cis.server.WebApp;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The configuration file manager shows a configuration file and saves it once the yes/no
 * popup is answered with yes; without a file it says so in an OK popup.
 */
public class ConfigFileManagerTest
{
	/**
	 * Order matters. Saving with no file selected comes first and gives the OK popup. Then a file
	 * is selected and edited, and saving is answered no and then yes, with the yes/no popup opened
	 * again for the second answer.
	 */
	@Test
	public void savesFileAfterYesAndTellsMissingFileInOKPopup() throws Exception
	{
		File file = new File("src/main/webapp/cis/config/startapps.xml");
		// The shipped text is both the expected content and what finally writes back, even when an
		// assertion fails.
		String shipped = Files.readString(file.toPath());
		try
		{
			WebApp.Client client = new WebApp.Client();
			WebApp.Page page = client.open("com.zallador.cis.config.ConfigFileManagerAdapter", "/HTMLBasedGUI/configfilemanager.html");
			assertEquals("Configuration Manager - File Overview", page.value("title"));
			page.invoke("onSaveCurrent");
			assertEquals("popupok.html", page.value("cISAddons.popupURL"));
			WebApp.Page ok = client.open("com.zallador.cis.popups.PopupOKModel", "/HTMLBasedGUI/popupok.html");
			assertEquals("There is no configuration file selected.", ok.value("question"));
			ok.invoke("reactOnOK");
			assertEquals("true", ok.value("cISAddons.closePage"));

			// After synchronize, configFile must hold exactly the file's current text.
			page.set("configFileName", "startapps.xml").synchronize();
			assertEquals(shipped, page.value("configFile"));
			String edited = "<startapps>\n  <app name=\"h6\"/>\n</startapps>\n";
			page.set("configFile", edited).invoke("onSaveCurrent");
			// This popup URL carries a ../HTMLBasedGUI/ prefix while the OK popup's is a bare
			// name; both are pinned exactly.
			assertEquals("../HTMLBasedGUI/popupyesno.html", page.value("cISAddons.popupURL"));
			WebApp.Page yesNo = client.open("com.zallador.cis.popups.PopupYesNoModel", "/HTMLBasedGUI/popupyesno.html");
			assertEquals("Do you really want to save file startapps.xml?", yesNo.value("question"));
			// no: the file stays as it was
			yesNo.invoke("reactOnNo");
			assertEquals("true", yesNo.value("cISAddons.closePage"));
			// Answering no must leave the file byte for byte as shipped.
			assertEquals(shipped, Files.readString(file.toPath()));
			// yes: the file is saved
			page.invoke("onSaveCurrent");
			yesNo = client.open("com.zallador.cis.popups.PopupYesNoModel", "/HTMLBasedGUI/popupyesno.html");
			yesNo.invoke("reactOnYes");
			assertEquals(edited, Files.readString(file.toPath()));
		}
		finally
		{
			Files.writeString(file.toPath(), shipped);
		}
	}

	/** Clearing the selected file in the user configuration manager clears the shown file. */
	@Test
	public void userManagerClearsTheFileWhenTheSelectionIsCleared() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page user = client.open("com.zallador.cis.config.UserConfigFileManagerAdapter", "/HTMLBasedGUI/userconfigfilemanager.html");
		user.set("configFileName", "startapps.xml").synchronize();
		user.set("configFileName", "").synchronize();
		// An empty m_lastError shows that clearing the selection raised no error on the client.
		assertEquals("", client.m_lastError);
		assertEquals("", user.value("configFile"));
		client.removeSession();
	}

	/** Both configuration managers open the shipped editortemplates.xml and startapps.xml. */
	@Test
	public void bothManagersOpenEditorTemplatesAndStartApps() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page manager = client.open("com.zallador.cis.config.ConfigFileManagerAdapter", "/HTMLBasedGUI/configfilemanager.html");
		WebApp.Page user = client.open("com.zallador.cis.config.UserConfigFileManagerAdapter", "/HTMLBasedGUI/userconfigfilemanager.html");
		// For each file, both managers must show the same shipped text.
		for (String name : new String[] { "editortemplates.xml", "startapps.xml" })
		{
			String shipped = Files.readString(new File("src/main/webapp/cis/config/" + name).toPath());
			assertEquals(shipped, manager.set("configFileName", name).synchronize().value("configFile"));
			assertEquals(shipped, user.set("configFileName", name).synchronize().value("configFile"));
		}
	}
}
