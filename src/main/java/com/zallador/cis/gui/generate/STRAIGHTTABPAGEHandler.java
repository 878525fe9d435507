/*
 * Writes a hidden table for one tab page inside the nearest enclosing ROWTABSUBPAGESHandler, and
 * takes its padding from that handler. The start tag reads the id, finds that handler, registers
 * the page with it and uses the returned id as the table id. Left and right padding become inline
 * style, while top and bottom padding become spacer rows. The end tag reads the same handler, so
 * the start tag must run first. Init writes no script.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class STRAIGHTTABPAGEHandler implements ITagHandler
{
    String m_id;
    String m_tabpageid;
    /**
     * Set in readAttributes to the closest ROWTABSUBPAGESHandler above this tag. Both tag methods
     * read its padding fields.
     */
    ROWTABSUBPAGESHandler m_handler;
    
    public void generateHTMLForStartTag(int generationIndex, String tagName, AttributeList attributes, ITagHandler[] handlersAbove, StringBuffer html, ProtocolItem item)
    {
        try 
        {
            readAttributes(attributes, handlersAbove);
            String style = "";
            // Padding that is null or exactly "0" is left out. For example, left "5px" and right
            // "0" give "padding-left:5px;".
            if (m_handler.m_paddingleft != null && !m_handler.m_paddingleft.equals("0"))
            {
                style += "padding-left:" + m_handler.m_paddingleft +";";
            }
            if (m_handler.m_paddingright != null && !m_handler.m_paddingright.equals("0"))
            {
                style += "padding-right:" + m_handler.m_paddingright +";";
            }
            		
            // The page starts hidden through display:none, with any padding style appended after
            // it.
            html.append("    <table id='" + m_tabpageid + "' cellspacing='0' cellpadding='0' width='100%' height='100%' style='display:none;" + style + "'>");
            
            // Top padding becomes a spacer row of that height instead of CSS padding.
            if (m_handler.m_paddingtop != null && !m_handler.m_paddingtop.equals("0"))
            {
                html.append("      <tr>\n");
                html.append("        <td height='" + m_handler.m_paddingtop + "' class='TDAroundControl'>\n");
                html.append("        </td>\n");
                html.append("      </tr>\n");
            }
                
        } catch (StraightTabPageHandlerException e) {}
    }
            
    public void generateHTMLForEndTag(String tagName, StringBuffer html)
    {
        // Bottom padding is taken from the same handler as in the start tag, which becomes a
        // spacer row before the table closes.
        if (m_handler.m_paddingbottom != null && !m_handler.m_paddingbottom.equals("0"))
        {
            html.append("      <tr>\n");
            html.append("        <td colspan='50' height='" + m_handler.m_paddingbottom + "' class='TDAroundControl'>\n");
            html.append("        </td>\n");
            html.append("      </tr>\n");
        }
        html.append("    </table>");
    }

    public void generateJavaScriptForInit(int generationIndex, String tagName, StringBuffer html)
    {
    }
    
    private void readAttributes(AttributeList attributes, ITagHandler[] handlersAbove)
    {
        try 
        {
            for (int i=0;i<attributes.getLength();i++)
            {
                if (attributes.getName(i).equals("id"))
                    m_id = attributes.getValue(i);                
            }
            
            // Searches from the end of the array toward the start and stops at the first match, so
            // with nested containers the closest one wins. The id from the loop above must already
            // be read, because it is passed to addSTRAIGHTTABPAGE.
            for (int i = handlersAbove.length-1; i >= 0; i--)
            {
                ITagHandler handler = handlersAbove[i];
                if (handler instanceof ROWTABSUBPAGESHandler)
                {
                    m_handler = (ROWTABSUBPAGESHandler)handler;
                    m_tabpageid = m_handler.addSTRAIGHTTABPAGE(m_id);
                    break;
                }
            }
        } catch (StraightTabPageHandlerException e) {}
    }
    
    /**
     * Records a problem entry in admin-layout-warning mode, otherwise an error message, when no id
     * attribute was given.
     */
    private void fillProtocol(ProtocolItem item)
    {
        if (m_id == null)
        {
            if (item.isAdminLayoutWarnings())
            {
                item.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "Property ID is not set");
            }
            else
            {
                item.addMessage(new Message(Message.TYPE_ERROR, "Property ID is not set"));
            }
        }
    }
}
