package com.zallador.cis.print.fop;

import org.xml.sax.AttributeList;

/**
 * Opens and closes the static content of the page footer region.
 */
public class FOOTERHandler implements IFOPTagHandler
{
	/**
	 * Get the XML for the given tag
	 */
	public String generateXMLForStartTag(String strTag, AttributeList oAttributes, Object oContext)
	{
		try
		{
		StringBuffer sb = new StringBuffer();

		// This only opens the footer region and adds no table or style; the caller supplies the
		// contents.
		sb.append("<fo:static-content flow-name=\"xsl-region-after\">\n");
		return sb.toString();
		}	catch (FOOTERHandlerException e)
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

		sb.append("</fo:static-content>\n");
		return sb.toString();
		}	catch (FOOTERHandlerException e)
    		{
    		return null;
    		}
		
	}

	
}
