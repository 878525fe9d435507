package com.zallador.cis.server;

/**
 * Management of the pages that are created at runtime from an XML layout within a session.
 */
public interface IDynamicPageMgmt
{
	public void addDynamicPage(String xml, String pageName, String appName);

	public DPMDynamicPageInfo getDynamicPageInfo(String pageName);

	/**
	 * InteractionModel.setPageFileName recognizes these URLs by 'StartDynamicPage?' and
	 * 'PAGENAME='.
	 */
	public String createURLString(String pageName);
}
