/*
 * Drives demo pages through WebApp.Client sessions. The first test changes the session's language
 * property and reopens the DYNAVIS page, checking English and German texts and, for French, which
 * has no language files, the bare text ids. The second test opens the CSV-to-XML converter page,
 * checks its refusals of a missing chapter title and of an export name outside its folder, then
 * exports a language file into a documentation folder. That folder is deleted afterwards only if
 * the test created it. Each test removes its session at the end.
 */
package com.zallador.cis.multilanguage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.WebApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

/** Texts of the pages and messages of the adapters from the language files, and their conversion to XML. */
public class MultiLanguageTest
{
	private static final String DYNAVIS = "com.zallador.cis.demo.DemoDYNAVISModel";
	private static final String DYNAVIS_PAGE = "/cisdemos/DEMO_DemoDYNAVIS.html";

	@Test
	public void textsComeInTheLanguageOfTheSession() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open(DYNAVIS, DYNAVIS_PAGE);
		assertEquals("Country", page.value("$country"));

		// synchronize sends the new language to the server; the page is then reopened so its texts
		// are looked up again.
		page.set("language", "de").synchronize();
		page = client.open(DYNAVIS, DYNAVIS_PAGE);
		assertEquals("Land", page.value("$country"));
		assertEquals("Bundesland", page.value("$state"));
		// A message of a different adapter in the same session also comes in German.
		WebApp.Page list = client.open("com.zallador.cis.demo.address.AddressListModel", "/cisdemos/com.zallador.cis.demo.demooverview.html");
		list.invoke("editSelected");
		assertEquals("Bitte w\u00e4hlen Sie die zu bearbeitende Adresse aus.", list.value("messageShortText"));

		// no language files for French: the text ids are shown
		page.set("language", "fr").synchronize();
		page = client.open(DYNAVIS, DYNAVIS_PAGE);
		assertEquals("country", page.value("$country"));
		client.removeSession();
	}

	@Test
	public void languageFileIsConvertedIntoTheMessageDocumentation() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open("com.zallador.cis.multilanguage.filebased.CSVToXMLConverterAdapter",
				"/HTMLBasedGUI/com.zallador.cis.multilanguage.csvtoxmlconverter.html");
		List<String> files = new ArrayList<String>();
		// Reads item ids by index until the first missing index returns null.
		for (int i = 0; page.value("validFiles.items[" + i + "].id") != null; i++)
			files.add(page.value("validFiles.items[" + i + "].id"));
		assertTrue(files.toString(), files.contains("persfilteredit.csv"));
		page.invoke("onCreateFile");
		assertEquals("Please select a 'Message Chapter'", page.value("messageShortText"));
		// set returns the page, so calls chain; an export name that climbs out with ../ is
		// refused.
		page.set("titleString", "Runtime strings").set("selectedFile", "persfilteredit.csv").set("exportFile", "../messageDB.xml")
				.invoke("onCreateFile");
		assertEquals("the specified 'export Filename' is not valid !!", page.value("messageShortText"));

		// The documentation folder is a sibling of webapp: the part of multiDirectory before the
		// first "webapp" is kept, so "/p/src/main/webapp/x" gives "/p/src/main/documentation".
		File documentation = new File(new File(page.value("multiDirectory").split("webapp")[0]), "documentation");
		// Remembered so that cleanup removes only what this test created.
		boolean existed = documentation.exists();
		try
		{
			page.set("exportFile", "messageDB.xml").invoke("onCreateFile");
			assertEquals(Adapter.MT_SUCCESS, page.value("messageType"));
			File xml = new File(documentation, "messageDB/generated/messageDB.xml");
			String text = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);
			assertTrue(text, text.contains("<messages title=\"Runtime strings\">"));
			assertTrue(text, text.contains("<message id=\"title\">Personalization</message>"));
		}
		finally
		{
			// Deepest paths first, because File.delete removes only empty directories.
			if (!existed && documentation.exists())
				Files.walk(documentation.toPath()).sorted(Comparator.reverseOrder()).map(p -> p.toFile()).forEach(File::delete);
		}
		client.removeSession();
	}
}
