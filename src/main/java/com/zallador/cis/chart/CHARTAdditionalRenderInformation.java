package com.zallador.cis.chart;

/**
 * Texts rendered around one data value of a chart, used when the series has CHARTTextParamsInfo.
 * A text left null is replaced by the value itself.
 */
public class CHARTAdditionalRenderInformation {

    /**
     * The class has no setters, so these fields can only be set by a subclass or by code in the
     * same package.
     */
    protected String m_aboveText = null;
    protected String m_bottomText = null;
    protected String m_centerText = null;
    protected String m_topText = null;

    public String getAboveText() {
        return m_aboveText;
    }

    public String getBottomText() {
        return m_bottomText;
    }

    public String getCenterText() {
        return m_centerText;
    }

    public String getTopText() {
        return m_topText;
    }
}
