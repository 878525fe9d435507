/*
 * Tests printing to PDF in two ways. One builds the PDF directly from a cisfo layout and a data
 * bean through PDFFOPServiceFactory. The other lets a page's report or DB query generate it, then
 * opens the PDF output popup and fetches its pdfUrl over HTTP with download. pdfText reduces each
 * PDF to the strings its TJ text operators show, one line per operator, so the assertions compare
 * readable text instead of bytes. Delivery and Line are the beans whose getters the layout's
 * valueprop and gridprop attributes read.
 */
package com.zallador.cis.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zallador.cis.print.fop.IPDFFOPService;
import com.zallador.cis.print.fop.PDFFOPServiceFactory;
import com.zallador.cis.server.WebApp;
import com.zallador.cis.server.util.ControlPages;
import com.zallador.cis.server.util.DBQueryTestAdapter;
import com.zallador.cis.server.util.GRIDCollection;
import com.zallador.cis.server.util.REPORTInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.junit.Test;

/** Printing to PDF. */
public class PrintTest
{
	/** The texts of a PDF: the strings of its (inflated) content streams, one line per text operator. */
	public static String pdfText(byte[] pdf) throws Exception
	{
		// ISO-8859-1 maps each byte to exactly one char, so indexes found in the string are also
		// byte offsets into pdf, which the Inflater needs.
		String s = new String(pdf, "ISO-8859-1");
		StringBuilder text = new StringBuilder();
		int i = 0;
		// Each pass handles one content stream; the loop ends when no further "stream\n" marker is
		// found after i.
		while ((i = s.indexOf("stream\n", i)) >= 0)
		{
			// 7 is the length of "stream\n", so start is the first byte of the stream data and end
			// is where "endstream" begins.
			int start = i + 7;
			int end = s.indexOf("endstream", start);
			Inflater inflater = new Inflater();
			inflater.setInput(pdf, start, end - start);
			// inflate writes at most this many bytes, so any content past 1,000,000 inflated bytes
			// is not read.
			byte[] out = new byte[1000000];
			String content;
			try
			{
				// inflate returns the number of bytes written, so the string covers only the
				// inflated content and not the rest of the buffer.
				content = new String(out, 0, inflater.inflate(out), "ISO-8859-1");
			}
			catch (DataFormatException e)
			{
				// A stream that is not deflate data is searched as raw text between the two
				// markers instead.
				content = s.substring(start, end);
			}
			// The non-greedy groups take each TJ array on its own and each parenthesised string
			// within it; for example "[(Pa) -20 (ge )] TJ" adds "Page " and then a line break.
			Matcher tj = Pattern.compile("\\[(.*?)\\] TJ").matcher(content);
			while (tj.find())
			{
				Matcher part = Pattern.compile("\\((.*?)\\)").matcher(tj.group(1));
				while (part.find()) text.append(part.group(1));
				text.append('\n');
			}
			// Resuming after "endstream" keeps the "stream\n" contained in "endstream\n" from
			// being taken as the start of another stream.
			i = end + "endstream".length();
		}
		return text.toString();
	}

	/**
	 * Fetches a path of the running web application into memory; the status assertion makes a
	 * failed request fail the test instead of returning an error body.
	 */
	public static byte[] download(String path) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(WebApp.url(path)).openConnection();
		assertEquals(200, c.getResponseCode());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream())
		{
			in.transferTo(bytes);
		}
		return bytes.toByteArray();
	}

	/** The data object of the print layout. */
	public static class Delivery
	{
		public String getTitle() { return "Delivery note"; }
		public String getCustomer() { return "Miller & Sons"; }
		/**
		 * A new collection is built on each call, with rows in insertion order; the rowtablearea2
		 * with gridprop "lines" repeats its inner row per Line, reading name and quantity.
		 */
		public GRIDCollection getLines()
		{
			GRIDCollection lines = new GRIDCollection();
			lines.addToBottom(new Line("Apples", "12"));
			lines.addToBottom(new Line("Pears", "7"));
			return lines;
		}
	}

	public static class Line
	{
		String m_name, m_quantity;
		/**
		 * Fields are set only here, so each Line is fixed once built.
		 */
		Line(String name, String quantity) { m_name = name; m_quantity = quantity; }
		public String getName() { return m_name; }
		public String getQuantity() { return m_quantity; }
	}

	@Test
	public void aLayoutGoesThroughTheTagHandlersIntoAPdf() throws Exception
	{
		WebApp.url("/");
		String layout = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<cisfo:foppage2 pagewidth=\"21cm\" pageheight=\"29.7cm\" margintop=\"1cm\" marginbottom=\"1cm\" marginleft=\"1cm\" marginright=\"1cm\" footerheight=\"1.5cm\">"
			+ "<cisfo:styleclasses2><cisfo:style2 stylename=\"big\" fontsize=\"16pt\" fontweight=\"bold\"/></cisfo:styleclasses2>"
			+ "<cisfo:footer><fo:block text-align=\"right\">Page <cisfo:pagenumber seperator=\" of \"/></fo:block></cisfo:footer>"
			+ "<cisfo:body2>"
			+ "<cisfo:rowtextblock2 text=\"Delivery note\" stylename=\"big\"/>"
			+ "<cisfo:rowtable2 columnwidths=\"4cm;6cm\"><cisfo:celltext2 text=\"Customer:\"/><cisfo:ifop2 valueprop=\"customer\"/></cisfo:rowtable2>"
			+ "<cisfo:vdist2 height=\"0.5cm\"/>"
			+ "<cisfo:rowtable2 columnwidths=\"4cm;6cm\"><cisfo:celltext2 text=\"Article\"/><cisfo:celltext2 text=\"Quantity\"/></cisfo:rowtable2>"
			+ "<cisfo:rowtablearea2 columnwidths=\"10cm\" gridprop=\"lines\">"
			+ "<cisfo:rowtable2 columnwidths=\"4cm;6cm\"><cisfo:ifop2 valueprop=\"name\"/><cisfo:ifop2 valueprop=\"quantity\"/></cisfo:rowtable2>"
			+ "</cisfo:rowtablearea2>"
			+ "</cisfo:body2></cisfo:foppage2>";
		byte[] pdf = PDFFOPServiceFactory.createPDFFOPService(layout, new Delivery()).generatePDF();
		assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
		// Body texts come in layout order: title, customer row, header row, then one row per grid
		// line. The footer follows, where pagenumber prints "Page ", the page, the seperator " of
		// " and the total, each as its own TJ operator.
		assertEquals("Delivery note\nCustomer:\nMiller & Sons\nArticle\nQuantity\nApples\n12\nPears\n7\nPage \n1\n of \n1\n", pdfText(pdf));

		// a layout that is not complete gives an Error, and the log tells why
		IPDFFOPService service = PDFFOPServiceFactory.createPDFFOPService("<cisfo:foppage2><cisfo:body2>", null);
		try
		{
			service.generatePDF();
			// fail throws an AssertionError, which is itself an Error, so it lands in the catch
			// below, where the message check rejects it.
			fail("PDF of an incomplete layout");
		}
		catch (Error e)
		{
			// The message is "PDF generation failed: " followed by the parser's message, while the
			// full SAXParseException is written to the service's log.
			assertTrue(e.getMessage(), e.getMessage().startsWith("PDF generation failed: XML document structures must start and end"));
			assertTrue(service.getLog().getLog().toString().contains("SAXParseException"));
		}
	}

	@Test
	public void listItemsAndTextBlocksOfALayoutArePrinted() throws Exception
	{
		WebApp.url("/");
		String layout = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<cisfo:foppage2 pagewidth=\"21cm\" pageheight=\"29.7cm\" margintop=\"1cm\" marginbottom=\"1cm\" marginleft=\"1cm\" marginright=\"1cm\">"
			+ "<cisfo:styleclasses2><cisfo:style2 stylename=\"big\" fontsize=\"16pt\"/></cisfo:styleclasses2>"
			+ "<cisfo:body2>"
			+ "<cisfo:rowtable2 columnwidths=\"10cm\"><fo:table-cell><cisfo:textblock2 text=\"Terms\" stylename=\"big\"/></fo:table-cell></cisfo:rowtable2>"
			+ "<cisfo:rowtable2 columnwidths=\"10cm\"><cisfo:listblock2>"
			+ "<cisfo:listblockitem2 listitemlabel=\"1.\" listitemblock=\"Salt &amp; pepper\"/></cisfo:listblock2></cisfo:rowtable2>"
			+ "<cisfo:rowtable2 columnwidths=\"10cm\"><fo:table-cell><fo:list-block>"
			+ "<cisfo:simplelistitem listitemlabel=\"2.\" listitemblock=\"Bread &lt;fresh&gt;\"/></fo:list-block></fo:table-cell></cisfo:rowtable2>"
			+ "</cisfo:body2></cisfo:foppage2>";
		// The service is kept so its log, which holds the generated FO text, can be read after
		// generation.
		IPDFFOPService service = PDFFOPServiceFactory.createPDFFOPService(layout, new Delivery());
		byte[] pdf = service.generatePDF();
		// The entities in the attributes come out as plain "&" and "<fresh>"; a listblockitem2 in
		// a listblock2 and a simplelistitem in a plain fo:list-block both print their label and
		// then their block.
		assertEquals("Terms\n1.\nSalt & pepper\n2.\nBread <fresh>\n", pdfText(pdf));
		// the text block has the size of its style
		assertTrue(service.getLog().getLog().toString().contains("font-size=\"16pt\"><fo:inline >Terms"));
	}

	@Test
	public void aReportOfAPageIsPrintedAsPdf() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open("com.zallador.cis.print.ReportPrintModel", "/cisdemos/ReportPrint.html");
		page.invoke("report.onGeneratePDF");
		assertEquals("", client.m_lastError);
		assertEquals("PDF Output", page.value("cISAddons.popupTitle"));
		WebApp.Page popup = client.open("com.zallador.cis.popups.PopupDBQueryPDFOutputModel", "/HTMLBasedGUI/popupdbquerypdfoutput.html");
		// substring(2) drops the first two characters of the popup's pdfUrl before WebApp.url
		// resolves the rest against the application.
		byte[] pdf = download(popup.value("pdfUrl").substring(2));
		assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
		assertEquals("Stock list\nArticle\nQuantity\nApples\n12\nPears\n7\nPage \n1\n of \n1\n", pdfText(pdf));
		client.removeSession();
	}

	@Test
	public void aReportWithColumnWidthsAndNoHeaderIsPrintedAsPdf() throws Exception
	{
		WebApp.url("/");
		// The anonymous subclass gives the test a method that returns the bytes of
		// onGeneratePDFContent().
		var report = new REPORTInfo() { byte[] pdf() { return onGeneratePDFContent(); } };
		// Two widths with no header line added, so the PDF holds just the two content cells and
		// the footer.
		report.setColumnsWidth(new String[] { "100", "60" });
		report.addNewLine();
		report.addContentCell("Apples");
		report.addContentCell("12");
		assertEquals("Apples\n12\nPage \n1\n of \n1\n", pdfText(report.pdf()));
	}

	@Test
	public void aReportShowsStraightTextAsItIsAndHtmlTextAsMarkup() throws Exception
	{
		REPORTInfo report = new REPORTInfo();
		report.addNewLine();
		report.startHTMLTextMode();
		report.addContentCell("<b>bold</b>");
		report.startStraightTextMode();
		report.addContentCell("a<b");
		String html = report.getHtml();
		// HTML text mode passes the markup through unchanged, while straight text mode escapes "<"
		// as "&lt;".
		assertTrue(html, html.contains("><b>bold</b><") && html.contains(">a&lt;b<"));
	}

	@Test
	public void theResultOfADatabaseQueryIsPrintedAsPdf() throws Exception
	{
		// the test page of the control runtime (application "ctltest" in the test resources)
		ControlPages.route();

		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open(DBQueryTestAdapter.class.getName(), "/ctltest/DBQueryTest.html");
		// The query must run before onGeneratePDF so the printed grid has rows; invoke returns the
		// page, which lets calls be chained.
		page.invoke("query.onExecuteQuery").invoke("query.onGeneratePDF");
		assertEquals("../HTMLBasedGUI/popupdbquerypdfoutput.html", page.value("cISAddons.popupURL"));
		WebApp.Page popup = client.open("com.zallador.cis.popups.PopupDBQueryPDFOutputModel", "/HTMLBasedGUI/popupdbquerypdfoutput.html");
		String text = pdfText(download(popup.value("pdfUrl").substring(2)));
		// contains instead of equals, since the PDF holds texts besides the grid rows.
		assertTrue(text, text.contains("Name\nAge\nJones\n52\nSmythe\n41\nBob\n35\nSmith\n25\n"));
		// no rows: the handlers write an empty table body, and the PDF holds the filter and the grid's header
		page.set("query.filters.items[0].value", "Q*").invoke("query.onExecuteQuery").invoke("query.onGeneratePDF");
		assertEquals("", client.m_lastError);
		popup = client.open("com.zallador.cis.popups.PopupDBQueryPDFOutputModel", "/HTMLBasedGUI/popupdbquerypdfoutput.html");
		text = pdfText(download(popup.value("pdfUrl").substring(2)));
		// The filter "Q*" matches none of the rows, so no name is printed, yet the filter value
		// and the column headers are.
		assertTrue(text, text.contains("Q*") && text.contains("Name\nAge\n") && !text.contains("Jones"));
		client.removeSession();
	}
}
