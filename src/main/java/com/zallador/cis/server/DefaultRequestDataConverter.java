package com.zallador.cis.server;

/**
 * The request data converter used when none is configured: the data is used as the servlet
 * container decoded it.
 */
public class DefaultRequestDataConverter extends RequestDataConverter
{
	protected String convert(String data, boolean isQueryString)
	{
		// Returns the data unchanged, for query strings and request bodies alike.
		return data;
	}
}
