package com.zallador.cis.gui.generate;

/**
 * Handler for the tag {@code <rowtablearea>}.
 * <p/>
 * It extends {@link TABLEAREAHandler}, which writes the table code,
 * and wraps that code into a table row.
 *
 */

public class ROWTABLEAREAHandler extends TABLEAREAHandler implements IGuiGenerateConstants {


    protected void generateHTMLBeforeOwnHTML(StringBuffer sbHTML) {
        try {
            sbHTML.append("\n<!-- ROWTABLEAREA -->\n");

            // surrounding cell with width = 100%
            sbHTML.append("<tr><td colspan='50' width='100%' class='TDAroundControl'>\n");
        }
        catch (ROWTABLEAREAHandlerArrayOutOfBoundsException ex) {
        }
    }  // generateHTMLBeforeOwnHTML

    protected void generateHTMLAfterOwnHTML(StringBuffer sbHTML) {
        try {
            sbHTML.append("\n<!-- ROWTABLEAREA -->\n");
            sbHTML.append("</td></tr>\n");
        }
        catch (ROWTABLEAREAHandlerArrayOutOfBoundsException ex) {
        }
    }

}
