/*
 * Wraps a TABAREA in a full-width table row. Before the tab area it opens a row and cell and
 * adjusts the inherited m_height and m_width fields, and afterwards it closes the cell and row.
 */
package com.zallador.cis.gui.generate;

public class ROWTABAREAHandler extends TABAREAHandler implements IGuiGenerateConstants {

    @Override
    protected void appendHTMLBeforeTABAREA(int id_, StringBuffer html_) {
        String heightattribute = "";
        String pt = "";
        // The cell gets the original height, and a percentage is then replaced by 100% in
        // m_height. For example, '40%' gives height='40%' on the cell and sets m_height to '100%'.
        if (m_height != null) {
            heightattribute = "height='" + m_height + "'";
            if (m_height.endsWith("%")) {
                m_height = "100%";
            }
        } else {
            heightattribute = "height='1px'";
        }
        // Top padding is on by default, and only 'false' in any case turns it off.
        if ((m_withtoppadding == null) || (!m_withtoppadding.equalsIgnoreCase("false"))) {
            pt = "style='padding-top: 3px'";
        }
        html_.append("<tr><td colspan='50' width='100%' " + heightattribute + " valign='top' class='TDAroundControl' " + pt + ">\n");
        m_width = "100%";
    }

    @Override
    protected void appendHTMLAfterTABAREA(StringBuffer html_) {
        try {
            html_.append("</td></tr>\n");
        } catch (ROWTABAREAHandlerException ex) {
        }
    }
}
