/*
 * Page adapter whose default processing switches to a configurable page,
 * "/HTMLBasedGUI/empty.html" unless set otherwise. init asks the CIS add-ons, when present, to
 * show the loading page on page switches.
 */
package com.zallador.cis.adapter;

import com.zallador.cis.server.Adapter;

public  class NavigateToPageAdapter  extends Adapter {
	private String m_navPage = "/HTMLBasedGUI/empty.html";
	
	
	public void setNavPage(String s) {
	    try {
	        m_navPage = s;
	    } catch (NavigationException e) {
            return;
	    }
	}

	public String getNavPage()
	{
		return m_navPage;
	}

	/**
	 * Uses whatever page setNavPage last stored, or the default.
	 */
	public void processAsDefault() {
	    try {
	        switchToPage(m_navPage);
	    } catch (NavigationException e) {
            return;
	    }
	}
    
    public void init() {
	    Adapter.CISAddons cisAddons = getCISAddons();
		
		if (cisAddons != null) {
			cisAddons.setShowLoadingPageOnPageSwitch(true);
        }      
    }
}
