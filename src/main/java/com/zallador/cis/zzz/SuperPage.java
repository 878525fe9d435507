/*
 * Holds what an embedded sub page needs (page name, process id and model id) plus a refresh flag
 * that refresh() raises and each data transfer start clears again.
 */
package com.zallador.cis.zzz;

import com.zallador.cis.server.Adapter;

/**
 * This is the Super Page Model.   
 */
public class SuperPage extends Adapter {

	private String m_subPage = "test.html";
	private String m_subProcessId = "1234";
	private String m_subModelId = "1234";
	private boolean m_subRefresh = false;
	
	public String getSubPage() {
		return m_subPage;
	}
	public void setSubPage(String page) {
		m_subPage = page;
	}

	public String getSubProcessId() {
		return m_subProcessId;
	}

	public String getSubModelId() {
		return m_subModelId;
	}

	public boolean getSubRefresh() {
		return m_subRefresh;
	}

	/**
	 * @see com.zallador.cis.server.Adapter#reactOnDataTransferStart()
	 */
	@Override
	public void reactOnDataTransferStart() {
		super.reactOnDataTransferStart();
		// Clearing here means a refresh() request stays true only until the next transfer starts.
		m_subRefresh = false;		
	}

	public void refresh() {
		m_subRefresh = true;
	}

}
