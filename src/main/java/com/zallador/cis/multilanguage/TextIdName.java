/*
 * Holds a text id and its text; both fields are set once in the constructor and never changed.
 */
package com.zallador.cis.multilanguage;

/**
 * A text id with its text.
 */
public class TextIdName {
	private String m_textId;
	private String m_name;

	public TextIdName(String p_textId, String p_name) {
		m_textId = p_textId;
		m_name = p_name;
	}

	public String getTextId() {
		return m_textId;
	}

	public String getName() {
		return m_name;
	}
}
