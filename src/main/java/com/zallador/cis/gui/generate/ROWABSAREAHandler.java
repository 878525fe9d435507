/*
 * Wraps content in a table row whose single cell spans 50 columns and holds a div with an overflow
 * setting and optional width and height. The start tag opens the row, cell and div, and the end
 * tag closes them. No init script is emitted.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public class ROWABSAREAHandler implements ITagHandler, IGuiGenerateConstants
{
    String  m_width;
    String  m_height;
    /**
     * Defaults to auto and is replaced verbatim by any scroll attribute.
     */
    String  m_scroll = "auto";

    public void generateHTMLForStartTag (int id, String tagName, AttributeList tagAttributes, ITagHandler[] parenthandler, StringBuffer result, ProtocolItem protocolItem)
    {
        readAttributes(tagAttributes);

        result.append("\n<!-- ROWABSAREA Begin -->");


        // For example, width 200px and scroll hidden give " style='overflow: hidden;width:200px;'
        // ".
        String style = " style='";

        style = style + "overflow: " + m_scroll + ";";
        if (m_width != null)
            style = style + "width:" + m_width + ";";
        if (m_height != null)
            style = style + "height:" + m_height + ";";
        style = style + "' ";

        // The row carries whatever selection event text ControlSelection builds for this protocol
        // item.
        result.append("<tr "
                + ControlSelection.buildEvent(protocolItem)
                + "><td class='ABSAREADiv' "
                + "colspan='" + "50" + "'"
                + "><div class='ABSAREADiv' "
                + style 
                + ">\n"
                );
    }

    public void generateHTMLForEndTag (String tagName, StringBuffer result)
    {
        try {
		    result.append ("\n<!-- ROWABSAREA Begin -->");
            result.append ("</div></td></tr>\n");
        }
        catch (ROWABSAREAHandlerException e)
        {
        }
    }


    public void generateJavaScriptForInit (int id, String tagName, StringBuffer result)
    {
    }


    private void readAttributes(AttributeList attributes)
    {
        for (int pos=0; pos<attributes.getLength(); pos++)
        {
            if (attributes.getName(pos).equals("width"))
                this.m_width = attributes.getValue(pos);
            if (attributes.getName(pos).equals("height"))
                this.m_height = attributes.getValue(pos);
            if (attributes.getName(pos).equals("scroll"))
                this.m_scroll = attributes.getValue(pos);
        }
    }
}
