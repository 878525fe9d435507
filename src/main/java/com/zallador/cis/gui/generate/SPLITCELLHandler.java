/*
 * Delegates a SPLITCELL tag to an enclosing split handler. The start tag searches handlersAbove
 * from the last entry backwards and hands the cell's attributes to the first VSPLITHandler or
 * HSPLITHandler it meets, which writes the markup. The array is kept in m_handlersAbove so that
 * the end tag repeats the same search and asks that handler to close the cell; the start tag must
 * therefore run first on this instance. No init script is produced.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * This handler does the processing of a SPLITCELL tag.
 * It finds out, if it is under a VSPLIT tag or a HSPLIT
 * tag because it produces different HTML depending on that.
 */
public class SPLITCELLHandler implements ITagHandler
{

    
    ITagHandler[] m_handlersAbove;
    
    public void generateHTMLForStartTag(
        	int id,
            String tag,
            AttributeList attrs,
            ITagHandler[] handlersAbove,
            StringBuffer out,
            ProtocolItem protocol)
    {
    	m_handlersAbove=handlersAbove;
        // If no split handler is found, nothing is written.
        for (int i=handlersAbove.length-1; i>=0; i--)
        {
        	if (handlersAbove[i] instanceof VSPLITHandler)
        	{
        		VSPLITHandler handler = (VSPLITHandler)handlersAbove[i];
        		handler.generateHTMLForSplitCellStartTag(attrs, out, protocol);
        		break;
        	}
        	if (handlersAbove[i] instanceof HSPLITHandler)
        	{
        		HSPLITHandler handler = (HSPLITHandler)handlersAbove[i];
        		handler.generateHTMLForSplitCellStartTag(attrs, out, protocol);
        		break;
        	}	
        }        
    }

    public void generateHTMLForEndTag(String tagName, StringBuffer out)
    {
    	try {
            // Same search order as the start tag, so the cell is opened and closed by the same
            // split handler.
            for (int i=m_handlersAbove.length-1; i>=0; i--)
            {
            	if (m_handlersAbove[i] instanceof VSPLITHandler)
            	{
            		VSPLITHandler handler = (VSPLITHandler)m_handlersAbove[i];
            		handler.generateHTMLForSplitCellEndTag(out);
            		break;
            	}
            	if (m_handlersAbove[i] instanceof HSPLITHandler)
            	{
            		HSPLITHandler handler = (HSPLITHandler)m_handlersAbove[i];
            		handler.generateHTMLForSplitCellEndTag(out);
            		break;
            	}	
            } 
    	}
    	catch (SPLITCELLHandlerException e) {
    		return;
    	}
    }

    public void generateJavaScriptForInit(int id, String controlID, StringBuffer out)
    {
        
    }
}
