package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * Builds the static content of the page footer region as a single-column table.
 *
 */
public class FOOTER2Handler implements IFOPTag2Handler
{
	/**
	 * Style attributes of the footer tag, placed on the block that wraps the footer table.
	 */
	String m_attributes;

	/**
	 * Get the XML for the given tag
	 */
	public String generateXMLForStartTag(String strTag, AttributeList oAttributes, Object oContext)
	{
		try
		{
		return generateXMLForStartTag(strTag, oAttributes, oContext, null, null);
		}	catch (FOOTER2HandlerException e)
	    		{
	    		return null;
	    		}	
	}
	
	/**
	 * Get the XML for the given tag
	 */
	public String generateXMLForStartTag(String strTag, AttributeList oAttributes, Object oContext, ProtocolItem oPI, FOP2Style oStyles)
	{
		try
		{
		StringBuffer sb = new StringBuffer();
		readAttributes(oAttributes);
		
		// !!! The calling tag must be footer to send the correct name for the region e.g.
		//	<fo:static-content flow-name="xsl-region-after">

		sb.append("<fo:static-content flow-name=\"xsl-region-after\">\n");
	    sb.append("<fo:block " + m_attributes + ">\n");
	    // A single full-width column, so each footer row spans the page width.
	    sb.append("<fo:table table-layout=\"fixed\" width=\"100%\">\n");
	    sb.append("  <fo:table-column column-number=\"1\" />\n");
	    sb.append("  <fo:table-body>\n");
		
		return sb.toString();
		}	catch (FOOTER2HandlerException e)
	    		{
	    		return null;
	    		}
	}
	
	/**
	 * Get the XML for the given tag
	 */
	public String generateXMLForEndTag(String strTag, Object oContext)
	{
		try
		{
		StringBuffer sb = new StringBuffer();
		
	    // These lines close, in reverse order, the four elements opened by the start tag.
	    sb.append("  </fo:table-body>\n");
	    sb.append("</fo:table>\n");
	    sb.append("</fo:block>\n");
	    sb.append("</fo:static-content>\n");
		
		return sb.toString();
		}	catch (FOOTER2HandlerException e)
    		{
    		return null;
    		}
	}


	/**
	 * Get the attributes from the Tag
	 */
	private void readAttributes(AttributeList oAttributes)
	{
		try
		{
		BuildFOPStyleProperties oRia;
		oRia = new BuildFOPStyleProperties(oAttributes);

		// get the style attributes
		m_attributes = oRia.getStyleAttributes();
		}	catch (FOOTER2HandlerException e)
    		{}
	}

    private void fillProtocol(ProtocolItem oPI)
    {
    }

	
}
