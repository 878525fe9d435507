package com.zallador.cis.gui.generate;

/**
 * Definition of a macro tag: the names of the attributes that the macro takes.
 */
public class MacroDefinition {

	/**
	 * Never assigned in this class, so getAttributes returns null until package code sets it.
	 */
	String[] m_attributes;

	public String[] getAttributes() {
		return m_attributes;
	}
}
