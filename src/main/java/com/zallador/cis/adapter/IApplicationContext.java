package com.zallador.cis.adapter;

/**
 * Context of all NDO pages of one subsession.
 */
public interface IApplicationContext
{
	/**
	 * Returns the session parameters (date, time and number formats) shared by the pages.
	 */
	public SessionParams getSessionParams();

	/**
	 * Returns the URL of the page last shown for the page id, null if there is none.
	 */
	public String getPageInfo(String pageId);
}
