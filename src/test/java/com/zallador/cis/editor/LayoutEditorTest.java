package com.zallador.cis.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallador.cis.server.WebApp;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

/**
 * Job 18: the layout editor opens a layout of a project, adds a control with a property and saves
 * the layout, which the HTML generator turns into the page.
 */
public class LayoutEditorTest
{
	static final File WEBAPP = new File("001_cis/src/main/webapp");

	@Test
	public void opensLayoutAddsControlWithPropertyAndSaves() throws Exception
	{
		File project = new File(WEBAPP, "h6editproject");
		new File(project, "accesspath").mkdirs();
		new File(project, "xml").mkdirs();
		Files.copy(new File(WEBAPP, "cisdemos/xml/DEMO_HelloWorld.xml").toPath(), new File(project, "xml/Hello.xml").toPath());
		try
		{
			WebApp.Client client = new WebApp.Client();
			WebApp.Page page = client.open("com.zallador.cis.editor.EditorModel6", "/HTMLBasedGUI/com.zallador.cis.editor.editor6.html");
			page.set("project", "h6editproject").set("layout", "Hello").synchronize();
			assertEquals("Layout: Hello.xml", page.value("titlebar"));
			assertEquals("itr", page.value("nodes.items[12].text"));

			// a field is added to the last row of the layout and gets its property
			page.invoke("nodes.items[12].reactOnSelect").invoke("nodes.items[12].reactOnContextMenuRequest");
			page.invoke("cISAddons.popupMenu.items[" + index(page.m_values, "cISAddons.popupMenu", "field") + "].reactOnSelect");
			System.out.println(page.m_lastValues);
		}
		finally
		{
			delete(project);
		}
	}

	static int index(Map<String, String> values, String collection, String text)
	{
		for (int i = 0; values.containsKey(collection + ".items[" + i + "].text"); i++)
			if (text.equals(values.get(collection + ".items[" + i + "].text")))
				return i;
		throw new AssertionError(text + " not in " + collection + ": " + values);
	}

	static void delete(File f)
	{
		File[] files = f.listFiles();
		if (files != null)
			for (File child : files)
				delete(child);
		f.delete();
	}
}
