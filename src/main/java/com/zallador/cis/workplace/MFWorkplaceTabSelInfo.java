/*
 * Keeps tab items next to a TABSELInfo whose labels are added in the same order, so a selected tab
 * index maps to the entry at that position in m_items. MyTABSELInfo forwards a selection to that
 * TabSelItem's reactOnSelect.
 */
package com.zallador.cis.workplace;

import com.zallador.cis.server.util.DLMenu;
import com.zallador.cis.server.util.TABSELInfo;

import java.util.ArrayList;

public class MFWorkplaceTabSelInfo {
	ArrayList<TabSelItem> m_items = new ArrayList<TabSelItem>();

	MyTABSELInfo m_tabSelInfo = new MyTABSELInfo();

	/**
	 * Item and label are added together so both lists stay the same length and order; otherwise a
	 * selected index would reach the wrong item.
	 */
	public void addTabSelItem(String text, DLMenu src) {
		try {
			TabSelItem item = new TabSelItem(text, src);
			m_items.add(item);
			m_tabSelInfo.addItem(text);
		} catch (MFWorkplaceTabSelInfoNullPointerException ex) {
			return;
		}
	}

	public TABSELInfo getTabSelInfo() {
		return m_tabSelInfo;
	}

	public class TabSelItem {
		DLMenu m_dlMenu;

		String m_text;

		String m_activityURL;

		boolean m_isCIPage;

		public TabSelItem(String text, DLMenu dlMenu) {
			super();
			m_text = text;
			m_dlMenu = dlMenu;
		}

		public TabSelItem(String text, DLMenu dlMenu, String activityURL, boolean isCIPage) {
			this(text, dlMenu);
			m_activityURL = activityURL;
			m_isCIPage = isCIPage;
		}

		public void reactOnSelect() {
		}
	}

	public class MyTABSELInfo extends TABSELInfo {
		public void reactOnSelect() {
			try {
				// Uses the index from the inherited getSelectedItem as the position in m_items.
				m_items.get(getSelectedItem()).reactOnSelect();
			} catch (MFWorkplaceTabSelInfoNullPointerException ex) {
				return;
			}
		}
	}
}
