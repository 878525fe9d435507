package com.zallador.cis.adapter;

import commonj.sdo.DataObject;

import java.util.Map;

/**
 * Invoke class of the NDO page ndotest/NdoHello, as an application writes it: sayHello greets
 * the name of the page data; useGerman answers the date format of the session info that the
 * server sent in the header and switches the session to German settings.
 */
public class HelloProcessor implements IMethodProcessor
{
	public void init(Map properties)
	{
	}

	public DataObject doProcess(DataObject request, IMethodProcessorContext context)
	{
		DataObject data = request.getDataObject("data");
		DataObject sessioninfo = request.getDataObject("header/sessioninfo");
		String method = request.getString("header/method");
		// Methods are matched by exact name; any other method returns the request unchanged.
		if ("sayHello".equals(method))
			data.setString("result", "Hello world, " + data.getString("name") + "!");
		if ("useGerman".equals(method))
		{
			// Read before the settings change, so the result shows the date format the server sent
			// in the header.
			data.setString("result", sessioninfo.getString("dateformat"));
			sessioninfo.setString("language", "de");
			sessioninfo.setString("decsep", ",");
			sessioninfo.setBoolean("emfm", true);
		}
		// The same request object carries the changed data and session info back.
		return request;
	}
}
