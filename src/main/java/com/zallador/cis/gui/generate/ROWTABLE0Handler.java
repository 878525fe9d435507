/*
 * Places a TABLE0 control in its own row. Hooks before and after the inherited output open and
 * close a row with one cell, and the attribute reader adds valign to the base attributes.
 */
package com.zallador.cis.gui.generate;

import org.xml.sax.AttributeList;

public class ROWTABLE0Handler extends TABLE0Handler implements IGuiGenerateConstants {

    String m_valign;

    @Override
    protected void generateHTMLBeforeOwnHTML(StringBuffer html_,int id) {
        try {
            m_width = "100%";

            String heightattribute ="";
            // Width is forced to 100%, and a percentage height stays on the cell but becomes 100%
            // in m_height. For example, '30%' gives height='30%' on the cell.
            if (m_height != null) {
                heightattribute = "height='"+m_height+"'";
                if (m_height.endsWith("%")) {
                    m_height = "100%";
                }
            } 

            String valign = "top";
            if (m_valign != null ) {
                valign = "valign='"+m_valign+"'";
            } else {
                valign = "valign='"+"top"+"'";
            }
            html_.append("\n<!-- ROWTABLE0 -->\n");            
            // The row gets id TR<id>, and valign defaults to top when the tag has none.
            html_.append("<tr id='TR"+id+"'><td "+valign+" "+"colspan='50'"+" class='TDAroundControl' "+heightattribute+">\n");            
        } catch(ROWTABLE0HandlerIOException e) {}
    }

    @Override
    protected void generateHTMLAfterOwnHTML(StringBuffer html_) {
        try {
            html_.append("\n<!-- ROWTABLE0 -->\n");            
            html_.append("</td></tr>\n");
        } catch(ROWTABLE0HandlerIOException e) {}
    }

    @Override
    protected void readAttributes(AttributeList attributes_) {
        // Base attributes are read first, then valign is taken from the same list, with the last
        // occurrence winning.
        super.readAttributes(attributes_);
        for (int i=0; i < attributes_.getLength(); i++) {
            if (attributes_.getName(i).equals("valign")) {
                m_valign = attributes_.getValue(i);
            }        
        }
    }
}
