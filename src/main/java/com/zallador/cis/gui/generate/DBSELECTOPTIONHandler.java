/*
 * Turns a database select-option macro tag into a field element. It declares a DBSELECTOPTIONInfo
 * property whose entries are preset from the tag's attributes and from collected valid values. The
 * start tag stores the protocol item, reads the attributes, runs fillProtocol and writes the
 * element. Each dbselectoptionvalidvalue sub-tag adds one id/name pair to m_validValues.
 * fillProtocol encodes only the pairs collected by the time the start tag runs it, so values reach
 * the protocol only if they were added before that call.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.server.util.DBQUERYInfo;

import java.util.Vector;

import org.xml.sax.AttributeList;

// ------------------------------------------------------------

public class DBSELECTOPTIONHandler implements IMacroHandlerWithSubTags {

	SimpleAttributeList 	m_sal 		= new SimpleAttributeList() ;
	/**
	 * The protocol item from the latest start tag; fillProtocol presets the encoded valid values
	 * through it.
	 */
	ProtocolItem			m_protocolItem ;
	
	// attributes
	
	String 	m_valueprop ;
	String 	m_valuehelptable ;
	String 	m_valuehelpcolumn ;
	String 	m_valuehelpcolumncond ;
	String 	m_valuehelpcolumndescr ;
	String 	m_querycolumn ;
	String 	m_datasource ;
	/**
	 * Extra setting not present in the plain field handler; it is preset as the dataType entry.
	 */
	String 	m_datatype ;
	
	// elements
	
	Vector	m_validValues = new Vector() ;
	
	// ----------------------------------------------------------------------

	@Override
	public void generateXMLForStartTag(String localName, AttributeList xmlAttrs,
								StringBuffer xmlBuffer, ProtocolItem protocolItem) {
		try { 
			// store protocol item, used when presetting the valid values
			m_protocolItem = protocolItem ;
			readAttributes(xmlAttrs) ;
		
			fillProtocol(protocolItem) ;
		
			// generate the xml for the field tag

			xmlBuffer.append("<field") ;

			// Attributes with null or empty values are skipped, the same way as in the field
			// handler.
			for (int i=0; i<m_sal.getLength(); i++) {
				String key 	= m_sal.getName(i) ;
				String val 	= m_sal.getValue(i) ;
				if (val!=null && val.length() != 0) { 
					xmlBuffer.append(" ") ;
					xmlBuffer.append(key);
					xmlBuffer.append("=\"") ;
					xmlBuffer.append(val) ;
					xmlBuffer.append("\"") ;
				}
			}
			xmlBuffer.append(">\n");
			xmlBuffer.append("</field>\n");
		} catch( DBSELECTOPTIONHandlerException e) { }
	}	
	
	// ----------------------------------------------------------------------

	@Override
	public void generateXMLForStartSubTag(String localName, AttributeList xmlAttrs,
														StringBuffer xmlBuffer) {
		try { 
			// Sub-tag names are matched ignoring case, and any other sub-tag is ignored.
			if (localName.equalsIgnoreCase("dbselectoptionvalidvalue")) {
				DBSELECTOPTIONValidValue value = new DBSELECTOPTIONValidValue() ;
				for (int i=0; i<xmlAttrs.getLength(); i++) {
					// Only id and name are read; other attributes are ignored, and one that is
					// absent stays null in the pair.
					if (xmlAttrs.getName(i).equalsIgnoreCase("id")) {
						value.m_id = xmlAttrs.getValue(i) ;
					} else if (xmlAttrs.getName(i).equalsIgnoreCase("name")) {
						value.m_name = xmlAttrs.getValue(i) ;
					} 
				} 
				// Every matching sub-tag adds an entry, even if it duplicates an earlier id.
				m_validValues.addElement(value) ;
			}	
		} catch( DBSELECTOPTIONHandlerException e) { }
	}
	
	// ----------------------------------------------------------------------
	
	@Override
	public void generateXMLForEndSubTag(String localName, StringBuffer xmlBuffer) {
		
	}
	
	// ----------------------------------------------------------------------

	@Override
	public void generateXMlForEndTag(String localName, StringBuffer xmlBuffer)
	{
	}
	
	// ----------------------------------------------------------------------

	private void readAttributes(AttributeList xmlAttrs) {
		for (int i=0; i<xmlAttrs.getLength(); i++) {
			if (xmlAttrs.getName(i).equals("valueprop")) {
				m_valueprop = xmlAttrs.getValue(i) ;
				m_sal.addAttribute("valueprop",  m_valueprop + ".value");
				// The popup method is derived from the property, e.g. "sel" gives
				// "sel.openDBSelectOptionPopup".
				m_sal.addAttribute("popupmethod", m_valueprop + ".openDBSelectOptionPopup");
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
			} else if (xmlAttrs.getName(i).equals("datatype")) {
				m_datatype = xmlAttrs.getValue(i) ;
			} else {
				m_sal.addAttribute(xmlAttrs.getName(i), xmlAttrs.getValue(i));
			}
		}
	}
		
	// ----------------------------------------------------------------------

	private void fillProtocol(ProtocolItem protocolItem) {
							
		// Only valueprop is mandatory for this tag; all the other settings are preset only when
		// given.
		if (m_valueprop==null) {
			if (protocolItem.isAdminLayoutWarnings()) {
				protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
			} else {
				protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
			}
		}
		// now let's add the complex property DBSELECTOPTIONInfo
		if (m_valueprop!=null) {
			protocolItem.addProperty(m_valueprop, "DBSELECTOPTIONInfo") ;
		}
		// and let's add values for the entries of the complex DBSELECTOPTIONInfo property
		if (m_valueprop!=null && m_valuehelptable!=null) {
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
		if (m_valueprop!=null && m_datatype!=null) {
			protocolItem.presetAdapterProperty(m_valueprop + ".dataType", m_datatype) ;
		} 

		// valid values are passed as alternating id/name pairs in one encoded string
		Vector vValues = new Vector() ;
		// Pairs are flattened in order, e.g. (a, Alpha), (b, Beta) becomes [a, Alpha, b, Beta].
		for( int i=0; i<m_validValues.size(); i++ ) {
			DBSELECTOPTIONValidValue value = (DBSELECTOPTIONValidValue)(m_validValues.get(i)) ;
			vValues.add(value.m_id) ;
			vValues.add(value.m_name) ;
		}
		String[] arr = new String[vValues.size()] ;
		// encodeString takes an array, so the Vector is copied into one of exactly its size.
		vValues.copyInto(arr) ;
		String sCSV = DBQUERYInfo.encodeString(arr) ;
		// Preset only when the encoding yields a non-empty string.
		if( sCSV!=null && !sCSV.equals("") )
			m_protocolItem.presetAdapterProperty(m_valueprop + ".zZZValidValuesCSV", sCSV );
		
		// Closed last, after the valid-values preset.
		protocolItem.close() ;
	}
	
	// Helper class
	
	class DBSELECTOPTIONValidValue {
		/**
		 * Both fields are filled from the sub-tag's attributes and stay null when the attribute is
		 * missing.
		 */
		public String m_id ;
		public String m_name ;		
	}
}
