/*
 * Produces a vertical spacer row for an enclosing table: one row holding one empty cell whose
 * height comes from the height attribute, or 1cm if it is missing. The three-argument start method
 * hands off to the five-argument one with no protocol item and no style. The end method adds only
 * a newline. The height sits in a field between readAttributes and the append, so each start call
 * overwrites it.
 */
package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * <vdist2 height="xxx">
 */
public class VDIST2Handler implements IFOPTag2Handler
	{

	/**
	 * Set again on every start tag by readAttributes; the string goes unchanged into the cell's
	 * height attribute.
	 */
	String	m_height;

	/* (non-Javadoc)
	 * @see com.zallador.cis.print.fop.IFOPTagHandler#generateXMLForStartTag(java.lang.String, org.xml.sax.AttributeList, java.lang.Object)
	 */
	public String generateXMLForStartTag(String p_XmlTagName, AttributeList p_attributes, Object p_dataObject)
		{
		try
			{
			// Passes null for the protocol item and the style, neither of which the five-argument
			// method reads.
			return(generateXMLForStartTag(p_XmlTagName, p_attributes, p_dataObject, null, null));
			}
		catch (VDIST2HandlerParseException p_e)
			{
			return (null);
			}
		}

	/*
	* (non-Javadoc)
	* 
	* @see com.zallador.cis.print.fop.IFOPTag2Handler#generateXMLForStartTag(java.lang.String, org.xml.sax.AttributeList, java.lang.Object,
	*      com.zallador.cis.gui.protocol.ProtocolItem, com.zallador.cis.print.fop.FOP2Style)
	*/
	public String generateXMLForStartTag(String p_XmlTagName, AttributeList p_attributes, Object p_dataObject, ProtocolItem p_item, FOP2Style p_style2)
		{
		try
			{
			StringBuffer content = new StringBuffer();

			// Must run before the content is built, because the cell below reads the m_height it
			// sets.
			readAttributes(p_attributes);
			
			// Only a row is produced, not a table, so the output has to land inside a table body
			// that is already open.
			content.append("<fo:table-row>"+"\n");
			// The empty block gives the cell the block content it needs; height="2cm" gives a
			// blank row 2cm tall.
			content.append("<fo:table-cell height=\"" + m_height + "\"><fo:block></fo:block></fo:table-cell>"+ "\n");
			content.append("</fo:table-row>" + "\n");

			return (content.toString());
			}
		catch (VDIST2HandlerParseException p_e)
			{
			return (null);
			}
		}

	/* (non-Javadoc)
	 * @see com.zallador.cis.print.fop.IFOPTagHandler#generateXMLForEndTag(java.lang.String, java.lang.Object)
	 */
	public String generateXMLForEndTag(String p_XmlTagName, Object p_dataObject)
		{
		try
			{
			StringBuffer content = new StringBuffer();
			// The row was already closed in the start tag, so only a line break is left.
			content.append("" + "\n");
			return (content.toString());
			}
		catch (VDIST2HandlerParseException p_e)
			{
			return (null);
			}
		}

	/**
	 * Reads the attributes found in the tag
	 * @param p_attributes
	 */
	private void readAttributes(AttributeList p_attributes)
		{
		m_height = p_attributes.getValue("height");
		// Only a missing attribute falls back to 1cm; an empty value is kept as given.
		if (m_height == null)
			{
			m_height = "1cm";
			}
		
		}

	private void fillProtocol(ProtocolItem p_item)
		{
		// TODO fill Protocol!
		}

	}
