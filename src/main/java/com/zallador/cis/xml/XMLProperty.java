package com.zallador.cis.xml;

/**
 * One attribute of an XMLTag: name and (decoded) value.
 */
public class XMLProperty
{
	public String m_name;
	/**
	 * Stays null for an attribute written without '=', e.g. &lt;tag flag&gt;.
	 */
	public String m_value;
}
