package com.zallador.cis.chart;

/**
 * Formats the scale values of a y axis of a CHARTInfo.
 */
public interface IChartOutputFormatter {

    /**
     * @param value the value to format
     * @param orientation the output place, as passed to CHARTInfo.formatOutputValue
     * @param axis 1 for the first y axis, 2 for the second
     */
    public String getFormattedOutput(double value, int orientation, int axis);
}
