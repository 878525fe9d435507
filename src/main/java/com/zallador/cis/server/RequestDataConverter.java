package com.zallador.cis.server;

import com.zallador.cis.server.util.DelegateError;

/**
 * Converts the data of a request (parameter values, query strings) before the start servlets
 * use it. The converter class is named by the cisconfig attribute "requestdataconverter"
 * (DefaultRequestDataConverter if none is set).
 */
public abstract class RequestDataConverter
{
	private static RequestDataConverter s_converter;

	/**
	 * @param data a parameter value or, with isQueryString, a whole query string
	 */
	public static String convertString(String data, boolean isQueryString)
	{
		return findConverter().convert(data, isQueryString);
	}

	/**
	 * Synchronized so that concurrent first calls create only one converter.
	 */
	private static synchronized RequestDataConverter findConverter()
	{
		if (s_converter == null)
		{
			try
			{
				// The configured class needs a public no-argument constructor.
				s_converter = (RequestDataConverter) Class.forName(CISConfig.getInstance().getRequestDataConverter())
						.newInstance();
			}
			catch (Exception e)
			{
				// Nothing is stored on failure, so the next call tries to load the class again.
				throw new DelegateError(e);
			}
		}
		return s_converter;
	}

	protected abstract String convert(String data, boolean isQueryString);
}
