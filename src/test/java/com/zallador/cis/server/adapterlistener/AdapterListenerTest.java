package com.zallador.cis.server.adapterlistener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallador.cis.adapter.NDOPageTest;
import com.zallador.cis.print.PrintTest;
import com.zallador.cis.server.WebApp;

import org.junit.Test;

/**
 * The adapter listeners of an NDO page, named in the layout of ndotest/NdoHello.
 * PDFFOPListener prints the page's _fop.xml layout with the page's data through a PDFFOPAdapter
 * when the page calls showPDFIn..., and puts the PDF's URL into the named property;
 * DocumentAdapterListener shows the page data as XML in the PDF output popup.
 */
public class AdapterListenerTest
{
	@Test
	public void pageGivesItsPdf() throws Exception
	{
		NDOPageTest.route();
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open("com.zallador.cis.adapter.ndotest+NdoHello", "/ndotest/NdoHello.html");
		// sayHello must run before the PDF is printed, so that the greeting is in the PDF.
		page.set("name", "Ada").invoke("sayHello").invoke("showPDFInpdfurl");
		// The first two characters of the property value are dropped before it is passed to
		// download.
		byte[] pdf = PrintTest.download(page.value("pdfurl").substring(2));
		// ISO-8859-1 turns each byte into one character, so the four header bytes compare exactly.
		assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
		assertEquals("Greeting\nName:\nAda\nHello world, Ada!\n", PrintTest.pdfText(pdf));
		client.removeSession();
	}

	@Test
	public void documentListenerShowsThePageDataAsXml() throws Exception
	{
		NDOPageTest.route();
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open("com.zallador.cis.adapter.ndotest+NdoHello", "/ndotest/NdoHello.html");
		page.set("name", "Ada").invoke("onGenerateDocument");
		assertEquals("../HTMLBasedGUI/popupdbquerypdfoutput.html", page.value("cISAddons.popupURL"));
		// Opened in the same session as the NDO page, so the popup finds the data the listener
		// left there.
		WebApp.Page popup = client.open("com.zallador.cis.popups.PopupDBQueryPDFOutputModel", "/HTMLBasedGUI/popupdbquerypdfoutput.html");
		String xml = new String(PrintTest.download(popup.value("pdfUrl").substring(2)), "UTF-8");
		assertTrue(xml, xml.contains("<pg:name>Ada</pg:name>"));
		client.removeSession();
	}
}
