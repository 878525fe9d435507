/*
 * Expands a database combo macro tag into a combodyn tag whose options come from a value help
 * table. generateXMLForStartTag reads and validates the attributes, records properties and adapter
 * presets on the ProtocolItem, then writes the tag from m_sal. The valueprop attribute becomes
 * four output attributes. The table, column, query and data source settings are kept out of the
 * output and preset instead, and any other attribute is copied unchanged.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * Dynamic combo box whose options are read from a database value help table.
 */
public class DBCOMBOHandler implements IMacroTagHandler
{
	/**
	 * Attributes to write on the combodyn tag, in the order they were added.
	 */
	SimpleAttributeList m_sal = new SimpleAttributeList();
	
	String m_valueprop;
	/**
	 * These settings never reach the tag; each one is preset under valueprop when both are set.
	 */
	String m_valuehelptable;
	String m_valuehelpcolumn;
	String m_valuehelpcolumndescr;
	String m_querycolumn;
	String m_datasource;
	
	public void generateXMLForStartTag(String p_tagname, AttributeList p_attrlist, StringBuffer p_htmltext, ProtocolItem p_protocolitem)
	{
		readAttributes(p_attrlist);
		fillProtocol(p_protocolitem);
			
		p_htmltext.append("<combodyn");
		for(int i=0; i<m_sal.getLength();i++){
			String attrname = m_sal.getName(i);
			String attrvalue = m_sal.getValue(i);
			// Null or empty values are dropped from the output tag.
			if(attrvalue != null && 0 != attrvalue.length()) {
				p_htmltext.append(" ");
				p_htmltext.append(attrname);
				p_htmltext.append("=\"");
				p_htmltext.append(attrvalue);
				p_htmltext.append("\"");
			}
		}
		p_htmltext.append(">\n");
		
		// The tag is closed at once, so the end-tag method writes nothing.
		p_htmltext.append("</combodyn>\n");
	}
	
	public void generateXMlForEndTag(String p_tagname, StringBuffer p_htmltext)
	{
	}

	private void readAttributes(AttributeList p_attrlist)
	{
		try
		{
			for (int i=0;i<p_attrlist.getLength();i++){
				if (p_attrlist.getName(i).equals("valueprop"))
				{
					m_valueprop = p_attrlist.getValue(i);
					// For example, valueprop="country" yields valueprop="country.value",
					// optarrayprop="country.options", optidprop="id" and opttextprop="name", so
					// each option is read through its id and name.
					m_sal.addAttribute("valueprop", m_valueprop + ".value");
					m_sal.addAttribute("optarrayprop", m_valueprop + ".options");
					m_sal.addAttribute("optidprop", "id");
					m_sal.addAttribute("opttextprop", "name");
				}
				else if (p_attrlist.getName(i).equals("valuehelptable"))
				{
					m_valuehelptable = p_attrlist.getValue(i);
				}
				else if (p_attrlist.getName(i).equals("valuehelpcolumn"))
				{
					m_valuehelpcolumn = p_attrlist.getValue(i);					
				}
				else if (p_attrlist.getName(i).equals("valuehelpcolumndescr"))
				{
					m_valuehelpcolumndescr = p_attrlist.getValue(i);					
				}
				else if (p_attrlist.getName(i).equals("querycolumn"))
				{
					m_querycolumn = p_attrlist.getValue(i);					
				}
				else if (p_attrlist.getName(i).equals("datasource"))
				{
					m_datasource = p_attrlist.getValue(i);					
				}
				else
				{
					m_sal.addAttribute(p_attrlist.getName(i), p_attrlist.getValue(i));
				}				
			}			
		}
		catch(DBCOMBOException ex)
		{
		}
	}

	private void fillProtocol(ProtocolItem p_protocolitem)
	{
		// Five attributes are mandatory and checked only for null, so an empty value passes;
		// valuehelpcolumndescr is optional. Each missing one becomes a warning or an error
		// depending on the admin setting.
		if (m_valueprop == null)
		{
            if (p_protocolitem.isAdminLayoutWarnings()) {
                p_protocolitem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,"Property VALUEPROP is not set");
            }
            else { // Admin chooses between warnings and errors...
                p_protocolitem.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
            }
		}
		if (m_valuehelptable == null)
		{
            if (p_protocolitem.isAdminLayoutWarnings()) {
                p_protocolitem.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES,"Property VALUEHELPTABLE is not set");
            }
            else {
                p_protocolitem.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEHELPTABLE is not set"));
            }
		}
		if (m_valuehelpcolumn == null)
		{
            if (p_protocolitem.isAdminLayoutWarnings()) {
                p_protocolitem.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES,"Property VALUEHELPCOLUMN is not set");
            }
            else {
                p_protocolitem.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEHELPCOLUMN is not set"));
            }
		}
		if (m_datasource == null)
		{
            if (p_protocolitem.isAdminLayoutWarnings()) {
                p_protocolitem.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES,"Property DATASOURCE is not set");
            }
            else {
                p_protocolitem.addMessage(new Message(Message.TYPE_ERROR, "Attribute DATASOURCE is not set"));
            }
		}
		if (m_querycolumn == null)
		{
            if (p_protocolitem.isAdminLayoutWarnings()) {
                p_protocolitem.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES,"Property QUERYCOLUMN is not set");
            }
            else {
                p_protocolitem.addMessage(new Message(Message.TYPE_ERROR, "Attribute QUERYCOLUMN is not set."));
            }
		}
		
		// The info object and its string sub-properties are declared only when valueprop exists,
		// since every name is built from it.
		if (m_valueprop != null)
		{
			p_protocolitem.addProperty(m_valueprop, "DBCOMBOInfo");
			p_protocolitem.addProperty(m_valueprop + ".value", "String");
			p_protocolitem.addProperty(m_valueprop + ".valuehelptable", "String");
			p_protocolitem.addProperty(m_valueprop + ".valuehelpcolumn", "String");
			p_protocolitem.addProperty(m_valueprop + ".dataSource", "String");
		}
				
		// Each preset needs both valueprop and its own attribute, and a missing one is skipped,
		// e.g. with no datasource no dataSource preset is made.
		if (m_valueprop != null && m_valuehelptable != null)
		{
			p_protocolitem.presetAdapterProperty(m_valueprop + ".valueHelpTable", m_valuehelptable);	
		}
		if (m_valueprop != null && m_valuehelpcolumn != null)
		{
			p_protocolitem.presetAdapterProperty(m_valueprop + ".valueHelpColumn", m_valuehelpcolumn);
		}
		if (m_valueprop != null && m_valuehelpcolumndescr != null)
		{
			p_protocolitem.presetAdapterProperty(m_valueprop + ".valueHelpColumnDescr", m_valuehelpcolumndescr);
		}
		if (m_valueprop != null && m_querycolumn != null)
		{
			p_protocolitem.presetAdapterProperty(m_valueprop + ".queryColumn", m_querycolumn);
		}
		if (m_valueprop != null && m_datasource != null)
		{
			p_protocolitem.presetAdapterProperty(m_valueprop + ".dataSource", m_datasource);
		}

			
		// Called last, after all checks, properties and presets have been recorded.
		p_protocolitem.close();
	}
}
