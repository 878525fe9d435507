/*
 * Produces a standalone vertical spacer: a complete fixed-layout table with one column, one row
 * and one empty cell of the requested height, 1cm by default. The whole table opens and closes in
 * the start tag, so it needs no enclosing table, and the end tag adds only a newline.
 */
package com.zallador.cis.print.fop;

import org.xml.sax.AttributeList;

/**
 * <vdist height="xxx">
 */
public class VDISTHandler implements IFOPTagHandler 
	{

	String	m_height;

	/* (non-Javadoc)
	 * @see com.zallador.cis.print.fop.IFOPTagHandler#generateXMLForStartTag(java.lang.String, org.xml.sax.AttributeList, java.lang.Object)
	 */
	public String generateXMLForStartTag(String p_XmlTagName, AttributeList p_attributes, Object p_dataObject)
		{
		m_height = p_attributes.getValue("height");
		if (m_height == null)
			{
			m_height = "1cm";
			}

		StringBuffer content = new StringBuffer();

		content.append("<fo:table table-layout=\"fixed\">\n");
		// The narrow 0.1cm column keeps the spacer from taking up width, since only its height
		// matters.
		content.append("  <fo:table-column column-number=\"1\" column-width=\"0.1cm\"/>\n");
		content.append("  <fo:table-body>\n");
		// height="5mm" gives an empty row 5mm tall.
		content.append("  <fo:table-row><fo:table-cell height=\"" + m_height
				+ "\"><fo:block></fo:block></fo:table-cell></fo:table-row>\n");
		content.append("  </fo:table-body>\n");
		content.append("</fo:table>\n");

		return (content.toString());
		}

	/* (non-Javadoc)
	 * @see com.zallador.cis.print.fop.IFOPTagHandler#generateXMLForEndTag(java.lang.String, java.lang.Object)
	 */
	public String generateXMLForEndTag(String p_XmlTagName, Object p_dataObject)
		{
		try
			{
			StringBuffer content = new StringBuffer();
			// Nothing is still open here, so only a line break is written.
			content.append("" + "\n");
			return (content.toString());
			}
		catch (VDISTHandlerArrayOutOfBoundsException p_e)
			{
			return (null);
			}
		}

	}
