package com.zallador.cis.server;

import java.util.Map;

/**
 * Parameters that a new adapter gets when it is created: application, page, popup flag, the page
 * init parameters and the debug settings.
 */
public class InteractionAdapterInitParams
{
	public String application;
	public String pageName;
	public String pageFileName;
	/**
	 * False unless set; InteractionModel passes it on through IAdapter.setIsPopup.
	 */
	public boolean isPopup = false;
	public Map initParamMap;
	/**
	 * The debug values reach the session context only when debugClientId is non-empty.
	 */
	public String debugClientId;
	public String debugHost;
	public String debugPort;

	public void setApplication(String application)
	{
		this.application = application;
	}

	public void setPageName(String pageName)
	{
		this.pageName = pageName;
	}

	public void setPageFileName(String pageFileName)
	{
		this.pageFileName = pageFileName;
	}
}
