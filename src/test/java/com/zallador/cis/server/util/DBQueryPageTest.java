package com.zallador.cis.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zallador.cis.server.WebApp;

import org.junit.Test;

/**
 * A DBQUERY control lists the rows of an HSQLDB table through the Connector, sorted as its
 * columns say, and its filter narrows them.
 */
public class DBQueryPageTest
{
	@Test
	public void queryListsRowsAndFilterNarrowsThem() throws Exception
	{
		ControlPages.route();
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open(DBQueryTestAdapter.class.getName(), "/ctltest/DBQueryTest.html");
		assertNull(page.value("query.resultSet.items[0].NAME"));

		page.invoke("query.onExecuteQuery");
		assertEquals("4", page.value("query.resultSet.size"));
		// the AGE column is sorted descending
		assertEquals("Jones 52, Smythe 41, Bob 35, Smith 25", rows(page, 4));
		assertEquals("S", page.value("messageType"));

		page.set("query.filters.items[0].value", "Sm*").invoke("query.onExecuteQuery");
		assertEquals("2", page.value("query.resultSet.size"));
		assertEquals("Smythe 41, Smith 25", rows(page, 2));

		page.set("query.filters.items[0].value", "Bob||Jones").invoke("query.onExecuteQuery");
		assertEquals("Jones 52, Bob 35", rows(page, 2));
		client.removeSession();
	}

	private static String rows(WebApp.Page page, int count)
	{
		String rows = "";
		for (int i = 0; i < count; i++)
		{
			rows += (i == 0 ? "" : ", ") + page.value("query.resultSet.items[" + i + "].NAME") + " "
				+ page.value("query.resultSet.items[" + i + "].AGE");
		}
		return rows;
	}
}
