package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * Fallback handler that builds a plain table cell from the tag's style attributes.
 *
 */
public class DEFAULT2Handler implements IFOPTag2Handler
{
	/** in case of a table cell we must handle inner and outer attributes */
	String m_attributes;
	/**
	 * Empty when the tag has no inline properties; in that case no fo:inline is opened or closed.
	 */
	String m_inlineAttributes;
	
	/**
	 * Get the XML for the given tag
	 */
	public String generateXMLForStartTag(String strTag, AttributeList oAttributes, Object oContext)
	{
		try
		{
		return generateXMLForStartTag(strTag, oAttributes, oContext, null, null);
		}	catch (DEFAULT2HandlerException e)
		{
		return null;
		}
	}
	
	/**
	 * Get the XML for the given tag
	 */
	public String generateXMLForStartTag(String strTag, AttributeList oAttributes, Object oContext, ProtocolItem oPI, FOP2Style oStyles)
	{
		StringBuffer sb = new StringBuffer();
		readAttributes(oAttributes);
		
		if (oPI!=null)
			fillProtocol(oPI);
		
		sb.append("<fo:table-cell " + m_attributes + "><fo:block>");
		
		// The same length test in generateXMLForEndTag keeps the opening and closing of fo:inline
		// paired. Both tests rely on the state left by the last start tag.
		if (m_inlineAttributes.length()>0)
			sb.append("<fo:inline " + m_inlineAttributes + ">\n");

		return sb.toString();
	}

	/**
	 * Get the XML for the given tag
	 */
	public String generateXMLForEndTag(String strTag, Object oContext)
	{
	StringBuffer sb = new StringBuffer();
	
	// This must match the decision made in the start tag, so the handler must not be reused
	// between a start tag and its end tag.
	if (m_inlineAttributes.length()>0)
    	sb.append("</fo:inline>");
		
    sb.append("</fo:block></fo:table-cell>\n");
	
	return sb.toString();

	}

	/**
	 * We read all available attributes
	 */
	private void readAttributes(AttributeList oAttributes)
	{
		try
		{
		BuildFOPStyleProperties oRia;
		
		oRia = new BuildFOPStyleProperties(oAttributes);
		m_attributes = oRia.getStyleAttributes();
		m_inlineAttributes = oRia.getInlineAttributes();
		}	catch (DEFAULT2HandlerException e)
		{}
	}
	
    private void fillProtocol(ProtocolItem oPI)
    {
		// This only reports that the fallback handler was used; the output is still generated.
		if (oPI.isAdminLayoutWarnings())
			oPI.addMessage4Problem(Protocol.CIS_FOP_RECOMMENDED_PROPERTY,"DEFAULTHandler is used!");
		else oPI.addMessage(new Message(Message.TYPE_WARNING,"DEFAULTHandler is used!"));
    }
	
}
