/*
 * Routes the control test pages, runs the query on the DBQUERY test page and opens its CSV and
 * print popups in the same client session. It checks the CSV text, the zipped download behind the
 * CSV popup's link and the order of rows in the print version.
 */
package com.zallador.cis.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallador.cis.server.WebApp;
import com.zallador.cis.server.util.ControlPages;
import com.zallador.cis.server.util.DBQueryTestAdapter;

import java.net.URL;
import java.util.Collections;
import java.util.zip.ZipInputStream;

import org.junit.Test;

/**
 * The output popups of a DBQUERY control (CSV and print version) open from its page and
 * show what the query found.
 */
public class DBQueryOutputPopupsTest
{
	@Test
	public void csvAndPrintVersionOfQueryResult() throws Exception
	{
		// the test page of the control runtime
		ControlPages.route();
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open(DBQueryTestAdapter.class.getName(), "/ctltest/DBQueryTest.html");
		// The query must run first, because the CSV holds its result; invoke returns the page, so
		// calls chain.
		page.invoke("query.onExecuteQuery").invoke("query.onGenerateCSV");
		assertEquals("../HTMLBasedGUI/popupdbquerycsvoutput.html", page.value("cISAddons.popupURL"));
		WebApp.Page csv = client.open("com.zallador.cis.popups.PopupDBQueryCSVOutputModel", "/HTMLBasedGUI/popupdbquerycsvoutput.html");
		// Rows come in query order, and each field ends with ';'.
		assertEquals("Name;Age;\nJones;52;\nSmythe;41;\nBob;35;\nSmith;25;\n", csv.value("content"));
		// the link of the popup downloads the CSV file zipped
		String html = csv.value("html");
		// Cutting from two characters after the first "../" up to the closing quote keeps the
		// leading slash, so href="../x/Report.zip"> gives "/x/Report.zip".
		String url = html.substring(html.indexOf("../") + 2, html.indexOf("\">"));
		try (ZipInputStream in = new ZipInputStream(new URL(WebApp.url(url)).openStream()))
		{
			// The archive holds one entry, Report.csv, with the same text as the popup.
			assertEquals("Report.csv", in.getNextEntry().getName());
			assertEquals(csv.value("content"), new String(in.readAllBytes(), "UTF-8"));
		}

		page.invoke("query.onGeneratePrintVersion");
		assertEquals("../HTMLBasedGUI/popupdbquerypdfoutput.html", page.value("cISAddons.popupURL"));
		WebApp.Page print = client.open("com.zallador.cis.popups.PopupDBQueryPDFOutputModel", "/HTMLBasedGUI/popupdbquerypdfoutput.html");
		// Dropping the leading ".." of pdfUrl leaves a path from the server root.
		String printVersion = WebApp.get(print.value("pdfUrl").substring(2), Collections.emptyMap()).m_body;
		// Jones must be present and printed before Smith, as in the query result.
		assertTrue(printVersion, printVersion.indexOf("Jones") > 0 && printVersion.indexOf("Jones") < printVersion.indexOf("Smith"));
	}
}
