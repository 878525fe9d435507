package com.zallador.cis.xmldata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zallador.cis.server.WebApp;
import com.zallador.cis.server.util.ControlPages;
import com.zallador.cis.server.util.XMLDataTestAdapter;

import org.junit.Test;

/**
 * A page reads the data of its XML data file for its XML data mode (a plain value and a menu
 * built by its tag handler), and choosing an item of that menu calls the page's method.
 */
public class XMLDataPageTest
{
	@Test
	public void pageReadsItsXMLData() throws Exception
	{
		ControlPages.route();
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open(XMLDataTestAdapter.class.getName(), "/ctltest/XMLDataTest.html");
		// Before an XML data mode is set, the page reads no XML data, so the title is null.
		assertNull(page.value("XML:title"));

		page.set("xMLDataMode", "demo").synchronize();
		assertEquals("Customers", page.value("XML:title"));
		assertEquals("File", page.value("XML:menu.topItems[0].text"));
		assertEquals("Close", page.value("XML:menu.topItems[0].subItems[1].text"));

		// Invoking the first item under "File" calls the page's method once, which shows as
		// openCount "1".
		page.invoke("XML:menu.topItems[0].subItems[0].invoke");
		assertEquals("1", page.value("openCount"));
		client.removeSession();
	}
}
