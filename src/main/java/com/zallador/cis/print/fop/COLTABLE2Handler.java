/*
 * Turns a column-table tag into an FO table cell holding a fixed-layout nested table with one
 * column per decoded width. The start tag reads attributes into fields, may check and normalise
 * them against a protocol item, picks style properties, and emits the cell, block, table, columns
 * and an open table-body. The end tag closes those four elements in reverse order, so anything
 * written between the two calls lands inside the table body.
 */
package com.zallador.cis.print.fop;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * Builds a table cell containing a nested fixed-layout table with the given column widths.
 */
public class COLTABLE2Handler implements IFOPTag2Handler
{
	/**
	 * Raw width list from COLUMNWIDTHS; fillProtocol trims it and defaults it to 10cm.
	 */
	String m_columnwidths;
	/**
	 * Style name from STYLENAME; fillProtocol trims it and turns blank into null.
	 */
	String m_style;

	/**
	 * Get the XML for the given tag
	 */
	public String generateXMLForStartTag(String strTag, AttributeList oAttributes, Object oContext)
	{
		try
		{
		// With no protocol item, fillProtocol is skipped, so neither trimming nor the 10cm default
		// happens.
		return generateXMLForStartTag(strTag, oAttributes, oContext, null, null);
		}	catch (COLTABLE2HandlerException e)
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
		BuildFOPStyleProperties oRia;
		
		// Fields must be read first because fillProtocol and the style lookup below use them.
		readAttributes(oAttributes);
				
		if (oPI!=null)
			fillProtocol(oPI);
		
		// A named style is used only if a style set is passed and defines that name; otherwise
		// plain tag attributes apply.
		if ((m_style!=null)&&(oStyles!=null))
		{
		if (oStyles.isDefinedStyle(m_style))
			{
			oRia = new BuildFOPStyleProperties(oAttributes, oStyles, m_style);
			oRia.setStyleTypes(FOP2Style.ALLSTYLE);
			} 
		else
			{
			if (oPI.isAdminLayoutWarnings())
				oPI.addMessage4Problem(Protocol.CIS_FOP_VALUE,"Property STYLENAME '"+ m_style +"' not found");
			else oPI.addMessage(new Message(Message.TYPE_ERROR,"Attribute STYLENAME '"+ m_style +"' not found"));
			oRia = new BuildFOPStyleProperties(oAttributes);	
			}
		} 
		else oRia = new BuildFOPStyleProperties(oAttributes);	

		// Example: if decoding yields 3cm and 5cm, the loop emits columns 1 and 2 with those
		// widths.
		String[] strWidths = CSVManager.decodeString(m_columnwidths);
		
		sb.append("<fo:table-cell>\n");
	    sb.append("  <fo:block" + oRia.getStyleAttributes() + ">");
	    sb.append("<fo:table table-layout=\"fixed\">\n");
	    for (int i = 0; i< strWidths.length; i++)
			{
			sb.append("    <fo:table-column column-number=\"" + (i+1) + "\" column-width=\"" + strWidths[i] + "\"/>\n");
			}
	    sb.append("    <fo:table-body>\n");
	    
		// The table-body stays open here and is closed by generateXMLForEndTag.
		return sb.toString();
		}	catch (COLTABLE2HandlerException e)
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

	    sb.append("    </fo:table-body>\n");
	    sb.append("  </fo:table></fo:block>\n");
	    sb.append("</fo:table-cell>\n");
		
		return sb.toString();
		}	catch (COLTABLE2HandlerException e)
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
		m_columnwidths = oAttributes.getValue("columnwidths");
		m_style = oAttributes.getValue("stylename");
		}	catch (COLTABLE2HandlerException e)
			{}

	}
	
    private void fillProtocol(ProtocolItem oPI)
    {
    	// An all-blank value counts as missing, so it gets the default below.
    	if (m_columnwidths!=null)
    		{
    		m_columnwidths = m_columnwidths.trim();	
    		if (m_columnwidths.equals(""))
    		    m_columnwidths = null;
    		}
    	
    	if (m_columnwidths==null)
    		{
			if (oPI.isAdminLayoutWarnings())
				oPI.addMessage4Problem(Protocol.CIS_FOP_PROPERTY,"PROPERTY COLUMNSWIDTH must be set.");
			else oPI.addMessage(new Message(Message.TYPE_ERROR,"The attribute COLUMNSWIDTH must be set."));
			// This fallback gives a one-column table instead of failing.
			m_columnwidths = "10cm";
    		}
    	
    	if (m_style!=null)
    		{
    		m_style = m_style.trim();
    		if (m_style.length() == 0)
    		    m_style = null;
    		}
    	
	    if (m_style!=null)
	    	oPI.addMessage(new Message(Message.TYPE_INFO,"Style '"+m_style+"' should be used."));
    }
	
}
