package com.zallador.cis.server.util;

import static org.junit.Assert.assertEquals;

import com.zallador.cis.server.WebApp;

import org.junit.Test;

/**
 * Pages of the project that use the control runtime, driven through the Connector as the
 * client drives them.
 */
public class ControlPagesTest
{
	@Test
	public void treeNodeIsOpened() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open("com.zallador.cis.demoapps.EasyTreeAdapter", "/cisdemos/EasyTree.html");
		System.out.println(client.m_lastError);
		System.out.println(client.m_lastData);
		client.removeSession();
	}
}
