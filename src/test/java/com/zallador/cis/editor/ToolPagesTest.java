/*
 * Drives the workplace's editor tools through WebApp.Client pages: a page is opened on its
 * adapter, properties are set, and actions are invoked in the order a user would. The tests then
 * check the page values and the files each tool writes under src/main/webapp. Some tests first
 * create their own input, such as a project, an access file or an XML file. Each test removes what
 * it made in a finally block, so later runs start from the same tree.
 */
package com.zallador.cis.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallador.cis.server.WebApp;
import com.zallador.cis.workplace.WorkplaceTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.TreeSet;

import org.junit.Test;

/**
 * The tools of the development workplace, each on input made by the test.
 */
public class ToolPagesTest
{
	/**
	 * Relative path, so the tests must run with the project root as working directory.
	 */
	static final File WEBAPP = new File("src/main/webapp");

	@Test
	public void styleSheetCreatorWritesVariant() throws Exception
	{
		File styles = new File(WEBAPP, "cis/styles");
		try
		{
			WebApp.Page page = new WebApp.Client().open("com.zallador.cis.editor.StyleSheetCreatorAdapter", "/HTMLBasedGUI/com.zallador.cis.editor.StyleSheetCreator.html");
			// The variant must be opened before its colours can be read or saved; opening h6style
			// shows the edit area with the template's colours.
			page.set("variant", "h6style").invoke("onOpen");
			assertEquals("true", page.value("editAreaVisible"));
			assertEquals("#00006C", page.value("titlebarBackground"));
			page.set("titlebarBackground", "#123456").invoke("onSave");
			assertEquals("", page.value("messageType"));
			// the template's placeholders are replaced by the colours of the variant
			String css = Files.readString(new File(styles, "h6style.css").toPath()).replace("\r", "");
			// Carriage returns are stripped so the check holds whichever line separator the
			// written file uses.
			assertTrue(css, css.contains(".TITLEBARBackground\n{\ncolor:#FFFFFF;\nbackground-color:#123456;\n}"));
			assertTrue(css, css.contains("background-color:#F7F3EF;"));
			// and the tab images get them too
			byte[] gif = Files.readAllBytes(new File(styles, "h6style_tabseldarkleft.gif").toPath());
			// Each byte is printed as two hex digits, so the bytes 0x12, 0x34 and 0x56 give
			// "123456", the saved titlebar colour.
			assertEquals("123456", String.format("%02X%02X%02X", gif[13], gif[14], gif[15]));
		}
		finally
		{
			// Removes every file of the variant, whether the test passed or failed, so the styles
			// folder keeps only shipped files.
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
		// Selecting the item that WorkplaceTest.index finds for "field" fills the edit button and
		// the description link.
		page.invoke("tree.items[" + WorkplaceTest.index(page.m_values, "tree", "field") + "].reactOnSelect");
		assertEquals("Edit FIELD", page.value("editButtonText"));
		// The first two characters of the description value are dropped, and the rest is fetched
		// as a path from the web application.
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
			// The shipped languages are refused, so only a new abbreviation such as h6 reaches the
			// details.
			assertEquals("The languages de and en are kept by the product and can not be changed.", page.value("messageShortText"));

			page.set("abbreviation", "h6").invoke("onOpen");
			assertEquals("true", page.value("detailsVisible"));
			page.set("month1", "Janvier").set("ok", "D'accord").set("message4", "Saisie invalide").invoke("onSave");
			assertEquals("The texts of language h6 were saved.", page.value("messageShortText"));
			// Saving writes the CSV with month1 as its first key, and the invalid-input message
			// goes into the client script under "h6;labelNoValidInput".
			assertTrue(Files.readString(csv.toPath()).replace("\r", "").startsWith("month1;Janvier\n"));
			assertTrue(Files.readString(js.toPath()).contains("param[\"h6;labelNoValidInput\"]=\"Saisie invalide\";"));

			// the texts are read again when the language is opened
			page = new WebApp.Client().open("com.zallador.cis.editor.LanguageManagementAdapter", "/HTMLBasedGUI/com.zallador.cis.editor.LanguageManager.html");
			// A new client has no earlier page state, so these values can only come from the files
			// saved above.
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

	/**
	 * The XML tree view (its page's access file made by the test) shows a file with an empty element and lists every
	 * namespace that the selected node and its ancestors declare.
	 */
	@Test
	public void xmlTreeviewListsAllDeclaredNamespaces() throws Exception
	{
		File project = new File(WEBAPP, "h6treeproject");
		File xml = new File(project, "tree.xml");
		try
		{
			new File(project, "accesspath").mkdirs();
			// Written before the page is opened, so the page can find the adapter named by the J
			// line and the entries for its nodes and namespaces.
			Files.writeString(new File(project, "accesspath/XMLTreeview.access").toPath(), String.join("\n", "J==>com.zallador.cis.editor.XMLTreeviewAdapter",
				"O==>nodes", "O==>nodes.items", "P==>nodes", "P==>nodes.items", "P==>nodes.items.text",
				"O==>namespaces", "O==>namespaces.dspIts", "P==>namespaces", "P==>namespaces.dspIts.ns", "P==>namespaces.dspIts.value", ""));
			// Element a declares x and y, b declares z, c sits inside b, and d has no content.
			Files.writeString(xml.toPath(), "<a xmlns:x=\"urn:x\" xmlns:y=\"urn:y\"><b xmlns:z=\"urn:z\"><c>1</c></b><d/></a>");
			WebApp.Page page = new WebApp.Client().open("com.zallador.cis.editor.XMLTreeviewAdapter", "", "/h6treeproject/XMLTreeview.html", "file=" + xml.getAbsolutePath());
			// the empty element d is shown too
			assertEquals("d", page.value("nodes.items[3].text"));
			page.invoke("nodes.items[" + WorkplaceTest.index(page.m_values, "nodes", "c (1)") + "].reactOnSelect");
			// c declares nothing itself, so its three rows come from b (z) and a (x, y).
			assertEquals("3", page.value("namespaces.dspSize"));
			// Sorting makes the comparison independent of the order of the rows.
			TreeSet<String> namespaces = new TreeSet<>();
			for (int i = 0; i < 3; i++)
				namespaces.add(page.value("namespaces.dspIts[" + i + "].ns") + "=" + page.value("namespaces.dspIts[" + i + "].value"));
			assertEquals("[xmlns:x=urn:x, xmlns:y=urn:y, xmlns:z=urn:z]", namespaces.toString());
		}
		finally
		{
			WorkplaceTest.delete(project);
		}
	}

	@Test
	public void layoutCheckReportsFaultsOfLayout() throws Exception
	{
		File project = WorkplaceTest.helloProject("h6checkproject");
		// The field has no value property, so the check of this layout must fail while the
		// project's Hello.xml passes.
		Files.writeString(new File(project, "xml/Faulty.xml").toPath(), "<page model=\"x.Y\"><pagebody><itr><field width=\"100\"></field></itr></pagebody></page>");
		try
		{
			WebApp.Page page = new WebApp.Client().open("com.zallador.cis.editor.LayoutCheckAdapter", "/HTMLBasedGUI/com.zallador.cis.editor.LayoutCheck.html");
			page.set("project", "h6checkproject").synchronize();
			assertEquals("2", page.value("lines.dspSize"));
			// The order of the two rows is not fixed, so the row of Faulty.xml is looked up before
			// both rows are selected.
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
