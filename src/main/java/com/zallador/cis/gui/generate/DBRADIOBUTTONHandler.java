/*
 * Turns a database radio-button macro tag into a plain radiobutton element and declares a
 * DBRADIOBUTTONInfo property on the protocol item. As in the field handler, readAttributes splits
 * off valueprop and querycolumn and passes the rest through. fillProtocol then checks those two
 * settings, declares the property and presets the query column. The start-tag method finally
 * writes the element and closes it in the same output.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

// ------------------------------------------------------------

public class DBRADIOBUTTONHandler implements IMacroTagHandler {

	SimpleAttributeList 	m_sal 		= new SimpleAttributeList() ;
	
	String 	m_valueprop ;
	String 	m_querycolumn ;
	
	// ----------------------------------------------------------------------

	@Override
	public void generateXMLForStartTag(String localName, AttributeList xmlAttrs,
					StringBuffer xmlBuffer, ProtocolItem protocolItem)
	{
		readAttributes(xmlAttrs) ;
		
		fillProtocol(protocolItem) ;
		
		// generate the xml for the radiobutton tag

		xmlBuffer.append("<radiobutton") ;

		for (int i=0; i<m_sal.getLength(); i++) 
		{
			String key 	= m_sal.getName(i) ;
			String val 	= m_sal.getValue(i) ;
			if (val!=null && val.length() != 0 ) { 
				xmlBuffer.append(" ") ;
				xmlBuffer.append(key);
				xmlBuffer.append("=\"") ;
				xmlBuffer.append(val) ;
				xmlBuffer.append("\"") ;
			}
		}
		xmlBuffer.append(">\n");
		xmlBuffer.append("</radiobutton>\n");
	}	
	
	// ----------------------------------------------------------------------

	@Override
	public void generateXMlForEndTag(String localName, StringBuffer xmlBuffer)
	{
	}
	
	// ----------------------------------------------------------------------

	private void readAttributes(AttributeList xmlAttrs) {
		try {
			for (int i=0; i<xmlAttrs.getLength(); i++) {
				if (xmlAttrs.getName(i).equals("valueprop")) {
					m_valueprop = xmlAttrs.getValue(i) ;
					// Unlike the field handlers, no popupmethod attribute is added for a radio
					// button.
					m_sal.addAttribute("valueprop",  m_valueprop + ".value");
				} else if (xmlAttrs.getName(i).equals("querycolumn")) {
					m_querycolumn = xmlAttrs.getValue(i) ;
				} else {
					m_sal.addAttribute(xmlAttrs.getName(i), xmlAttrs.getValue(i));
				}
			}
		} catch( DBRADIOBUTTONHandlerException e) { }
	}
		
	// ----------------------------------------------------------------------

	private void fillProtocol(ProtocolItem protocolItem) {
							
		// Both null and empty strings count as missing for this check.
		if (m_valueprop==null || m_valueprop.equals("")) {
			if (protocolItem.isAdminLayoutWarnings()) {
				protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
			} else {
				protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
			}
		}
		if (m_querycolumn==null || m_querycolumn.equals("")) {
			if (protocolItem.isAdminLayoutWarnings()) {
				protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "Property QUERYCOLUMN is not set");
			} else {
				protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute QUERYCOLUMN is not set."));
			}
		}

		// now let's add the complex property DBRADIOBUTTONInfo and its entries
		if (m_valueprop!=null && !m_valueprop.equals("")) {
			// Besides the complex property, its two entries are declared explicitly with their
			// types: the value as Object and the query column as String.
			protocolItem.addProperty(m_valueprop, "DBRADIOBUTTONInfo") ;
			protocolItem.addProperty(m_valueprop + ".value", "Object");
			protocolItem.addProperty(m_valueprop + ".querycolumn", "String");
		}
		// and let's add values for the entries of the complex DBRADIOBUTTONInfo property
		if (m_valueprop!=null && m_querycolumn!=null) {
			protocolItem.presetAdapterProperty(m_valueprop + ".queryColumn", m_querycolumn) ;
		}
		protocolItem.close() ;
	}
}
