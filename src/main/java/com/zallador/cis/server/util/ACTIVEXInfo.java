/*
 * Stores property values by name in a Hashtable and reports a caller-supplied array of names as
 * its dynamic-access properties; property classes are reported as null and invokeMethod does
 * nothing.
 */
package com.zallador.cis.server.util;

import com.zallador.cis.server.IDynamicAccess;

import java.util.Hashtable;

public class ACTIVEXInfo implements IDynamicAccess {
	
	Hashtable m_values = new Hashtable();
	
	String[] m_params;

	/**
	 * The array is kept by reference, so later changes the caller makes to it show through
	 * findDynamicAccessProperties.
	 */
	public void setParameterNames(String[] params) {
		try {
			m_params = params;
		} catch (ACTIVEXInfoParseException ex) {			
		}
	}
	
	public String[] findDynamicAccessProperties() {
		return (m_params);
	}
	
	public Class getClassForProperty(String name) {
		return null;
	}
	
	public Object getPropertyValue(String name) {
		try {
			return (m_values.get(name));
		} catch (ACTIVEXInfoParseException ex) {
			return null;
		}
	}
	
    public void invokeMethod(String name) {
    }
	
	public void setPropertyValue(String name, Object value) {
		if (m_values.contains(name)) {
			m_values.remove(name);
		}
		// Hashtable.put replaces any earlier value under the same name; a null name or value
		// throws NullPointerException.
		m_values.put(name, value);
	}
	
}
