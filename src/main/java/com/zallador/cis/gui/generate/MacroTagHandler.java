/*
 * Records which of a macro definition's attribute names appear on a tag. It writes nothing to the
 * XML buffer for either the start tag or the end tag.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import java.util.Hashtable;

import org.xml.sax.AttributeList;

public class MacroTagHandler implements IMacroTagHandler {

	MacroDefinition m_macroDefinition;
	String m_attrNames[];
	Hashtable m_attrValues = new Hashtable();

	public MacroTagHandler(MacroDefinition macroDefinition) {
		m_macroDefinition = macroDefinition;
		// The attribute names come from the macro definition once, at construction.
		m_attrNames = m_macroDefinition.getAttributes();
	}

	@Override
	public void generateXMLForStartTag(String s, AttributeList attributelist,
			StringBuffer stringbuffer, ProtocolItem item) {
		try {
			readAttributes(attributelist);
		} catch (MacroTagHandlerParseException _ex) {
			return;
		}
	}

	public void generateXMlForEndTag(String s, StringBuffer stringbuffer) {
	}

	/**
	 * For each name the definition lists, every attribute in the list with that exact name adds an
	 * entry under the name. A later match overwrites an earlier one.
	 */
	private void readAttributes(AttributeList attributelist) {
		try {
			for(int idx = 0; idx < m_attrNames.length; idx++)
			{
				int index = 0;
				while(index < attributelist.getLength()){
					if(m_attrNames[idx].equals(attributelist.getName(index)))
					{
						m_attrValues.put(m_attrNames[idx], attributelist.getName(index));
					}
					index ++;
				}
			}
		} catch (MacroTagHandlerParseException _ex) {
			return;
		}
	}

	private void fillProtocol(ProtocolItem protocolitem) {
	}

}
