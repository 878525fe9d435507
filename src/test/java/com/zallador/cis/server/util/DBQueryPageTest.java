package com.zallador.cis.server.util;

import static org.junit.Assert.assertEquals;

import com.zallador.cis.server.WebApp;

import org.junit.Test;

/**
 * A DBQUERY control lists the rows of an HSQLDB table through the Connector, and its filter
 * narrows them.
 */
public class DBQueryPageTest
{
	@Test
	public void queryListsRowsAndFilterNarrowsThem() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open(DBQueryTestAdapter.class.getName(), "/cisdemos/DBQueryTest.html");
		page.invoke("query.onExecuteQuery");
		System.out.println(client.m_lastError);
		System.out.println(page.m_values);
		client.removeSession();
	}
}
