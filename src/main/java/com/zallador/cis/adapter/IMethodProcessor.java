package com.zallador.cis.adapter;

import commonj.sdo.DataObject;

import java.util.Map;

/**
 * Java class processing the methods of an NDO page (the page's invoke class). It gets the
 * page data as SDO and returns the new page data.
 */
public interface IMethodProcessor
{
	/**
	 * Called once after the processor was created, with the properties of the page's service.
	 */
	public void init(Map properties);

	/**
	 * Processes the method named in the header of the request and returns the response.
	 */
	public DataObject doProcess(DataObject request, IMethodProcessorContext context);
}
