package com.zallador.cis.xmldata;

import com.zallador.cis.server.IAdapter;
import com.zallador.cis.server.IDynamicAccess;

/**
 * Reads the XML data files of the pages (the default values of their properties) and
 * gives access to them. The implementation class is named in the configuration, see
 * XMLDataManagerFactory.
 */
public interface IXMLDataManager
{
	/**
	 * Returns the XML data of the adapter's page for the adapter's XML data mode.
	 */
	public IDynamicAccess findXMLData(IAdapter adapter);

	/**
	 * Returns the XML data of the adapter's page for the mode.
	 */
	public IDynamicAccess findXMLData(IAdapter adapter, String mode);

	/**
	 * Drops all data read before, so the files are read again.
	 */
	public void refreshBuffers();

	/**
	 * Drops the data read for the subsession.
	 */
	public void removeXMLData(String subsessionId);
}
