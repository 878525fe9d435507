package com.zallador.cis.adapter;

import static org.junit.Assert.assertEquals;

import com.zallador.cis.adapter.ndo.NDOList;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.WebApp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The NDO page ndotest/NdoHello, a natpage of the test resources (its layout, and the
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
		// A copy, so existing routes are kept and only ndotest is added.
		Map routed = new HashMap(Params.s_routedApplications);
		// The parent of pages/ndotest with a trailing "/", the same form as the directories built
		// in executeRefreshAjaxDeveloper.
		routed.put("ndotest", new File(NDOPageTest.class.getResource("pages/ndotest").toURI()).getParent() + "/");
		Params.setRoutedApplicationDirectories(routed);
	}

	@Test
	public void fieldsAreBoundToThePageDataOfTheProcessor() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open("com.zallador.cis.adapter.ndotest+NdoHello", "/ndotest/NdoHello.html");
		// The result is empty before any method runs.
		assertEquals("", page.value("result"));
		page.set("name", "Ada").invoke("sayHello");
		assertEquals("Hello world, Ada!", page.value("result"));
		assertEquals("Ada", page.value("name"));
		// Each test removes its session, so sessions do not pile up on the server across tests.
		client.removeSession();
	}

	/** The XCI session info of the page header, to the processor and back into the session. */
	@Test
	public void sessionInfoOfTheHeaderGoesBothWays() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open("com.zallador.cis.adapter.ndotest+NdoHello", "/ndotest/NdoHello.html");
		assertEquals("en", page.value("language"));
		page.invoke("useGerman");
		// HelloProcessor reads the date format before switching to German, so this is the format
		// the session had when the call was made.
		assertEquals("DD.MM.YYYY", page.value("result"));
		assertEquals("de", page.value("language"));
		assertEquals(",", page.value("decimalSeparator"));
		// The emfm flag set by the processor appears on the page as cISAddons.xciemfm.
		assertEquals("true", page.value("cISAddons.xciemfm"));
		client.removeSession();
	}

	/**
	 * The page ndotest/NdoGrid (generated as NdoHello, its access file naming the test's page and
	 * invoke class TownsProcessor): a combo and a text grid, whose NDO bindings show the lists of
	 * the page data that the processor fills; the user chooses a country, then selects a row.
	 */
	@Test
	public void gridAndComboAreBoundToTheListsOfTheProcessor() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open("com.zallador.cis.adapter.ndotest+NdoGrid", "/ndotest/NdoGrid.html");
		assertEquals("France", page.value("countries.items[1].name"));
		assertEquals("FR", page.value("countries.items[1].id"));
		// There are no towns until a country is chosen.
		assertEquals("0", page.value("towns.size"));

		page.set("country", "DE").invoke("findTowns");
		assertEquals("2", page.value("towns.size"));
		assertEquals("Hamburg", page.value("towns.dspIts[1].name"));
		assertEquals("1841000", page.value("towns.dspIts[1].inhabitants"));

		// the selected row reaches the processor as the select flag of its item
		page.set("towns.items[1].selected", "true").set("towns.lastSelectedIndex", "1").invoke("showTown");
		assertEquals("Hamburg", page.value("result"));
		assertEquals("true", page.value("towns.dspIts[1].selected"));
		// The unselected row's flag is empty, not "false".
		assertEquals("", page.value("towns.dspIts[0].selected"));

		page.set("country", "FR").invoke("findTowns");
		assertEquals("1", page.value("towns.size"));
		assertEquals("Paris", page.value("towns.dspIts[0].name"));
		// After the second search, rows beyond the new list size read as null.
		assertEquals(null, page.value("towns.dspIts[1].name"));
		client.removeSession();
	}

	/**
	 * A row deleted from the towns of the page, as the managed grid's row delete does it, leaves
	 * the following row at its new index: its query, which a row's method sends to the processor,
	 * names row 1.
	 */
	@Test
	public void rowAfterADeletedRowIsNamedByItsNewIndex() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open("com.zallador.cis.adapter.ndotest+NdoGrid", "/ndotest/NdoGrid.html");
		page.set("country", "DE").invoke("findTowns");
		// The page data is taken from the page that TownsProcessor kept in s_page.
		NDOList towns = (NDOList) TownsProcessor.s_page.getNDO().getData().getChild("towns");
		towns.deleteChild(towns.getChild(0));
		assertEquals("Hamburg", towns.getChild(0).getDataObject().getString("name"));
		// Hamburg now sits at index 0 of the list, yet its query still ends in "[1]".
		assertEquals(towns.getQuery() + "[1]", towns.getChild(0).getQuery());
		client.removeSession();
	}
}
