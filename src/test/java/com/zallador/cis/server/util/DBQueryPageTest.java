package com.zallador.cis.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zallador.cis.server.Params;
import com.zallador.cis.server.WebApp;

import java.io.File;

import org.junit.Test;

/**
 * A DBQUERY control lists the rows of an HSQLDB table through the Connector, sorted as its
 * columns say, and its filter narrows them. DBCOMBO, DBFIELD and DBCHECKBOX controls offer the
 * values of their value help tables and narrow the query; a variant of the query is saved and
 * chosen again.
 */
public class DBQueryPageTest
{
	@Test
	public void queryListsRowsAndFilterNarrowsThem() throws Exception
	{
		ControlPages.route();
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open(DBQueryTestAdapter.class.getName(), "/ctltest/DBQueryTest.html");
		// The query has not run yet, because init turns off execution on load, so the result set
		// has no rows.
		assertNull(page.value("query.resultSet.items[0].NAME"));

		page.invoke("query.onExecuteQuery");
		assertEquals("4", page.value("query.resultSet.size"));
		// the AGE column is sorted descending
		assertEquals("Jones 52, Smythe 41, Bob 35, Smith 25", rows(page, 4));
		assertEquals("S", page.value("messageType"));
		assertEquals("Lines read from the database: 4", page.value("messageShortText"));

		// A filter value without an operator is a pattern. "Sm*" matches Smith and Smythe, and the
		// AGE sort still puts Smythe 41 first.
		page.set("query.filters.items[0].value", "Sm*").invoke("query.onExecuteQuery");
		assertEquals("2", page.value("query.resultSet.size"));
		assertEquals("Smythe 41, Smith 25", rows(page, 2));

		// "||" separates including lines, which are ORed: Bob or Jones.
		page.set("query.filters.items[0].value", "Bob||Jones").invoke("query.onExecuteQuery");
		assertEquals("Jones 52, Bob 35", rows(page, 2));
		// Each test leaves no session behind for the next one.
		client.removeSession();
	}

	@Test
	public void dbControlsNarrowTheQueryAndVariantIsSavedAndChosenAgain() throws Exception
	{
		ControlPages.route();
		// Deleted before and after the test so that a default variant saved by an earlier run
		// cannot set the filter that the check of a new session reads.
		File variants = new File(Params.getWebDirectoryNameWS(Params.getWebAppContextPath()), "report/DBControlsTest_null.xml");
		variants.delete();
		try
		{
			WebApp.Client client = new WebApp.Client();
			WebApp.Page page = client.open(DBQueryTestAdapter.class.getName(), "/ctltest/DBControlsTest.html");
			assertEquals("FR", page.value("country.options[1].id"));
			assertEquals("UK", page.value("country.options[2].name"));

			// a variant with the filter value is saved as default, left and chosen again
			page.set("query.filters.items[0].value", "Sm*").invoke("query.onVariantSave");
			// onVariantSave opens the save popup. Its onOK stores the variant that the page shows
			// after synchronize.
			WebApp.Page save = client.open("com.zallador.cis.popups.PopupDBQueryVariantInfoSaveModel", "/HTMLBasedGUI/popupdbqueryvariantinfosave.html");
			save.set("name", "Smiths").set("isDefault", "true").invoke("onOK");
			assertEquals("Smiths", page.synchronize().value("query.variantName"));
			// Clearing the variant name empties the filter it had set.
			page.set("query.variantName", "").synchronize();
			assertEquals("", page.value("query.filters.items[0].value"));
			page.set("fieldProperty", "query.variantName").invoke("openIdValueCombo");
			WebApp.Page help = client.open(ValidValuesRequestModel.class.getName(), "/HTMLBasedGUI/validvaluesrequest.html");
			// The second line of the variant value help is Smiths, the variant saved above.
			help.set("idValueLines.items[1].selected", "true").invoke("select");
			page.synchronize().invoke("query.onExecuteQuery");
			assertEquals("Smiths", page.value("query.variantName"));
			assertEquals("Smythe 41, Smith 25", rows(page, 2));

			// the value help of the DBFIELD: its table's values with their descriptions
			page.set("fieldProperty", "city.value").invoke("openIdValueHelp");
			help = client.open(ValidValuesRequestModel.class.getName(), "/HTMLBasedGUI/validvaluesrequest.html");
			// valuesCSV joins a city with its country, separated by ";".
			assertEquals("Paris;FR", help.value("idValueLines.items[3].valuesCSV"));
			help.set("idValueLines.items[3].selected", "true").invoke("select");
			assertEquals("Paris", page.synchronize().value("city.value"));

			// The filter "Sm*" from the variant and the city Paris are still set. Country FR, city
			// Paris and Sm* leave only Smythe.
			page.set("country.value", "FR").invoke("onSearch");
			assertEquals("Smythe 41", rows(page, Integer.parseInt(page.value("query.resultSet.size"))));
			// Only country FR and active are left: Jones, the one French person with ACTIVE '1'.
			page.set("city.value", "").set("active.value", "true").set("query.filters.items[0].value", "").invoke("onSearch");
			assertEquals("Jones 52", rows(page, Integer.parseInt(page.value("query.resultSet.size"))));

			// a new session starts with the default variant
			page = new WebApp.Client().open(DBQueryTestAdapter.class.getName(), "/ctltest/DBControlsTest.html");
			assertEquals("Sm*", page.value("query.filters.items[0].value"));
		}
		finally
		{
			variants.delete();
		}
	}

	/**
	 * Joins "NAME AGE" of the first count rows with ", ", as in "Smythe 41, Smith 25".
	 */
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
