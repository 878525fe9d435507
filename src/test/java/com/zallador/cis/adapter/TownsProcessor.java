package com.zallador.cis.adapter;

import commonj.sdo.DataObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Invoke class of the NDO page ndotest/NdoGrid, as an application writes it: xciInit fills the
 * valid values of the country combo; findTowns fills the grid with the towns of the chosen
 * country; showTown names the town of the selected row.
 */
public class TownsProcessor implements IMethodProcessor
{
	/** The page context of the last call, for tests that work on the page's NDO graph. */
	static IPageContext s_page;

	public void init(Map properties)
	{
	}

	public DataObject doProcess(DataObject request, IMethodProcessorContext context)
	{
		// Kept in a static field so a test can reach the page's NDO graph after the call returns.
		s_page = context.getPageContext();
		DataObject data = request.getDataObject("data");
		String method = request.getString("header/method");
		if ("xciInit".equals(method))
		{
			add(data, "countries", "id", "DE", "name", "Germany");
			add(data, "countries", "id", "FR", "name", "France");
		}
		if ("findTowns".equals(method))
		{
			// Emptied first so a repeated findTowns replaces the rows instead of adding to them. A
			// country other than DE or FR leaves the grid empty.
			data.getList("towns").clear();
			if ("DE".equals(data.getString("country")))
			{
				add(data, "towns", "name", "Berlin", "inhabitants", "3645000");
				add(data, "towns", "name", "Hamburg", "inhabitants", "1841000");
			}
			if ("FR".equals(data.getString("country")))
				add(data, "towns", "name", "Paris", "inhabitants", "2161000");
		}
		if ("showTown".equals(method))
		{
			// Reset first so that no selected row gives "". If several rows are selected, the last
			// one in list order wins.
			data.setString("result", "");
			for (Iterator it = data.getList("towns").iterator(); it.hasNext();)
			{
				DataObject town = (DataObject) it.next();
				if (town.getBoolean("selected"))
					data.setString("result", town.getString("name"));
			}
		}
		return request;
	}

	/**
	 * Creates a new item in the named many-valued property of data and sets two string properties
	 * on it.
	 */
	private static void add(DataObject data, String list, String p1, String v1, String p2, String v2)
	{
		DataObject item = data.createDataObject(list);
		item.setString(p1, v1);
		item.setString(p2, v2);
	}
}
