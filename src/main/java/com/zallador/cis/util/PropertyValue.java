package com.zallador.cis.util;

/**
 * A value preset for a property, e.g. from a "V==>accessPath=value" line of an access path file.
 */
public class PropertyValue
{
	/**
	 * Both fields are public with no constructor. Callers fill them directly, and they start as
	 * null.
	 */
	public String m_accessPath;
	public String m_value;
}
