/*
 * A SAX AttributeList kept in two parallel Vectors of names and values, in insertion order. Index
 * i in both Vectors refers to the same attribute. Lookups by name scan from the front, and both
 * getType methods throw UnsupportedOperationException.
 */
package com.zallador.cis.gui.generate;

import java.util.Vector;

import org.xml.sax.AttributeList;

public class SimpleAttributeList implements AttributeList {
	/**
	 * Only addAttribute grows the two Vectors, always together, so they stay the same size.
	 */
	private Vector m_names = new Vector();
	private Vector m_values = new Vector();
	
	public void addAttribute(String name, String value) {
		m_names.addElement(name);
		m_values.addElement(value);
	}
	
	public int getLength() {
		return m_names.size();
	}
	
	public String getName(int i) {
		return (String) m_names.elementAt(i);
	}
	
	public String getType(int i) {
		throw new UnsupportedOperationException("Method getType() not yet implemented.");
	}
	
	public String getValue(int i) {
		return (String) m_values.elementAt(i);
	}
	
	/**
	 * Changes only the value; an index outside the list makes the Vector throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public void set(int i, String v) {
		m_values.set(i, v);
	}
	
	public String getType(String name) {
		throw new UnsupportedOperationException("Method getType() not yet implemented.");
	}
	
	/**
	 * Returns the first match when a name appears more than once, and null when there is none.
	 */
	public String getValue(String name) {
		for (int i = 0; i < m_names.size(); i++) {
			String s = (String) m_names.elementAt(i);
			if (s != null && s.equals(name)) {
				return (String) m_values.elementAt(i);
			}
		}
		
		return null;
	}
	
	/**
	 * Overwrites only the first matching name; otherwise it appends. For example,
	 * replace("width","50px") on a list without width raises getLength by one.
	 */
	public void replace(String name, String Value) {
		for (int i = 0; i < m_names.size(); i++) {
			String s = (String) m_names.elementAt(i);
			if (s != null && s.equals(name)) {
				m_values.set(i, Value);
				return;
			}
		}
		
		addAttribute(name, Value);
	}
}
