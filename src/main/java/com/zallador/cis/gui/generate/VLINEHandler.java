package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * Generates a vertical line
 */
public class VLINEHandler implements ITagHandler
{

    //Color of the vertical line
    String m_color = "#808080";
    //Width of the vertical line
    private String m_width = "1px";

    /**
     * For starting a new table with only one column
     */
    private COLTABLE0Handler m_vdistHandler = new COLTABLE0Handler();
    //Handler for adding a label tag in the table
    LABELHandler m_labelHandler = new LABELHandler();
    //Internal index of the label handler
    int m_labelId;

    /***********************************************************************
     * Generate HTML for start tag. Generates a one-column table with a label
     * tag inside it and the desired background color.
     *
     * @param int index Index of the control
     * @param String tagname Name of the control
     * @param AttributeList attributes Attributes
     * @param ITagHandler[] bindings Handlers
     * @param StringBuffer result
     * @return void Empty
     **********************************************************************/
    public void generateHTMLForStartTag(int index, String tagname, AttributeList attributes, ITagHandler[] bindings, StringBuffer result, ProtocolItem protocol)
    {
        //Get the color from the attributes
        if (attributes.getValue("color") != null)
        {
            // The color is inserted into the CSS style as given, for example "#ff0000".
            m_color = attributes.getValue("color");
        }
        //Get the width from the attributes
        if (attributes.getValue("width") != null)
        {
            // Normalizing to pixels falls back to "1px" for unusable input.
            m_width = ControlStyleAttribute.normalizePx(attributes.getValue("width"), "1px");
            //Assured that the width will be handled as pixels
        }

        //Create attributes for the new table, which has a column with the same
        //width as we want the line to be
        SimpleAttributeList tableattributes = new SimpleAttributeList();
        tableattributes.addAttribute("width", m_width);
        // The table takes full height so the line stretches across the enclosing row.
        tableattributes.addAttribute("takefullheight", "true");
        tableattributes.addAttribute("fixlayout", "true");
        //Add the wanted color inside the table style
        tableattributes.addAttribute("tablestyle", "background-color: " + m_color);
        // The nested table reuses this tag's index, so its init call later must use the same
        // index.
        m_vdistHandler.generateHTMLForStartTag(index, "COLTABLE0", tableattributes, bindings, result, protocol);
        //Table is now generated, fill it with a single column

        //Add a row
        result.append("<tr>");
        //Add a label with zero font size
        SimpleAttributeList table_11_attributes = new SimpleAttributeList();
        // A zero font size keeps the label from adding text height, so the line's width is set by
        // the column alone.
        table_11_attributes.addAttribute("labelstyle", "font-size:0");
        //Create a unoccupied index for the inserted label tag
        m_labelId = protocol.generatePageControlIndex();
        m_labelHandler.generateHTMLForStartTag(m_labelId, "label", table_11_attributes, bindings, result, protocol);
    }

    /***********************************************************************
     * Generate HTML for end tag.
     *
     * @param String tagname Name of the control
     * @param StringBuffer result
     * @return void Empty
     **********************************************************************/
    public void generateHTMLForEndTag(String tagname, StringBuffer result)
    {
        // Closing happens in reverse order of opening: label, row, then table.
        try
        {
            //Closing label
            m_labelHandler.generateHTMLForEndTag("label", result);
            //Closing row
            result.append("</tr>");
            //Closing table
            m_vdistHandler.generateHTMLForEndTag("COLTABLE0", result);
        }
        catch (VLINEException e)
        {
        }
    }

    /***********************************************************************
     * Generate JavaScript initialization code
     *
     * @param int index
     * @param String tagname
     * @param StringBuffer result
     * @return void Empty
     **********************************************************************/
    public void generateJavaScriptForInit(int index, String tagname, StringBuffer result)
    {
        try
        {
            // m_labelId is only set by the start tag, so this must run after
            // generateHTMLForStartTag.
            m_labelHandler.generateJavaScriptForInit(m_labelId, "label", result);
            m_vdistHandler.generateJavaScriptForInit(index, "COLTABLE0", result);
        }
        catch (VLINEException e)
        {
        }
    }
}
