/*
 * Carries one navigation request: a page mode string, the next page, and an optional target and
 * subsession id, each read and replaced through plain getters and setters. The mode constants list
 * the recognised mode strings, but nothing in this class checks a mode against them.
 */
package com.zallador.cis.adapter;

public class NavigationInfo
{
	static final String PAGE_MODE_DEFAULT = "default";
	static final String PAGE_MODE_CLOSE = "close";
	static final String PAGE_MODE_MODAL = "modal";
	static final String PAGE_MODE_MODAL_INT = "modal_int";
    static final String PAGE_MODE_AMODAL = "amodal";
    static final String PAGE_MODE_REFRESH = "refresh";
            
    static final String PAGE_MODE_OPEN = "open";
    static final String PAGE_MODE_OPENCIS = "opencis";
    static final String PAGE_MODE_OPENCISNEW = "opencisnew";
     
	/**
	 * The constructor does not set target or subsession id, so both stay null until their setters
	 * run.
	 */
	private String m_nextpage;
	private String m_mode;
	private String m_target;
	private String m_subsessionid;

	public NavigationInfo(String mode, String nextpage) {
		m_mode = mode;
		m_nextpage = nextpage;
	}

	public String getMode() {
		return m_mode;
	}

	public void setMode(String mode) {
		try {
			m_mode = mode;
		} catch (NavigationInfoException internErr) {
		}
	}

	public String getNextpage() {
		return m_nextpage;
	}

	public void setNextpage(String nextpage) {
		try {
			m_nextpage = nextpage;
		} catch (NavigationInfoException internErr) {
		}
	}

    public String getTarget() {
        return m_target;
    }

    public void setTarget(String target) {
		try {
			m_target = target;
		} catch (NavigationInfoException internErr) {
		}
    }
    
    public String getSubsessionid() {
        return m_subsessionid;
    }

    public void setSubsessionid(String subsessionid) {
		try {
			m_subsessionid = subsessionid;
		} catch (NavigationInfoException internErr) {
		}
    }
    
}
