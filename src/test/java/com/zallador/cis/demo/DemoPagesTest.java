/*
 * JUnit tests that drive the demo, test and zzz adapters through WebApp.Client, the same way the
 * browser client would. A page is opened by adapter class and URL; set, invoke and synchronize
 * change it, and value reads a property back as a string, or null when it is absent. Several pages
 * opened on one client share its session, so one page's action shows up on another after it is
 * synchronized. Each test ends by removing its session.
 */
package com.zallador.cis.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.WebApp;

import java.io.File;

import org.junit.Test;

/** The demo pages driven through the Connector as the client drives them. */
public class DemoPagesTest
{
	/**
	 * Adapter classes for the address list and the address detail page, which the lifecycle test
	 * opens side by side.
	 */
	private static final String LIST = "com.zallador.cis.demo.address.AddressListModel";
	private static final String DETAIL = "com.zallador.cis.demo.address.AddressModel";

	/**
	 * One address goes through a full round trip: it is created, saved to a file, found, edited,
	 * saved again and removed. The steps depend on each other and must keep this order.
	 */
	@Test
	public void addressesAreSearchedCreatedEditedSavedAndRemoved() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page list = client.open(LIST, "/cisdemos/com.zallador.cis.demo.demooverview.html");
		list.invoke("search");
		assertEquals("Hopper", list.value("lines[0].lastName"));
		// With no line selected, remove only reports a message.
		list.invoke("removeSelected");
		assertEquals("Please select the address to be removed.", list.value("messageShortText"));

		list.invoke("createAddress");
		assertEquals("com.zallador.cis.demo.demodetail.html", list.value("nextPage"));
		WebApp.Page detail = client.open(DETAIL, "/cisdemos/com.zallador.cis.demo.demodetail.html");
		detail.set("lastName", "Lovelace").set("town", "London").invoke("save");
		// Without a first name, save fails with MT_ERROR and the German validation text.
		assertEquals(Adapter.MT_ERROR, detail.value("messageType"));
		assertEquals("Bitte alle Felder eingeben", detail.value("messageShortText"));
		detail.set("firstName", "Ada").invoke("save");
		assertEquals(Adapter.MT_SUCCESS, detail.value("messageType"));
		String message = detail.value("messageShortText");
		// The saved file name is cut from the message between its fixed prefix and its last
		// character. For example, "The address was saved in file a.xml." gives "a.xml".
		String fileName = message.substring("The address was saved in file ".length(), message.length() - 1);
		assertTrue(new File(fileName).exists());

		// The filter "Love" matches only the new address, so there is no second line.
		list.set("lastName", "Love").invoke("search");
		assertEquals("Ada", list.value("lines[0].firstName"));
		assertEquals(null, list.value("lines[1].firstName"));
		list.set("lines[0].selected", "true").invoke("editSelected");
		assertEquals("com.zallador.cis.demo.demodetail.html", list.value("nextPage"));
		// The detail page picks up the address chosen by editSelected only after it is
		// synchronized.
		detail.synchronize();
		assertEquals("London", detail.value("town"));
		detail.set("town", "Marylebone").invoke("save");
		list.invoke("search");
		assertEquals("Marylebone", list.value("lines[0].town"));

		list.set("lines[0].selected", "true").invoke("removeSelected");
		// Removing the address deletes its file and empties the list.
		assertFalse(new File(fileName).exists());
		assertEquals(null, list.value("lines[0].firstName"));
		client.removeSession();
	}

	@Test
	public void absoluteLayoutShowsTheTrafficLightsOfItsFactories() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open("com.zallador.cis.demo.AbsoluteDemoAdapter", "/cisdemos/DEMO_AbsoluteDemo.html");
		assertEquals("images/abstlyellow.gif", page.value("imgFactory1"));
		assertEquals("images/abstlred.gif", page.value("imgFactory2"));
		page.set("kfFactory2", "30000").set("kfFactory3", "4000").synchronize();
		assertEquals("images/abstlgreen.gif", page.value("imgFactory2"));
		assertEquals("images/abstlyellow.gif", page.value("imgFactory3"));
		// Compared as text, the total carries the ".0" of a double.
		assertEquals("39000.0", page.value("kfCenter"));
		assertEquals("images/abstlgreen.gif", page.value("imgCenter"));
		page.invoke("showCenterDetails");
		assertEquals("com.zallador.cis.demo.demohelloworld.html", page.value("cISAddons.popupURL"));
		client.removeSession();
	}

	/**
	 * visible starts false, turns true for United States and turns false again for Germany with
	 * Hesse.
	 */
	@Test
	public void dynamicVisibilityFollowsTheCountry() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open("com.zallador.cis.demo.DemoDYNAVISModel", "/cisdemos/DEMO_DemoDYNAVIS.html");
		assertEquals("false", page.value("visible"));
		page.set("country", "United States").synchronize();
		assertEquals("true", page.value("visible"));
		page.set("country", "Germany").set("state", "Hesse").synchronize();
		assertEquals("false", page.value("visible"));
		client.removeSession();
	}

	/**
	 * Steps of 500: 1000 plus one increment gives 1500, and two decrements give 500. stopTimer
	 * sets the interval to 0.
	 */
	@Test
	public void timerIntervalIsChanged() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open("com.zallador.cis.demo.DemoTimerAdapter", "/cisdemos/DEMO_DemoTimer.html");
		assertEquals("1000", page.value("interval"));
		assertTrue(page.value("serverTime").length() > 0);
		page.invoke("incrementTimer");
		assertEquals("1500", page.value("interval"));
		page.invoke("decrementTimer").invoke("decrementTimer");
		assertEquals("500", page.value("interval"));
		page.invoke("stopTimer");
		assertEquals("0", page.value("interval"));
		client.removeSession();
	}

	/**
	 * showDetails raises refreshInnerPage, and the next synchronize of the outer page lowers it
	 * again.
	 */
	@Test
	public void outerPageFillsItsInnerPage() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page outer = client.open("com.zallador.cis.demo.OuterPageAdapter", "/cisdemos/DEMO_OuterPage.html");
		assertEquals("/HTMLBasedGUI/com.zallador.cis.demo.demoinnerpage.html", outer.value("innerPage"));
		outer.set("article", "4711").invoke("showDetails");
		assertEquals("true", outer.value("refreshInnerPage"));
		WebApp.Page inner = client.open("com.zallador.cis.demo.InnerPageAdapter", outer.value("innerPage"));
		assertEquals("Name of 4711", inner.value("name"));
		assertEquals("800", inner.value("netWeight"));
		outer.synchronize();
		assertEquals("false", outer.value("refreshInnerPage"));
		client.removeSession();
	}

	/**
	 * Each step is 20. From 100, increase gives 120 for width and height, moveRight makes x 120
	 * and moveUp makes y 80. The reverse steps return all of them to 100.
	 */
	@Test
	public void iconIsMovedAndResized() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open("com.zallador.cis.demo.MovingIconsAdapter", "/cisdemos/DEMO_MovingIcons.html");
		page.invoke("increase").invoke("moveRight").invoke("moveUp");
		assertEquals("120", page.value("width"));
		assertEquals("120", page.value("height"));
		assertEquals("120", page.value("x"));
		assertEquals("80", page.value("y"));
		page.invoke("decrease").invoke("moveLeft").invoke("moveDown");
		assertEquals("100", page.value("width"));
		assertEquals("100", page.value("x"));
		assertEquals("100", page.value("y"));
		client.removeSession();
	}

	/**
	 * Toggling item 2 sets opened from 0 to 1 and counts one toggle; selecting item 1 counts one
	 * select.
	 */
	@Test
	public void easyTreeNodesAreToggledAndSelected() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open("com.zallador.cis.demoapps.EasyTreeAdapter", "/cisdemos/EasyTree.html");
		assertEquals("Top", page.value("treeGridInfo.items[0].text"));
		assertEquals("Sub 2", page.value("treeGridInfo.items[2].text"));
		assertEquals("0", page.value("treeGridInfo.items[2].opened"));
		page.invoke("treeGridInfo.items[2].toggle");
		assertEquals("1", page.value("treeGridInfo.items[2].opened"));
		assertEquals("1", page.value("treeGridInfo.items[2].toggleCount"));
		page.invoke("treeGridInfo.items[1].select");
		assertEquals("1", page.value("treeGridInfo.items[1].selectCount"));
		client.removeSession();
	}

	/**
	 * Opened by the class name of DemoDYNAVISAdapter, whose name selects the DemoDYNAVIS demo.
	 * Properties of the nested address are reached by the "address." prefix, and clearAddress
	 * empties them.
	 */
	@Test
	public void demoPageShowsItsDescriptionAndLayoutAndClearsTheLibraryAddress() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		// no access file for the page: all properties are sent, also those of the address
		WebApp.Page page = client.open(DemoDYNAVISAdapter.class.getName(), "/cisdemos/DemoAddress.html");
		assertTrue(page.value("demoDescription").contains("<h1>Dynamic Visibility</h1>"));
		assertTrue(page.value("demoXMLLayout").contains("\n   <page model=\"com.zallador.cis.demo.DemoDYNAVISModel\">\n      <titlebar"));
		page.invoke("onDisplayDemoXMLLayout");
		// Showing the XML layout hides the description.
		assertEquals("false", page.value("isDemoDescriptionVisible"));
		assertEquals("true", page.value("isDemoXMLLayoutVisible"));

		page.set("address.firstName", "Ada").set("address.town", "London").synchronize();
		assertEquals("London", page.value("address.town"));
		page.invoke("address.clearAddress");
		assertEquals("", page.value("address.firstName"));
		assertEquals("", page.value("address.town"));
		client.removeSession();
	}

	/**
	 * Three small test adapters are checked one after another, each through a single action and
	 * the property it changes.
	 */
	@Test
	public void testAdaptersAnswerTheirActions() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page portlet = client.open("com.zallador.cis.test.PortletInfoAdapter", "/cisdemos/PortletInfo.html");
		portlet.set("portletConfig", "config").invoke("onRefresh");
		assertEquals("Not running as portlet.", portlet.value("portletConfig"));
		assertEquals("Not running as portlet.", portlet.value("portletSession"));
		WebApp.Page status = client.open("com.zallador.cis.test.StatusTestAdapter", "/cisdemos/StatusTest.html");
		assertEquals("", status.value("displayStatus"));
		status.invoke("switchToEDIT");
		assertEquals("EDIT", status.value("displayStatus"));
		WebApp.Page icon = client.open("com.zallador.cis.test.VisibleIconAdapter", "/cisdemos/VisibleIcon.html");
		icon.invoke("hideIcon");
		assertEquals("false", icon.value("iconVisible"));
		icon.invoke("showIcon");
		assertEquals("true", icon.value("iconVisible"));
		client.removeSession();
	}

	/**
	 * The workplace, its activities and a logon page share one session, and the logon runs in sub
	 * session "2" of a second client. The activities stay empty until logon succeeds. The admin
	 * page switches the global CISConfig flag, which is left false afterwards.
	 */
	@Test
	public void zzzPagesAnswerTheirActions() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		client.open("com.zallador.cis.workplace.MFWorkplaceAdapter", "", "/HTMLBasedGUI/com.zallador.cis.workplace.MFWorkplace.html",
			"defaultContentPage=/HTMLBasedGUI/empty.html");
		WebApp.Page activities = client.open("com.zallador.cis.workplace.MFActivitiesAdapter", "/ctltest/Activities.html");
		// the logon page blocks the workplace's navigation until its logon ends its own sub session
		WebApp.Page logon = new WebApp.Client(client.m_sessionId, "2").open("com.zallador.cis.zzz.LogonModel", "/cisdemos/Logon.html");
		activities.invoke("showDemoHelloWorld");
		// Before logon, the activities list has no first item.
		assertEquals(null, activities.value("activities2.items[0].name"));
		logon.invoke("logon");
		assertEquals("Please enter a user name.", logon.value("messageShortText"));
		logon.set("user", "ada").set("direction", "rtl").invoke("switchToDDMMYYYY");
		// With rtl direction, switchToDDMMYYYY shows the order as "YYYY/MM/DD".
		assertEquals("YYYY/MM/DD", logon.value("dateDisplay"));
		logon.invoke("logon");
		activities.invoke("showDemoHelloWorld");
		assertEquals("Hello World!", activities.value("activities2.items[0].name"));

		WebApp.Page admin = client.open("com.zallador.cis.zzz.AdminCisconfigAdapter", "/cisdemos/AdminCisconfig.html");
		admin.invoke("onUsePagePopupTrue");
		assertTrue(CISConfig.getInstance().isUsePagePopup());
		admin.invoke("onUsePagePopupFalse");
		assertFalse(CISConfig.getInstance().isUsePagePopup());
		WebApp.Page empty = client.open("com.zallador.cis.zzz.EmptyModel", "/HTMLBasedGUI/empty.html");
		assertEquals("true", empty.value("cISAddons.suppressFocusManagement"));
		client.removeSession();
	}
}
