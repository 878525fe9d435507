package com.zallador.cis.onlinehelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallador.cis.server.WebApp;

import java.util.Map;

import org.junit.Test;

/** A page asks for the online help of a help id and the browser gets the help page. */
public class OnlineHelpTest
{
	@Test
	public void helpPageOfThePageIsFoundAndServed() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open("com.zallador.cis.demo.DemoDYNAVISModel", "/cisdemos/DEMO_DemoDYNAVIS.html");
		page.set("param2", "DEMO_DemoDYNAVIS").invoke("reactOnHelpRequestForHelpId");
		String url = page.value("cISAddons.targetValue");
		// The URL uses the English help folder, since the session has no language set.
		assertEquals("../cisdemos/help/en/DEMO_DemoDYNAVIS.html", url);
		// substring(2) drops the leading "..", leaving "/cisdemos/help/...".
		WebApp.Answer help = WebApp.get(url.substring(2), Map.of());
		assertEquals(200, help.m_status);
		assertTrue(help.m_body, help.m_body.contains("<h1>Dynamic Visibility</h1>"));
		client.removeSession();
	}
}
