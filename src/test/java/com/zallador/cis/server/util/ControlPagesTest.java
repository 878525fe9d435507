/*
 * Drives pages of the ctltest application and of the workplace through WebApp.Client, after
 * ControlPages.route() has run once before all tests. Each test opens one or more pages in one
 * client by adapter class and HTML path, sets properties, invokes methods and reads properties
 * back by path as strings. Pages opened by the same client share its session, which is how one
 * page sees what another did, and each test removes that session at its end.
 */
package com.zallador.cis.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zallador.cis.server.WebApp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Pages of the project that use the controls, driven through the Connector as the client
 * drives them (the tree of demoapps.EasyTreeAdapter is driven by DemoPagesTest).
 */
public class ControlPagesTest
{
	@BeforeClass
	public static void route() throws Exception
	{
		ControlPages.route();
	}

	@Test
	public void textGridShowsItsLines() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open("com.zallador.cis.test.ColoredTextGridAdapter", "/ctltest/ColoredTextGrid.html");
		assertEquals("Mustermann", page.value("lines[4].lastName"));
		assertEquals("color: #FF0000; font-weight: bold", page.value("lines[1].color"));
		// A line without a colour reports an empty string, not null.
		assertEquals("", page.value("lines[0].color"));
		client.removeSession();
	}

	@Test
	public void gridShowsTheSelectedMessage() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		// showMessages on the status bar test page creates the messages that the StatusbarOutput
		// page, opened next in the same session, lists.
		client.open(StatusbarTestAdapter.class.getName(), "/ctltest/StatusbarTest.html").invoke("showMessages");
		WebApp.Page page = client.open("com.zallador.cis.zzz.StatusbarOutputAdapter", "/ctltest/StatusbarOutput.html");
		assertEquals("Field missing", page.value("lines.items[1].message"));
		assertEquals("general/messageE.gif", page.value("lines.items[1].typeImage"));
		// The first message starts out selected, and the detail shows its text.
		assertEquals("true", page.value("lines.items[0].selected"));
		assertEquals("Saved", page.value("detailInfo"));

		page.set("lines.lastSelectedIndex", "1").invoke("showMessage");
		assertEquals("Field missing", page.value("detailInfo"));
		client.removeSession();
	}

	private static final String WORKPLACE = "/HTMLBasedGUI/com.zallador.cis.workplace.MFWorkplace.html";

	@Test
	public void workplaceMenuItemShowsItsTopics() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		// The workplace is opened with a bootstrap that provides a menu; the Activities page
		// opened afterwards in the same session shows that menu.
		WebApp.Page workplace = client.open("com.zallador.cis.workplace.MFWorkplaceAdapter", "", WORKPLACE,
			"bootstrapClassName=com.zallador.cis.workplace.MFDefaultBootstrapInfoProviderWithMenu");
		WebApp.Page page = client.open("com.zallador.cis.workplace.MFActivitiesAdapter", "/ctltest/Activities.html");
		assertEquals("CIS", page.value("menuData.topItems[0].text"));
		assertEquals("Development", page.value("menuData.topItems[0].subItems[1].text"));
		assertEquals("Purchasing", page.value("menuData.topItems[1].subItems[0].text"));

		// Invoking the menu item only sets the target value "refreshTopics"; the workplace's
		// buttons change once the test calls refresh.
		page.invoke("menuData.topItems[0].subItems[1].invoke");
		assertEquals("refreshTopics", page.value("cISAddons.targetValue"));
		workplace.invoke("refresh");
		assertEquals("Development", workplace.value("topButtons.items[0].text"));
		assertEquals("Documentation", workplace.value("bottomButtons.items[0].text"));
		client.removeSession();
	}

	@Test
	public void workplaceContextMenuCutsAndPastesANode() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open("com.zallador.cis.workplace.MFWorkplaceAdapter", "", WORKPLACE,
			"defaultContentPage=/HTMLBasedGUI/empty.html");
		assertEquals("Control Overview", page.value("nodes.items[3].text"));
		// The selected index is set first so the context menu refers to node 3; item 4, which
		// pastes, is inactive while nothing has been cut.
		page.set("nodes.selectedIndex", "3").invoke("nodes.items[3].reactOnContextMenuRequest");
		assertEquals("Cut", page.value("cISAddons.popupMenu.items[3].text"));
		assertEquals("true", page.value("cISAddons.popupMenu.items[4].inactive"));
		page.invoke("cISAddons.popupMenu.items[3].reactOnSelect");
		// Cutting removes node 3, so the node that followed it moves up to index 3.
		assertEquals("Combo Box", page.value("nodes.items[3].text"));
		// the chosen menu is not shown again
		assertNull(page.value("cISAddons.popupMenu.items[3].text"));

		// the cut node is pasted into the folder "Chart Controls"
		assertEquals("Chart Controls", page.value("nodes.items[15].text"));
		page.set("nodes.selectedIndex", "15").invoke("nodes.items[15].reactOnContextMenuRequest");
		assertEquals("false", page.value("cISAddons.popupMenu.items[4].inactive"));
		// With the cut node held, item 4 is active for the folder; the pasted node appears below
		// the folder at level 1.
		page.invoke("cISAddons.popupMenu.items[4].reactOnSelect");
		assertEquals("Control Overview", page.value("nodes.items[17].text"));
		assertEquals("1", page.value("nodes.items[17].level"));
		client.removeSession();
	}

	@Test
	public void activityTabsAreSelectedAndClosed() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		client.open("com.zallador.cis.workplace.MFWorkplaceAdapter", "", WORKPLACE, "defaultContentPage=/HTMLBasedGUI/empty.html");
		WebApp.Page page = client.open("com.zallador.cis.workplace.MFActivitiesAdapter", "/ctltest/Activities.html");
		// Each show method opens a tab, and the last one opened, at index 2, is selected.
		page.invoke("showDemoHelloWorld").invoke("showDemoDBQuery").invoke("showDemoChartOverview");
		assertEquals("DBQuery Control", page.value("activities2.items[1].name"));
		assertEquals("2", page.value("activities2.selIndex"));

		page.set("activities2.selIndex", "1").invoke("activities2.onSelect");
		assertEquals("1", page.value("activities2.selIndex"));
		// the closed tab leaves the strip
		page.set("activities2.delIndex", "1").invoke("activities2.onClose");
		assertEquals("SVG Charts", page.value("activities2.items[1].name"));
		assertEquals(null, page.value("activities2.items[2].name"));
		client.removeSession();
	}

	/** Closing a tab before the selected one keeps that tab and its page selected. */
	@Test
	public void closingAnEarlierTabKeepsTheSelectedTab() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		client.open("com.zallador.cis.workplace.MFWorkplaceAdapter", "", WORKPLACE, "defaultContentPage=/HTMLBasedGUI/empty.html");
		WebApp.Page page = client.open("com.zallador.cis.workplace.MFActivitiesAdapter", "/ctltest/Activities.html");
		page.invoke("showDemoHelloWorld").invoke("showDemoDBQuery").invoke("showDemoChartOverview");
		page.set("activities2.selIndex", "1").invoke("activities2.onSelect");

		// Closing tab 0 moves the DBQuery tab from index 1 to 0, and selIndex follows from 1 to 0.
		page.set("activities2.delIndex", "0").invoke("activities2.onClose");
		assertEquals("DBQuery Control", page.value("activities2.items[0].name"));
		assertEquals("0", page.value("activities2.selIndex"));
		client.removeSession();
	}
}
