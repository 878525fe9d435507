package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * We use this to build
 * out of <CELLTEXT TEXT="a text" ALIGN="center" COLOR="black" STYLE="font-weight:bold" /> 
 * <fo:table-cell><fo:block>
 * <fo:inline font-family="Courier" font-size="12pt">a text</fo:inline>
 * </fo:block></fo:table-cell>
 *
 */
public class CELLTEXT2Handler implements IFOPTag2Handler
{
	/**
	 * Set from the TEXT attribute, then replaced by the translated text when a TEXTID is present.
	 */
	String m_text;
	
	/** The translation ID */
	String m_textId;

	/** The name of the FOP style */
	String m_style;

	/**
	 * Get the XML for the given tag
	 */
	public String generateXMLForStartTag(String strTag, AttributeList oAttributes, Object oContext)
	{
		try
		{
		// Without a protocol item no validation runs, and a STYLENAME is ignored here,
		// because no style set is given.
		return generateXMLForStartTag(strTag, oAttributes, oContext, null, null);
		}	catch (CELLTEXT2HandlerException e)
			{
			return null;
			}
	}
	
	/**
	 * Get the XML for the given tag
	 */
	public String generateXMLForStartTag(String strTag, AttributeList oAttributes, Object oContext, ProtocolItem oPI, FOP2Style oStyles)
	{
	String strAttributes;
	StringBuffer sb = new StringBuffer();
	BuildFOPStyleProperties oRia;
	
		readAttributes(oAttributes);
		
		// Trimming and blanking of TEXTID and STYLENAME happen only inside fillProtocol, so
		// without a protocol item a blank value is kept as it is.
		if (oPI!=null)
		fillProtocol(oPI);
		
		if ((m_style!=null)&&(oStyles!=null))
		{
		// A STYLENAME is only looked up when a style set is given.
		if (oStyles.isDefinedStyle(m_style))
			{
			oRia = new BuildFOPStyleProperties(oAttributes, oStyles, m_style);
			oRia.setStyleTypes(FOP2Style.ALLSTYLE);
			}
		else
			{
			// When the style is unknown the cell falls back to the tag's own attributes, so the
			// output is still produced.
			if (oPI.isAdminLayoutWarnings())
				oPI.addMessage4Problem(Protocol.CIS_FOP_VALUE,"Property STYLENAME '"+ m_style +"' not found");
			else oPI.addMessage(new Message(Message.TYPE_ERROR,"Attribute STYLENAME '"+ m_style +"' not found"));
						
			oRia = new BuildFOPStyleProperties(oAttributes);	
			}
		}
		else oRia = new BuildFOPStyleProperties(oAttributes);	

		strAttributes = oRia.getStyleAttributes();
		 
		//TODO: Filter Special Chars!
		//TODO: Handle line breaks for multiple text lines
		sb.append("<fo:table-cell " + strAttributes + "><fo:block>");
		sb.append("<fo:inline " + oRia.getInlineAttributes() + ">");
		
		// The translated text wins over TEXT, even when the translation returns null.
		if (m_textId!=null)
			{
			FOPTranslationObject fto;
			fto = FOPTranslationObject.getInstance();
			m_text = fto.getText(m_textId);
			}
		
		if (m_text!=null)
			sb.append(m_text);
		
		// The inline element is left open; generateXMLForEndTag must follow to close inline, block
		// and cell in that order.
		sb.append("\n");

		return sb.toString();
	}
	
	/**
	 * Get the XML for the given tag
	 */
	public String generateXMLForEndTag(String strTag, Object oContext)
	{
		try
		{
		String strReturn;

		StringBuffer sb = new StringBuffer();
		
		// The closing order mirrors the opening order of the start tag: inline, then block, then
		// table-cell.
		sb.append("</fo:inline>");
		sb.append("</fo:block></fo:table-cell>\n");

		strReturn = sb.toString();
		return strReturn;
		}	catch (CELLTEXT2HandlerException e)
			{
			return null;
			}

	}

	/** Get the attributes from the Tag */
	private void readAttributes(AttributeList oAttributes)
	{
		try
		{
		m_text = oAttributes.getValue("text");
		m_textId = oAttributes.getValue("textid");
		m_style = oAttributes.getValue("stylename");
		}	catch (CELLTEXT2HandlerException e)
			{}

	}
	
    private void fillProtocol(ProtocolItem oPI)
    {
    	// Missing text only gives a warning; the cell is then emitted empty.
    	if ((m_text==null)&&(m_textId==null))
			if (oPI.isAdminLayoutWarnings())
				oPI.addMessage4Problem(Protocol.CIS_FOP_RECOMMENDED_PROPERTY,"One of the properties TEXT or TEXTID should be set");
					else oPI.addMessage(new Message(Message.TYPE_WARNING,"One of the attributes TEXT or TEXTID should be set"));
    	
    	if (m_textId!=null)
    		{
    		// A TEXTID made of blanks is treated as absent, so it is neither registered nor
    		// translated.
    		m_textId = m_textId.trim();
    		if (m_textId.length() == 0)
    		    m_textId = null;
    		}
    	
	    if (m_textId!=null)
	    	oPI.addTextId(m_textId);
	    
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
