package com.zallador.cis.demo;

import static org.junit.Assert.assertEquals;

import com.zallador.cis.server.WebApp;

import org.junit.Test;

/** Job 16: the demo pages driven through the Connector. */
public class DemoPagesTest
{
	@Test
	public void explore() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page tree = client.open("com.zallador.cis.demoapps.EasyTreeAdapter", "/cisdemos/EasyTree.html");
		System.out.println("ERR " + client.m_lastError);
		for (String k : tree.m_values.keySet()) if (k.endsWith(".text") || k.endsWith(".opened")) System.out.println("TREE " + k + "=" + tree.m_values.get(k));
		tree.set("treeGridInfo.items[2].opened", "1").synchronize();
		for (String k : tree.m_lastValues.keySet()) System.out.println("TREE2 " + k + "=" + tree.m_lastValues.get(k));
		WebApp.Page err = client.open("com.zallador.cis.workplace.ErrorReactionAdapter", "/HTMLBasedGUI/com.zallador.cis.workplace.ErrorReaction.html");
		System.out.println("STACK " + err.value("stackTrace"));
		WebApp.Page list = client.open("com.zallador.cis.demo.address.AddressListModel", "/cisdemos/com.zallador.cis.demo.demooverview.html");
		list.invoke("search");
		list.set("lines[0].selected", "true").invoke("editSelected");
		System.out.println("VALUES " + list.m_lastValues + client.m_lastError);
		WebApp.Page detail = client.open("com.zallador.cis.demo.address.AddressModel", "/cisdemos/com.zallador.cis.demo.demodetail.html");
		System.out.println("VALUES " + detail.m_values);
	}
}
