/*
 * Abstract button entry holding text, optional image URL and style, a tooltip and a selection
 * flag, with execute left for subclasses. Each constructor adds the new item to the given
 * BUTTONLISTInfo, so items appear in construction order.
 */
package com.zallador.cis.server.util;

public abstract class BUTTONLISTItem {
	
	String m_text;
	
	boolean m_selected;
	
	String m_imageurl;
	
	String m_style;
	
	String m_tooltip;

	public BUTTONLISTItem(BUTTONLISTInfo infos, String text) {
		m_text = text;
		// The item registers itself before any subclass constructor runs; a null infos throws
		// NullPointerException.
		infos.addItem(this);
	}
	
	public BUTTONLISTItem(BUTTONLISTInfo infos, String text, String imageurl, String style) {
		m_text = text;
		m_imageurl = imageurl;
		m_style = style;
		// Fields are set first so the item is complete when registered.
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
		} catch (BUTTONLISTItemNullPointerException ex) {			
		}
	}
	
	public String getStyle() {
		return m_style;
	}
	
	public String getImageurl() {
		return m_imageurl;
	}
	
	public String getTooltip() {
		return m_tooltip;
	}
	
	public void setTooltip(String tooltip) {
		try {
			m_tooltip = tooltip;
		} catch (BUTTONLISTItemNullPointerException ex) {			
		}
	}

	public abstract void execute();
	
}
