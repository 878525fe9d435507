package com.zallador.cis.chart;

import com.zallador.cis.util.StringMgmt;

/**
 * Renders the additional texts of the data values of one series into the chart. The chart area is
 * drawn upside down, so each text gets its own group that turns it upright again.
 */
public class CHARTTextParamsInfo {

    /** Scale of the texts, like the other font sizes of CHARTInfo. */
    protected double m_fontSize = 3;
    protected String m_color = "black";

    /**
     * Builds the SVG for the texts of one data value. Empty texts are left out.
     * @param x horizontal centre of the value
     * @param y the bottom line of the chart
     * @param yLow height above y of the lower edge of the value, where the top text ends
     * @param yHigh height above y of the upper edge of the value, where the above text starts
     * @param aboveText text above the value
     * @param bottomText text on the bottom line
     * @param centerText text half way up the value
     * @param topText text just below the lower edge
     * @param mouseOverScript mouse over attributes of the texts, or null
     */
    public String getSVGText(double x, double y, double yLow, double yHigh, String aboveText,
            String bottomText, String centerText, String topText, String mouseOverScript) {
        // The default font of SVG is 16 units high before scaling.
        double textHeight = 16 * m_fontSize;
        StringBuffer svg = new StringBuffer();
        // The 5 units keep this text clear of the upper edge, so y 0 and yHigh 100 place it at
        // 105.
        appendText(svg, x, y + yHigh + 5, aboveText, mouseOverScript);
        appendText(svg, x, y, bottomText, mouseOverScript);
        // This text sits half way up to the lower edge, not half way up the whole value.
        appendText(svg, x, y + yLow / 2, centerText, mouseOverScript);
        // Shifting down one text height makes the text end at the lower edge, so font size 3
        // (height 48) and yLow 100 place it at y + 52.
        appendText(svg, x, y + yLow - textHeight, topText, mouseOverScript);
        return svg.toString();
    }

    private void appendText(StringBuffer svg, double x, double y, String text, String mouseOverScript) {
        if (text == null || text.length() == 0) {
            return;
        }
        svg.append("    <svg:g transform=\"scale(1,1) translate(" + x + ", " + y + ")\">\n");
        // The negative y scale turns the text upright inside the flipped chart area. The outer
        // translate makes this scaling act around the text point.
        svg.append("      <svg:g transform=\"scale(" + m_fontSize + "," + (-m_fontSize) + ")\">\n");
        // The script is added right after the closing quote of style, so it must begin with a
        // space. Only the text is escaped.
        svg.append("        <svg:text x=\"0\" y=\"0\" text-anchor=\"middle\" style=\"fill:" + m_color + "\""
                + (mouseOverScript != null ? mouseOverScript : "") + ">"
                + StringMgmt.convertStringToProperXML(text) + "</svg:text>\n");
        svg.append("      </svg:g>\n");
        svg.append("    </svg:g>\n");
    }
}
