package com.zallador.cis.adapter;

import com.zallador.cis.adapter.ndo.NDOGraph;
import com.zallador.cis.adapter.sdo.HeaderType;

import commonj.sdo.DataObject;

/**
 * State of one NDO page: its NDO graph with the page data and the header of the last call.
 */
public interface IPageContext
{
	public String getPageName();

	public String getProjectName();

	public NDOGraph getNDO();

	public IApplicationContext getApplicationContext();

	/**
	 * Returns the data part of the page's SDO, null if it is not set.
	 */
	public DataObject getXCIData();

	/**
	 * Header of the last call, with session id, method name, query and session info as
	 * PageContext.setupHeader writes them.
	 */
	public HeaderType getXCIHeader();

	/**
	 * Returns the trailer part of the page's SDO (messages, navigation, valid values).
	 */
	public DataObject getXCITrailer();
}
