package com.zallador.cis.adapter;

import static org.junit.Assert.assertEquals;

import com.zallador.cis.server.Params;
import com.zallador.cis.server.WebApp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 7: the NDO page ndotest/NdoHello, a natpage of the test resources (its layout, and the
 * access file and XSD that the generator made of it; the access file names the test's invoke
 * class in place of the Natural one), run through the Connector. The server has no adapter class
 * for it and takes the GenericAdapter, whose PageContext holds the page data in its NDO graph;
 * the page's methods run in HelloProcessor through the JavaInvoker.
 */
public class NDOPageTest
{
	/** Routes the application "ndotest" to the test resources. */
	@BeforeClass
	public static void route() throws Exception
	{
		WebApp.url("/");
		Map routed = new HashMap(Params.s_routedApplications);
		routed.put("ndotest", new File(NDOPageTest.class.getResource("pages/ndotest").toURI()).getParent() + "/");
		Params.setRoutedApplicationDirectories(routed);
	}

	@Test
	public void fieldsAreBoundToThePageDataOfTheProcessor() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open("com.zallador.cis.adapter.ndotest+NdoHello", "/ndotest/NdoHello.html");
		assertEquals("", page.value("result"));
		page.set("name", "Ada").invoke("sayHello");
		assertEquals("Hello world, Ada!", page.value("result"));
		assertEquals("Ada", page.value("name"));
		client.removeSession();
	}

	/** Job 9: the XCI session info of the page header, to the processor and back into the session. */
	@Test
	public void sessionInfoOfTheHeaderGoesBothWays() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open("com.zallador.cis.adapter.ndotest+NdoHello", "/ndotest/NdoHello.html");
		assertEquals("en", page.value("language"));
		page.invoke("useGerman");
		assertEquals("DD.MM.YYYY", page.value("result"));
		assertEquals("de", page.value("language"));
		assertEquals(",", page.value("decimalSeparator"));
		assertEquals("true", page.value("cISAddons.xciemfm"));
		client.removeSession();
	}
}
