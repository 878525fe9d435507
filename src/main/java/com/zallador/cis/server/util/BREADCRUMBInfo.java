/*
 * Keeps an ordered list of breadcrumb items, filled by BREADCRUMBItem constructors through the
 * protected addItem, plus a change index. The index is replaced with a new value from
 * UniqueIdMgmt.createSessionUniqueId() on construction, on each add and on clear, so a caller
 * holding an earlier index can compare it with getChangeIndex to notice edits.
 */
package com.zallador.cis.server.util;

import com.zallador.cis.util.UniqueIdMgmt;

import java.util.Vector;

public class BREADCRUMBInfo {

	protected long m_changeIndex;
	
	/**
	 * Counts addItem calls; clear empties m_items but leaves this count as it is.
	 */
	int m_length;
	
	Vector m_items = new Vector();
	
	public BREADCRUMBInfo() {
		m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
	}

	public Object[] getItems() {
		try {
			// toArray gives a new array, so callers changing it do not alter the list.
			return m_items.toArray();
		} catch (BREADCRUMBInfoNullPointerException ex) {			
			return null;
		}
	}
	
	public void clear() {
		try {
			m_items.clear();
			m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
		} catch (BREADCRUMBInfoNullPointerException ex) {			
		}
	}
	
	public long getLength() {
		try {
			return m_length;
		} catch (BREADCRUMBInfoNullPointerException ex) {			
			return 0;
		}
	}
	
	public long getChangeIndex() {
		return m_changeIndex;
	}
	
	protected void addItem(BREADCRUMBItem item) {
		try {
			m_items.add(item);
			m_length++;
			m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
		} catch (BREADCRUMBInfoNullPointerException ex) {			
		}
	}

}
