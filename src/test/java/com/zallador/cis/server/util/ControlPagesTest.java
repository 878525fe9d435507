package com.zallador.cis.server.util;

import static org.junit.Assert.assertEquals;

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
		assertEquals("", page.value("lines[0].color"));
		client.removeSession();
	}

	@Test
	public void gridShowsTheSelectedMessage() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		client.open(StatusbarTestAdapter.class.getName(), "/ctltest/StatusbarTest.html").invoke("showMessages");
		WebApp.Page page = client.open("com.zallador.cis.zzz.StatusbarOutputAdapter", "/ctltest/StatusbarOutput.html");
		assertEquals("Field missing", page.value("lines.items[1].message"));
		assertEquals("general/messageE.gif", page.value("lines.items[1].typeImage"));
		assertEquals("true", page.value("lines.items[0].selected"));
		assertEquals("Saved", page.value("detailInfo"));

		page.set("lines.lastSelectedIndex", "1").invoke("showMessage");
		assertEquals("Field missing", page.value("detailInfo"));
		client.removeSession();
	}

	@Test
	public void workplaceShowsItsMenu() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page workplace = client.open("com.zallador.cis.workplace.MFWorkplaceAdapter", "", "/ctltest/Workplace.html",
			"bootstrapClassName=com.zallador.cis.workplace.MFDefaultBootstrapInfoProviderWithMenu");
		WebApp.Page page = client.open("com.zallador.cis.workplace.MFActivitiesAdapter", "/ctltest/Activities.html");
		assertEquals("CIS", page.value("menuData.topItems[0].text"));
		assertEquals("Development", page.value("menuData.topItems[0].subItems[1].text"));
		assertEquals("Purchasing", page.value("menuData.topItems[1].subItems[0].text"));

		// the item "Development" shows its topics in the workplace; a button of the button list switches the topic
		page.invoke("menuData.topItems[0].subItems[1].invoke");
		assertEquals("refreshTopics", page.value("cISAddons.targetValue"));
		workplace.invoke("refresh");
		assertEquals("Development", workplace.value("topButtons.items[0].text"));
		assertEquals("Documentation", workplace.value("bottomButtons.items[0].text"));
		workplace.invoke("bottomButtons.items[0].execute");
		assertEquals("Documentation", workplace.value("topButtons.items[1].text"));
		assertEquals("true", workplace.value("topButtons.items[1].selected"));
		assertEquals(null, workplace.value("bottomButtons.items[0].text"));
		client.removeSession();
	}
}
