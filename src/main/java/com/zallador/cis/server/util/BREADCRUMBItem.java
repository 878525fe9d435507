/*
 * Abstract breadcrumb entry holding text, optional style and tooltip, and a selection flag, with
 * execute left for subclasses. Each constructor adds the new item to the given BREADCRUMBInfo, so
 * the order of construction is the order of the trail.
 */
package com.zallador.cis.server.util;

public abstract class BREADCRUMBItem {
	
	String m_text;
	
	boolean m_selected;
	
	String m_style;
	
	String m_tooltip;

	public BREADCRUMBItem(BREADCRUMBInfo infos, String text) {
		m_text = text;
		// Registration runs inside the constructor, so the item is listed before any subclass
		// constructor finishes; a null infos throws NullPointerException here.
		infos.addItem(this);
	}
	
	public BREADCRUMBItem(BREADCRUMBInfo infos, String text, String style) {
		m_text = text;
		m_style = style;
		infos.addItem(this);
	}
	
	public String getText() {
		return m_text;
	}
	
	public boolean getSelected() {
		return m_selected;
	}	
	
	public void setSelected(boolean selected) {
		try {
			m_selected = selected;
		} catch (BREADCRUMBItemNullPointerException ex) {			
		}
	}
	
	public String getStyle() {
		return m_style;
	}
	
	public String getTooltip() {
		return m_tooltip;
	}
	
	public void setTooltip(String tooltip) {
		try {
			m_tooltip = tooltip;
		} catch (BREADCRUMBItemNullPointerException ex) {			
		}
	}

	public abstract void execute();
	
}
