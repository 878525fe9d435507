package com.zallador.cis.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallador.cis.server.WebApp;
import com.zallador.cis.workplace.WorkplaceTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;

/**
 * The tools of the development workplace, each on input made by the test.
 */
public class ToolPagesTest
{
	static final File WEBAPP = new File("src/main/webapp");

	@Test
	public void styleSheetCreatorWritesVariant() throws Exception
	{
		// The styles directory is shared; the finally block removes every file of the variant, CSS
		// and images alike.
		File styles = new File(WEBAPP, "cis/styles");
		try
		{
			WebApp.Page page = new WebApp.Client().open("com.zallador.cis.editor.StyleSheetCreatorAdapter", "/HTMLBasedGUI/com.zallador.cis.editor.StyleSheetCreator.html");
			page.set("variant", "h6style").invoke("onOpen");
			assertEquals("true", page.value("editAreaVisible"));
			assertEquals("#00006C", page.value("titlebarBackground"));
			page.set("titlebarBackground", "#123456").invoke("onSave");
			// A successful save leaves messageType empty.
			assertEquals("", page.value("messageType"));
			// the template's placeholders are replaced by the colours of the variant
			String css = Files.readString(new File(styles, "h6style.css").toPath()).replace("\r", "");
			assertTrue(css, css.contains(".TITLEBARBackground\n{\ncolor:#FFFFFF;\nbackground-color:#123456;\n}"));
			assertTrue(css, css.contains("background-color:#F7F3EF;"));
			// and the tab images get them too
			byte[] gif = Files.readAllBytes(new File(styles, "h6style_tabseldarkleft.gif").toPath());
			// After the 6-byte GIF header and the 7-byte screen descriptor, bytes 13 to 15 are the
			// first entry of the global colour table, which must now be the titlebar colour.
			assertEquals("123456", String.format("%02X%02X%02X", gif[13], gif[14], gif[15]));
		}
		finally
		{
			for (File f : styles.listFiles())
				if (f.getName().startsWith("h6style"))
					f.delete();
		}
	}

	@Test
	public void documentationDescribesControl() throws Exception
	{
		WebApp.Page page = new WebApp.Client().open("com.zallador.cis.editor.DocumentationAdapter", "/HTMLBasedGUI/com.zallador.cis.editor.Documentation.html");
		assertEquals("HTML Controls", page.value("tree.items[0].text"));
		page.invoke("tree.items[" + WorkplaceTest.index(page.m_values, "tree", "field") + "].reactOnSelect");
		assertEquals("Edit FIELD", page.value("editButtonText"));
		// The first two characters of tagDescription are dropped before it is fetched from the
		// server.
		String html = WebApp.get(page.value("tagDescription").substring(2), Collections.emptyMap()).m_body;
		assertTrue(html, html.contains("FIELD</span>"));
		assertTrue(html, html.contains("Input field bound to a property of the adapter."));
		assertTrue(html, html.contains(">valueprop</td><td style=\"vertical-align:top; padding:2px; border-style:solid; border-width:1px; border-color:black; text-align:left\">Property of the adapter that holds the value of the field.</td>"));
	}

	@Test
	public void languageManagerKeepsTextsOfClientLanguage() throws Exception
	{
		File csv = new File(WEBAPP, "cis/config/languages/h6.csv");
		File js = new File(WEBAPP, "HTMLBasedGUI/general/ClientSideMessages.js");
		try
		{
			WebApp.Page page = new WebApp.Client().open("com.zallador.cis.editor.LanguageManagementAdapter", "/HTMLBasedGUI/com.zallador.cis.editor.LanguageManager.html");
			page.set("abbreviation", "en").invoke("onOpen");
			// de and en are refused; h6 is opened as a new language below.
			assertEquals("The languages de and en are kept by the product and can not be changed.", page.value("messageShortText"));

			page.set("abbreviation", "h6").invoke("onOpen");
			assertEquals("true", page.value("detailsVisible"));
			page.set("month1", "Janvier").set("ok", "D'accord").set("message4", "Saisie invalide").invoke("onSave");
			assertEquals("The texts of language h6 were saved.", page.value("messageShortText"));
			// The CSV holds one "key;text" line per text.
			assertTrue(Files.readString(csv.toPath()).replace("\r", "").startsWith("month1;Janvier\n"));
			assertTrue(Files.readString(js.toPath()).contains("param[\"h6;labelNoValidInput\"]=\"Saisie invalide\";"));

			// the texts are read again when the language is opened
			page = new WebApp.Client().open("com.zallador.cis.editor.LanguageManagementAdapter", "/HTMLBasedGUI/com.zallador.cis.editor.LanguageManager.html");
			page.set("abbreviation", "h6").invoke("onOpen");
			assertEquals("Janvier", page.value("month1"));
			assertEquals("D'accord", page.value("ok"));
		}
		finally
		{
			csv.delete();
			js.delete();
			for (String project : new String[] {"HTMLBasedGUI", "cisdemos"})
				new File(WEBAPP, project + "/multilanguage/h6").delete();
		}
	}

	@Test
	public void layoutCheckReportsFaultsOfLayout() throws Exception
	{
		File project = WorkplaceTest.helloProject("h6checkproject");
		// The field has no valueprop, which the check reports as an error; Hello.xml is the
		// passing layout.
		Files.writeString(new File(project, "xml/Faulty.xml").toPath(), "<page model=\"x.Y\"><pagebody><itr><field width=\"100\"></field></itr></pagebody></page>");
		try
		{
			WebApp.Page page = new WebApp.Client().open("com.zallador.cis.editor.LayoutCheckAdapter", "/HTMLBasedGUI/com.zallador.cis.editor.LayoutCheck.html");
			page.set("project", "h6checkproject").synchronize();
			assertEquals("2", page.value("lines.dspSize"));
			// The order of the listed layouts is not fixed, so Faulty.xml is found by name before
			// both are selected.
			int faulty = "Faulty.xml".equals(page.value("lines.dspIts[0].name")) ? 0 : 1;
			page.set("lines.items[" + faulty + "].selected", "true").set("lines.items[" + (1 - faulty) + "].selected", "true").invoke("onCheckSelectedLayouts");
			String log = page.value("log");
			assertTrue(log, log.contains("Check layout Faulty.xml\n  ERROR /page/pagebody/itr/field (control index 4): Property VALUEPROP is not set\n\n"));
			assertTrue(log, log.contains("Check layout Hello.xml\n  Success\n\n"));
		}
		finally
		{
			WorkplaceTest.delete(project);
		}
	}
}
