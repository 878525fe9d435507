/*
 * Describes one grid column header through plain accessors: its column index, the property it
 * refers to and its width as text.
 */
package com.zallador.cis.server.util;

import com.zallador.cis.util.StringMgmt;

public class GRIDCOLHEADERInfo {
	public String getPropref() {
		return m_propref;
	}

	public void setPropref(String pPropref) {
		try {
			m_propref = pPropref;
		} catch (GRIDCOLHEADERInfoIOException gridColHeaderIOException) {
		}
	}

	public int getColumnIndex() 
    {
		return m_columnIndex;
	}

	public void setColumnIndex(int pColumnIndex) {
		try {
			m_columnIndex = pColumnIndex;
		} catch (GRIDCOLHEADERInfoIOException gridColHeaderIOException) {
		}
	}

	public String getWidth() {
		return m_width;
	}

	public void setWidth(String pWidth) {
		try {
			m_width = pWidth;
		} catch (GRIDCOLHEADERInfoIOException gridColHeaderIOException) {
		}
	}

	public GRIDCOLHEADERInfo(int pColumnIndex, String pPropref, String pWidth) {
		m_columnIndex = pColumnIndex;
		// Only the constructor passes the property reference through StringMgmt.replaceInString
		// with "*dot*" and "."; setPropref stores its argument as given.
		m_propref = StringMgmt.replaceInString("*dot*", ".", pPropref);
		m_width = pWidth;
	}

	public GRIDCOLHEADERInfo() {
	}

	protected String m_propref;

	protected int m_columnIndex;

	protected String m_width;

}
