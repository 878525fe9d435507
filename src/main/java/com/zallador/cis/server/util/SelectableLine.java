package com.zallador.cis.server.util;

// Represents a selection line within a listbox
public class SelectableLine {
	protected	boolean				m_selected;
	
	public boolean getSelected() {
		return m_selected;
	}
	public void setSelected( boolean selected ) {
		try {
			m_selected = selected;
		} catch( SelectableLineNullPointerException e ) {

		}
	}
}
