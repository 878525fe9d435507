/*
 * Turns a database-field macro tag into a plain field element and registers a DBFIELDInfo complex
 * property, with preset entries, on the protocol item. generateXMLForStartTag first calls
 * readAttributes, which keeps the value-help settings in fields and passes every other attribute
 * through in m_sal. It then calls fillProtocol, which reports missing mandatory settings, declares
 * the property, presets its entries and closes the item. Finally it writes the field element from
 * m_sal. The element is opened and closed in the start-tag output, so the end-tag callback writes
 * nothing.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

// ------------------------------------------------------------

public class DBFIELDHandler implements IMacroTagHandler {

	/**
	 * Attributes written onto the generated element, in the order they were added; created with
	 * the handler and filled only by readAttributes.
	 */
	SimpleAttributeList 	m_sal 		= new SimpleAttributeList() ;
	
	/**
	 * Base name for every derived name: for "order" the element gets valueprop="order.value" and
	 * the preset keys become "order.valueHelpTable" and so on; null when the attribute is absent.
	 */
	String 	m_valueprop ;
	/**
	 * This and the following settings never reach the element; fillProtocol copies them into
	 * preset entries of the valueprop property.
	 */
	String 	m_valuehelptable ;
	String 	m_valuehelpcolumn ;
	String 	m_valuehelpcolumncond ;
	String 	m_valuehelpcolumndescr ;
	String 	m_querycolumn ;
	String 	m_datasource ;
	
	// ----------------------------------------------------------------------

	@Override
	public void generateXMLForStartTag(String localName, AttributeList xmlAttrs,
					StringBuffer xmlBuffer, ProtocolItem protocolItem)
	{
		// Must run before fillProtocol, because fillProtocol only sees what this step stored in
		// the fields.
		readAttributes(xmlAttrs) ;
		
		fillProtocol(protocolItem) ;
		
		// generate the xml for the field tag

		xmlBuffer.append("<field") ;

		// Attributes whose value is null or empty are dropped, so label="" yields no label
		// attribute at all.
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
		// The element is closed right away, which is why generateXMlForEndTag has nothing to add.
		xmlBuffer.append(">\n");
		xmlBuffer.append("</field>\n");
	}	
	
	// ----------------------------------------------------------------------
	
	@Override
	public void generateXMlForEndTag(String localName, StringBuffer xmlBuffer)
	{
	}
	
	// ----------------------------------------------------------------------

	private void readAttributes(AttributeList xmlAttrs) {
		for (int i=0; i<xmlAttrs.getLength(); i++) {
			// Names are compared case-sensitively, so "VALUEPROP" falls through to the
			// pass-through branch.
			if (xmlAttrs.getName(i).equals("valueprop")) {
				m_valueprop = xmlAttrs.getValue(i) ;
				// The element binds to the value entry of the complex property, not to the
				// property itself, and it always opens the id value help.
				m_sal.addAttribute("valueprop",  m_valueprop + ".value");
				m_sal.addAttribute("popupmethod", "openIdValueHelp");
			} else if (xmlAttrs.getName(i).equals("valuehelptable")) {
				m_valuehelptable = xmlAttrs.getValue(i) ;
			} else if (xmlAttrs.getName(i).equals("valuehelpcolumn")) {
				m_valuehelpcolumn = xmlAttrs.getValue(i) ;
			} else if (xmlAttrs.getName(i).equals("valuehelpcolumncond")) {
				m_valuehelpcolumncond = xmlAttrs.getValue(i) ;
			} else if (xmlAttrs.getName(i).equals("valuehelpcolumndescr")) {
				m_valuehelpcolumndescr = xmlAttrs.getValue(i) ;
			} else if (xmlAttrs.getName(i).equals("querycolumn")) {
				m_querycolumn = xmlAttrs.getValue(i) ;
			} else if (xmlAttrs.getName(i).equals("datasource")) {
				m_datasource = xmlAttrs.getValue(i) ;
			} else {
				// Any attribute this handler does not recognise is copied unchanged onto the
				// element.
				m_sal.addAttribute(xmlAttrs.getName(i), xmlAttrs.getValue(i));
			}
		}
	}
		
	// ----------------------------------------------------------------------

	private void fillProtocol(ProtocolItem protocolItem) {
							
		// Each missing setting adds one message: a categorised problem in admin-layout-warning
		// mode, otherwise an error message. Only null counts as missing here, so an empty value
		// passes.
		if (m_valueprop==null) {
			if (protocolItem.isAdminLayoutWarnings()) {
				protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
			} else {
				protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
			}
		}
		if (m_valuehelptable==null) {
			if (protocolItem.isAdminLayoutWarnings()) {
				protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "Property VALUEHELPTABLE is not set");
			} else {
				protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEHELPTABLE is not set"));
			}
		}
		if (m_valuehelpcolumn==null) {
			if (protocolItem.isAdminLayoutWarnings()) {
				protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "Property VALUEHELPCOLUMN is not set");
			} else {
				protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEHELPCOLUMN is not set"));
			}
		}
		if (m_datasource==null) {
			if (protocolItem.isAdminLayoutWarnings()) {
				protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "Property DATASOURCE is not set");
			} else {
				protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute DATASOURCE is not set"));
			}
		}
		if (m_querycolumn==null) {
			if (protocolItem.isAdminLayoutWarnings()) {
				protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "Property QUERYCOLUMN is not set");
			} else {
				protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute QUERYCOLUMN is not set."));
			}
		}

		// now let's add the complex property DBFIELDInfo
		if (m_valueprop!=null) {
			// Declared only when valueprop is known, since every preset key below is built from
			// it.
			protocolItem.addProperty(m_valueprop, "DBFIELDInfo") ;
		}
		// and let's add values for the entries of the complex DBFIELDInfo property
		if (m_valueprop!=null && m_valuehelptable!=null) {
			// The cond and descr settings have no missing check above but are still preset
			// whenever they are given.
			protocolItem.presetAdapterProperty(m_valueprop + ".valueHelpTable", m_valuehelptable) ;
		}
		if (m_valueprop!=null && m_valuehelpcolumn!=null) {
			protocolItem.presetAdapterProperty(m_valueprop + ".valueHelpColumn", m_valuehelpcolumn) ;
		}
		if (m_valueprop!=null && m_valuehelpcolumncond!=null) {
			protocolItem.presetAdapterProperty(m_valueprop + ".valueHelpColumnCond", m_valuehelpcolumncond) ;
		}
		if (m_valueprop!=null && m_valuehelpcolumndescr!=null) {
			protocolItem.presetAdapterProperty(m_valueprop + ".valueHelpColumnDescr", m_valuehelpcolumndescr) ;
		}
		if (m_valueprop!=null && m_querycolumn!=null) {
			protocolItem.presetAdapterProperty(m_valueprop + ".queryColumn", m_querycolumn) ;
		}
		if (m_valueprop!=null && m_datasource!=null) {
			protocolItem.presetAdapterProperty(m_valueprop + ".dataSource", m_datasource) ;
		}
		// Called last, after all messages and presets have been added.
		protocolItem.close() ;
	}
}
