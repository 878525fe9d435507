/*
 * Exercises controls on the ControlsTestAdapter page, opened in a new client by open(), after
 * ControlPages.route() has run once before all tests. Each page test acts on one control after
 * another and reads back either the adapter's message property or the control's own properties,
 * then removes its client's session. The last two tests build a GOOGLEMAP2Info and a PIVOTInfo
 * directly, with no page.
 */
package com.zallador.cis.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zallador.cis.server.WebApp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The controls that no page of the project uses, driven through the Connector on the test page
 * ControlsTestAdapter: what each sends to the client after a user action.
 */
public class ControlsTest
{
	@BeforeClass
	public static void route() throws Exception
	{
		ControlPages.route();
	}

	private static WebApp.Page open() throws Exception
	{
		// A new client for each call, so each test works in its own session, which it ends with
		// page.m_client.removeSession().
		return new WebApp.Client().open(ControlsTestAdapter.class.getName(), "/ctltest/ControlsTest.html");
	}

	@Test
	public void listControlsReportTheChosenEntry() throws Exception
	{
		WebApp.Page page = open();
		assertEquals("print.gif", page.value("icons.items[1].imageURL"));
		page.invoke("icons.items[1].execute");
		assertEquals("icon Print", page.value("message"));

		page.set("tabSel.selectedItem", "1").invoke("tabSel.reactOnSelect");
		assertEquals("tab 1", page.value("message"));
		page.set("subPages.selectedIndex", "1").invoke("subPages.trigger");
		assertEquals("page contacts.html", page.value("message"));
		// After the selection moves from 0 to 1, the control remembers 0 as the previous index.
		assertEquals("0", page.value("subPages.previouslySelectedIndex"));

		page.set("multiSelect.items[2].selected", "true").invoke("showSelection");
		// The message lists the value of each selected entry, each followed by a space.
		assertEquals("de fr ", page.value("message"));

		page.set("tagCloud.selectedTagName", "xml").invoke("tagCloud.trigger");
		assertEquals("tag xml", page.value("message"));
		assertEquals("1", page.value("tagCloud.selectedIndex"));
		// The cloud's items are a ';' separated list of name and number pairs.
		assertEquals("java;6;xml;3", page.value("tagCloud.tagCloudItems"));

		page.invoke("breadcrumb.items[1].execute");
		assertEquals("Products", page.value("breadcrumb.items[1].text"));
		assertNull(page.value("breadcrumb.items[2].text"));
		page.m_client.removeSession();
	}

	@Test
	public void inputControlsPassTheirValues() throws Exception
	{
		WebApp.Page page = open();
		// synchronize sends the changed value without invoking a method, and the adapter reacts to
		// the change by setting the message.
		page.set("slider.sliderValue", "2.3").synchronize();
		assertEquals("slider 2.3", page.value("message"));

		page.set("dateInput.year", "2024").set("dateInput.month", "12").invoke("dateInput.reactOnScroll");
		// The colours hold one ';' separated field per day of the shown month; a single day is
		// red, and the tooltips name Christmas 2024.
		assertEquals(";;;;;;;;;;;;;;;;;;;;;;;;red;;;;;;", page.value("dateInput.styleInfo.backgroundColorsCSV"));
		assertTrue(page.value("dateInput.styleInfo.tooltipsCSV").contains(";Christmas 2024;"));

		// The flex line's params are a ';' separated list of key and value pairs.
		assertEquals("CONTROL;field;valueprop;city;width;100", page.value("flexLine.controls[0].params"));
		page.set("city", "Paris").invoke("onSearch");
		assertEquals("search Paris", page.value("message"));

		// the client reports the focus; it is kept for the next requests
		page.set("cISAddons.focusInfo.itemName", "city").synchronize();
		page.invoke("showFocus");
		assertEquals("focus city", page.value("message"));
		page.m_client.removeSession();
	}

	@Test
	public void dataControlsShowTheirRows() throws Exception
	{
		WebApp.Page page = open();
		// the news feed (a local RSS file) lists the newest entry first and shows its page
		assertTrue(page.value("newsFeed.gridItems.items[0].header").endsWith("Tree opens"));
		assertTrue(page.value("newsFeed.gridItems.items[2].header").endsWith("Grid sorts"));
		assertEquals("http://localhost/news/tree.html", page.value("newsFeed.pageUrl"));
		page.set("newsFeed.gridItems.selectIndex", "1").invoke("newsFeed.onOpenLink");
		assertEquals("http://localhost/news/menu.html", page.value("newsFeed.pageUrl"));

		// the rows of the array are loaded page by page
		assertEquals("104", page.value("orders.items[4].number"));
		// Pages hold five rows: the first shows 100 to 104, a page down shows 105 on, and 10 rows
		// are then loaded.
		page.invoke("orders.onPageDown").synchronize();
		assertEquals("105", page.value("orders.items[0].number"));
		assertEquals("10", page.value("loaded"));
		page.invoke("orders.onLastPage");
		// Twelve rows, 100 to 111, give the last page a top index of 12 - 5 = 7, showing 107 to
		// 111, and hide the page down button.
		assertEquals("7", page.value("orders.topIndex"));
		assertEquals("111", page.value("orders.items[4].number"));
		assertEquals("false", page.value("orders.onPageDownVis"));

		// the pivot table sums per group; a click on a group's total folds the group
		String html = page.value("pivot.report.html");
		assertTrue(html, html.contains(">Total North</td>") && html.contains(">17.0</td>") && html.contains(">Apples</td>"));
		// Folding North keeps its row with the sum 17.0 but drops its product rows and its "Total
		// North" line, while South stays unfolded.
		page.set("pivot.report.selId", "3_TOTAL_0_North").invoke("pivot.report.onClick");
		html = page.value("pivot.report.html");
		assertTrue(html, html.contains(">North</td>\n<td") && html.contains(">17.0</td>") && html.contains(">Total South</td>"));
		assertFalse(html, html.contains(">Apples</td>") || html.contains(">Total North</td>"));
		page.m_client.removeSession();
	}

	@Test
	public void aMarkerAddedToTheMapIsCentredAndSelected() throws Exception
	{
		StringBuilder selected = new StringBuilder();
		GOOGLEMAP2Info map = new GOOGLEMAP2Info();
		// addMarker calls reactOnSelect of the new marker at once and records its id, 1 for the
		// first marker, as the last selected.
		map.addMarker(new GOOGLEMAP2Item("48.1", "11.5", false)
		{
			public void reactOnSelect() { selected.append("select ").append(getId()); }
			public void reactOnDrag() { }
			public void reactOnDeactivate() { }
		});
		assertEquals("select 1", selected.toString());
		assertEquals(Integer.valueOf(1), map.getLastSelectedMarkerId());
	}

	@Test
	public void pivotAveragesOverTheRowsOfEachGroup() throws Exception
	{
		PIVOTDataArray data = new PIVOTDataArray(new String[] { "Region", "Product", "Amount" }, new String[][] {
			{ "North", "Pears", "7" }, { "North", "Pears", "3" }, { "North", "Apples", "11" }, { "South", "Pears", "9" } });
		data.setGroupColumns(new int[] { 0, 1 });
		data.setDataColumns(new int[] { 2 });
		// Grouping by region and then product, with Amount as the only data column, averaged
		// instead of summed.
		PIVOTInfo pivot = new PIVOTInfo(null, data);
		pivot.setComputedValueType(PIVOTInfo.COMPUTE_AVERAGE);
		pivot.createPIVOT();
		// North Pears (7+3)/2, North (7+3+11)/3
		String html = pivot.getReport().getHtml();
		// 7.5 is the average of all four amounts, (7 + 3 + 11 + 9) / 4 = 30 / 4.
		assertTrue(html, html.contains(">5.0</td>") && html.contains(">7.0</td>") && html.contains(">7.5</td>"));
	}
}
