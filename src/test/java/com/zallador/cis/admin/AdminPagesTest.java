/*
 * Drives two admin pages through WebApp clients. The log test waits for the server's own log to
 * show the monitoring thread. It then writes a temporary log with an hour-old line, an unstamped
 * line and a current line, and checks that only the current line is shown and which paths are
 * refused. The editor test creates an extension file through the new-file popup, adds a tag
 * through the new-tag popup, saves, and checks the tree and the written XML. Both tests delete
 * their files in finally blocks.
 */
package com.zallador.cis.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallador.cis.server.WebApp;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * The server log page and the control editor (editor extensions).
 */
public class AdminPagesTest
{
	@Test
	public void serverLogShowsLinesOfLastSeconds() throws Exception
	{
		WebApp.Page page = new WebApp.Client().open("com.zallador.cis.admin.ServerLogAdapter", "/HTMLBasedGUI/com.zallador.cis.admin.serverlog.html");
		// The page starts on today's log, its name built from the current date as yyyyMMdd.
		assertEquals("serverLog_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log", page.value("fileName"));
		// the server's own log, which the monitoring thread writes every 5 seconds
		String own = "";
		// Polls at most 30 times, every 500 ms, so it waits up to about 15 seconds for the
		// monitoring thread's entry.
		for (int i = 0; i < 30 && !own.contains("MonitoringThread.run()"); i++)
		{
			Thread.sleep(500);
			own = page.invoke("onRefresh").value("logText");
		}
		assertTrue(own, own.contains("MonitoringThread.run()"));
		File log = new File(page.value("directoryName"), "h6server.log");
		SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMdd HHmmss.SS");
		// The hour-old line and the line without a stamp must both be left out, so only the third
		// line remains.
		Files.writeString(log.toPath(), stamp.format(new Date(System.currentTimeMillis() - 3600000)) + " (E) an hour ago\n"
			+ "no time stamp\n"
			+ stamp.format(new Date()) + " (I) just now\n");
		try
		{
			page.set("fileName", "h6server.log").invoke("onRefresh");
			String text = page.value("logText");
			assertTrue(text, text.endsWith(" (I) just now\n"));
			assertEquals(text, 1, text.split("\n").length);
			// a file outside the log directory is not read
			page.set("fileName", "../" + new File(page.value("directoryName")).getName() + "/h6server.log").invoke("onRefresh");
			// Going up and back into the log directory itself names the same file, so the text
			// must not change.
			assertEquals(text, page.value("logText"));
			page.set("fileName", "../h6server.log").invoke("onRefresh");
			assertEquals("", page.value("logText"));
		}
		finally
		{
			log.delete();
		}
	}

	@Test
	public void controlEditorCreatesExtensionWithControl() throws Exception
	{
		File file = new File("src/main/webapp/cis/config/editor_h6ext.xml");
		try
		{
			WebApp.Client client = new WebApp.Client();
			WebApp.Page page = client.open("com.zallador.cis.admin.EditorExtensionAdapter", "/HTMLBasedGUI/com.zallador.cis.editor.extensions.html");
			page.invoke("onCreateFile");
			assertEquals("com.zallador.cis.editor.extensionnewfile.html", page.value("cISAddons.popupURL"));
			WebApp.Page popup = client.open("com.zallador.cis.admin.EditorExtensionAdapter", "/HTMLBasedGUI/com.zallador.cis.editor.extensionnewfile.html");
			// An empty name must yield the prompt message before a valid name is tried.
			popup.set("newfileName", "").invoke("onFinishCreateNewFile");
			assertEquals("Please enter a name.", popup.value("messageShortText"));
			popup.set("newfileName", "h6ext").invoke("onFinishCreateNewFile");
			assertEquals("true", popup.value("cISAddons.closePage"));
			assertTrue(file.exists());

			// Synchronizing lets the main page show what the popup changed, so the title names the
			// new file.
			page.synchronize();
			assertEquals("Layout Editor Extension: editor_h6ext.xml", page.value("title"));
			assertEquals("Controls", page.value("tree.items[0].text"));
			page.invoke("onTagAdd");
			assertEquals("com.zallador.cis.editor.extensionnewtag.html", page.value("cISAddons.popupURL"));
			popup = client.open("com.zallador.cis.admin.EditorExtensionAdapter", "/HTMLBasedGUI/com.zallador.cis.editor.extensionnewtag.html");
			// Prefix and name join as h6:box, the text expected for the second tree item after
			// saving.
			popup.set("newNamePrefix", "h6").set("newName", "box").invoke("onFinishNewTagOrDT");
			page.invoke("onSave");
			assertEquals("h6:box", page.value("tree.items[1].text"));
			assertEquals("S", page.value("messageType"));
			assertTrue(page.value("messageShortText"), page.value("messageShortText").matches("The file .*/cis/config/editor_h6ext.xml was written."));
			// The written file must hold the new tag with an empty taginstance, indented two
			// spaces per level.
			assertTrue(Files.readString(file.toPath()).contains("  <tag name=\"h6:box\">\n    <taginstance>\n    </taginstance>\n  </tag>\n"));
		}
		finally
		{
			file.delete();
		}
	}
}
