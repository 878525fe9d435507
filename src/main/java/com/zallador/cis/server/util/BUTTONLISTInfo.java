/*
 * Keeps an ordered list of button items, filled by BUTTONLISTItem constructors through the
 * protected addItem, plus a change index. The index is replaced with a new value from
 * UniqueIdMgmt.createSessionUniqueId() on construction, on each add and on clear, so callers can
 * compare indexes to notice edits.
 */
package com.zallador.cis.server.util;

import com.zallador.cis.util.UniqueIdMgmt;

import java.util.Vector;

public class BUTTONLISTInfo {

	protected long m_changeIndex;
	
	Vector m_items = new Vector();
	
	public BUTTONLISTInfo() {
		m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
	}
    
	public Object[] getItems() {
		try {
			return m_items.toArray();
		} catch (BUTTONLISTInfoNullPointerException ex) {			
			return null;
		}
	}
	
	public void clear() {
		try {
			m_items.clear();
			m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
		} catch (BUTTONLISTInfoNullPointerException ex) {			
		}
	}
	
	public long getChangeIndex() {
		return m_changeIndex;
	}
	
	protected void addItem(BUTTONLISTItem item) {
		try {
			m_items.add(item);
			m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
		} catch (BUTTONLISTInfoNullPointerException ex) {			
		}
	}
	
}
