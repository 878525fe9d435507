/*
 * Holds the state of a progress page: a message collection, an interval (default 2000), and a
 * schedule string. setStatus rebuilds the schedule from a clamped percent, and finish closes the
 * page.
 */
package com.zallador.cis.popups;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.TEXTGRIDCollection;

public class ThreadProgressAdapter extends Adapter {
	TEXTGRIDCollection m_messages = new TEXTGRIDCollection();

	int m_interval = 2000;

	String m_schedule = "#C0FFC0;10000;;";

	public TEXTGRIDCollection getMessages() {
		return m_messages;
	}

	public void setMessages(TEXTGRIDCollection messages) {
		m_messages = messages;
	}

	public void setInterval(int interval) {
		m_interval = interval;
	}

	public int getInterval() {
		return m_interval;
	}

	public String getSchedule() {
		return m_schedule;
	}

	public void finish() {
		closePage();
	}

	/**
	 * Sets the progress in percent; values outside 0..100 are clamped.
	 */
	public void setStatus(int percent) {
		if (percent < 0)
			percent = 0;
		if (percent > 100)
			percent = 100;
		// Splits 100000 between two segments. For example, 30 percent gives
		// "#C0FFC0;30000;;;#C0C0FF;70000;;".
		m_schedule = "#C0FFC0;" + percent * 1000 + ";;;#C0C0FF;" + (100 - percent) * 1000 + ";;";
	}

}
