package com.zallador.cis.chart;

/**
 * A reference line of a chart: horizontal at a value of a y axis or vertical after an x index,
 * with its own colour, width, style and texts.
 */
public class CHARTInfoReferenceLine {

    /** 1001 solid, 1002 dashed, 1003 dotted; the same numbers select the legend icon. */
    protected int m_lineStyle = 1001;
    protected double m_lineWidth = 1;
    protected String m_lineColor = "black";
    /** 0 no legend entry, 1 in the top legend, 2 in the bottom legend. */
    protected int m_printLegend = 0;
    protected String m_legendText = "";
    /**
     * Null by default, while the legend text starts empty.
     */
    protected String m_chartText = null;
    protected String m_chartTextColor = "black";
    /** Negative infinity means the x axis scale rotation is used. */
    protected double m_chartTextXAxisRotation = Double.NEGATIVE_INFINITY;
    /**
     * Used for a horizontal line: the value on the y axis at which it is drawn, with m_firstYAxis
     * choosing which y axis.
     */
    protected double m_horizontalYAxisPosition = 0;
    protected boolean m_firstYAxis = true;
    protected boolean m_horizontalDrawOnTop = false;
    /**
     * Used for a vertical line: the x index after which it is drawn.
     */
    protected int m_verticalInsertIndex = 0;

    public int getLineStyle() {
        return m_lineStyle;
    }

    public double getLineWidth() {
        return m_lineWidth;
    }

    public String getLineColor() {
        return m_lineColor;
    }

    public int getPrintLegend() {
        return m_printLegend;
    }

    public String getLegendText() {
        return m_legendText;
    }

    public String getChartText() {
        return m_chartText;
    }

    public String getChartTextColor() {
        return m_chartTextColor;
    }

    public double getChartTextXAxisRotation() {
        return m_chartTextXAxisRotation;
    }

    public double getHorizontalYAxisPosition() {
        return m_horizontalYAxisPosition;
    }

    public boolean getFirstYAxis() {
        return m_firstYAxis;
    }

    public boolean getHorizontalDrawOnTop() {
        return m_horizontalDrawOnTop;
    }

    public int getVerticalInsertIndex() {
        return m_verticalInsertIndex;
    }
}
