/*
 * Menu sub item working in one of three modes fixed by its constructor: a list of topics, or a
 * page given by URL that is either a CI page or an HTML page. invoke hands the work to an
 * MFActivitiesAdapter, which the owning MFWorkplaceTopItem passes down through
 * setActivitiesAdapter.
 */
package com.zallador.cis.workplace;

import com.zallador.cis.server.util.DLMenuSubItem;

public class MFWorkplaceSubItem extends DLMenuSubItem {
	final static int MODE_SUBTOPICLIST = 0;
	final static int MODE_CIPAGE = 1;
	final static int MODE_HTMLPAGE = 2;

	int m_mode = MODE_SUBTOPICLIST;

	MFWorkplaceTopic[] m_topics;

	String m_activityURL;

	boolean m_isCIPage;

	boolean m_onlyOneInstance;

	MFActivitiesAdapter m_aa;

	public MFWorkplaceSubItem(MFWorkplaceTopItem parent, String text, MFWorkplaceTopic[] topics) {
		super(parent, text);
		m_topics = topics;
	}

	public MFWorkplaceSubItem(MFWorkplaceTopItem parent, String text, boolean isCIPage, String activityURL, boolean onlyOneInstance) {
		super(parent, text);
		if (isCIPage) {
			m_mode = MODE_CIPAGE;
		} else {
			m_mode = MODE_HTMLPAGE;
		}
		m_activityURL = activityURL;
		m_isCIPage = isCIPage;
		m_onlyOneInstance = onlyOneInstance;
	}

	/**
	 * Requires m_aa to be set first. Sub-topic mode hands m_topics to exchangeTopics; CI page mode
	 * shows the URL titled with this item's text only when m_onlyOneInstance is true; HTML page
	 * mode does nothing here.
	 */
	public void invoke() {
		if (m_mode == MODE_SUBTOPICLIST) {
			m_aa.exchangeTopics(m_topics);
		}
		if (m_mode == MODE_CIPAGE && m_onlyOneInstance) {
			m_aa.showCIPage(m_activityURL, getText());
		}
	}

	public void setActivitiesAdapter(MFActivitiesAdapter activitiesAdapter) {
		try {
			m_aa = activitiesAdapter;
		} catch (MFWorkplaceSubItemParseException ex) {
			return;
		}
	}
}
