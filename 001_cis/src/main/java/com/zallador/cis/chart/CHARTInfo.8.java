package com.zallador.cis.chart;

import com.zallador.cis.server.ServerLog;
import java.util.ArrayList;

/**
 * Holds the axis ranges, the category list, the series descriptions and the point grid, and writes
 * SVG for one chart type into a buffer the caller passes in. Label text goes to
 * m_additionalRenderText, and per-category report entries go through addReportData.
 */
public class CHARTInfo {
    //instance variables
    protected double m_yMin = 0.0;
    protected double m_yMax = 1000.0;
    /**
     * Vertical offset in user units added to every scaled value in the line, area and point
     * charts. The area chart's base edge is the literal 150, so it lines up with this only while
     * this stays 150.
     */
    private int m_yAxisZeroPoint = 150;

    /**
     * Range of the second axis, used for series whose getFirstYAxis() is false.
     */
    protected double m_yMinSecond = 0.0;
    protected double m_yMaxSecond = 1000.0;


    /**
     * Only the size of this list is used here. It sets how many category slots the x axis is split
     * into.
     */
    private ArrayList m_xScaleValues = new ArrayList();

    // hold the width (in user units) of the data area
    // on the horizontal axis of the graph
    double m_xAxisWidth = 1000.0;

    /**
     * One entry per series, giving its description, axis choice and text params. The index here is
     * the same series index sc passed to m_chartData.getData(scv, sc).
     */
    private ArrayList m_dataDescriptionArray = new ArrayList();

    /**
     * Points are addressed by category first, then series. A null cell means no point for that
     * pair.
     */
    private ChartDataArrayClass m_chartData = new ChartDataArrayClass();

    /**
     * 30 degrees in radians, about 0.5236.
     */
    private double m_3DViewAngle = 30.0 / 180.0 * Math.PI;
    /**
     * Fraction of a slot a 3D bar takes, applied both to the category step (bar width) and to the
     * depth step (bar depth).
     */
    private double m_set3DBarWidth = 0.5;



    // pixel width of line for lineplot and linearea charts
    protected double m_lineWidth = 3.0;

    // radius of circle (in user units)for pointplot charts
    protected double m_pointRadius = 10;

    // extra SVG text collected by the chart data methods
    private StringBuffer m_additionalRenderText = new StringBuffer();

    /**
     * Colour handed to every mouse-over script.
     */
    String m_chartValuePrintColor = "gray";

    /**
     * When true, the line, area and point charts move their x origin from 200 to 150.
     */
    boolean m_printReportData = false;



    /** builds the data for 3D bar charts
     *
     * @param svgBuffer buffer receiving the SVG output
     */
    private void create3DBarChartData(StringBuffer svgBuffer) {
        // With the 30 degree angle this is about 866, and disp3Dy below is 500. These are the
        // total depth shift shared out among the series.
        double disp3Dx = Math.cos(m_3DViewAngle) * 1000.0;
        double disp3Dy = Math.sin(m_3DViewAngle) * 1000.0;

        int dataFamilyCount = m_dataDescriptionArray.size();
        int categoryCount = m_xScaleValues.size();
        // Leaves a slot at each end, e.g. 4 categories give 1000 / 5 = 200. With no categories
        // this is 1000 and the loop never runs.
        double xStep = 1000.0 / (categoryCount + 1);
        // One depth slot per series plus one, e.g. 2 series give 866 / 3, about 288.7, across and
        // 500 / 3, about 166.7, up.
        double disp3dXStep = disp3Dx / (dataFamilyCount + 1);
        double disp3dYStep = disp3Dy / (dataFamilyCount + 1);
        // Same value as disp3dYStep, used for the base offset of each series.
        double disp3dZStep = disp3Dy / (dataFamilyCount + 1);

        // E.g. 200 * 0.5 = 100.
        double barWidth = xStep * m_set3DBarWidth;

        // Build the areas for the bars as polygons for each of
        // the front face, top, and end.

        // Get the bars for the last one first
        for (int sc = dataFamilyCount - 1; sc >= 0; --sc) {
            // Series run last to first, so the first series is appended last. Later SVG elements
            // paint over earlier ones, which puts front series over the ones behind.
            DataValueClass series = (DataValueClass) m_dataDescriptionArray.get(sc);

            for (int scv = 0; scv < categoryCount; ++scv) {
                DataValueClass actualPoint = (DataValueClass) m_chartData.getData(scv, sc);
                // Null cells and NaN values draw nothing, and this chart adds no report data.
                if (actualPoint != null) {

                    double value = actualPoint.getValue();
                    if (!Double.isNaN(value)) {
                        // Out-of-range values are only logged. Drawing continues with the value as
                        // it is.
                        if (value < m_yMin) {
                            ServerLog.append("I", "ChartInfo.create3DBarChartData():" +
                                                                              " value(" + value + ") is less than min(" + m_yMin + ")!");
                        }
                        if (value > m_yMax) {
                            ServerLog.append("I", "ChartInfo.create3DBarChartData():" +
                                                                              " value(" + value + ") is greater than max(" + m_yMax + ")!");
                        }


                        // Values below the minimum get a fixed 15-unit stub. Unlike the other
                        // charts, this uses the two-argument calculateYValue, with no axis choice.
                        double h = value < m_yMin ? 15.0 : calculateYValue(value, 1000.0);
                        // Height is capped at 1075 however far the value exceeds the maximum.
                        if (h > 1075.0) h = 1075.0;

                        // Category position plus depth shift. E.g. scv 0, sc 0, 4 categories, 2
                        // series: 0.75 * 200 + 0.75 * 288.7, about 366.5.
                        double x1 = ((double) (scv + 1) - 0.5 * m_set3DBarWidth) * xStep +
                                             ((double) (sc + 1) - 0.5 * m_set3DBarWidth) * disp3dXStep;
                        // Each deeper series starts one depth slot higher. E.g. sc 0 with 2
                        // series: 0.75 * 166.7, about 125.
                        double y1 = ((double) (sc + 1) - 0.5 * m_set3DBarWidth) * disp3dZStep;

                        // This will be passed to the mouseover script
                        String curText = formatOutputValue(value, 2, true);

                        // build the front
                        svgBuffer.append("        <svg:g fill=\"none\" pointer-events=\"visible\">\n");
                        // Front face, running from y1 to y1 + h.
                        svgBuffer.append("          <svg:rect " +
                                                 "style=\"fill:" + actualPoint.getColor() +
                                                 "; stroke:black; stroke-width:2\" x=\"" + x1 +
                                                 "\" y=\"" + y1 + "\" width=\"" + barWidth + "\" " +
                                                 "height=\"" + h + "\" ");
                        // Every face of a bar gets the same mouse-over, so hovering any face shows
                        // the same value.
                        svgBuffer.append(buildMouseOverScript(series.getDescription(),
                                                              curText, m_chartValuePrintColor));
                        svgBuffer.append("/>\n");
                        svgBuffer.append("        </svg:g>\n");



                        // build top
                        svgBuffer.append("        <svg:g fill=\"none\" pointer-events=\"visible\">\n");
                        // Polygon along the right edge x1 + barWidth from y1 to y1 + h, pushed
                        // back by m_set3DBarWidth * disp3dXStep, about 144 in the example above.
                        // The last point repeats the first.
                        svgBuffer.append("    <svg:polygon fill=\"" + actualPoint.getColor() +
                                                 "\" stroke=\"black\" stroke-width=\"2\" points=\"");
                        // x1 y1
                        svgBuffer.append((x1 + barWidth) + "," + y1 + " ");
                        // x1Bar Top y1
                        svgBuffer.append((x1 + barWidth) + "," + (y1 + h) + " ");
                        // x1 Bar end y1
                        svgBuffer.append((x1 + barWidth + m_set3DBarWidth * disp3dXStep) + "," + (y1 + h +
                                                                 m_set3DBarWidth * disp3dYStep) + " ");
                        // x1 end y1
                        svgBuffer.append((x1 + barWidth + m_set3DBarWidth * disp3dXStep) + "," + (y1 +
                                                                 m_set3DBarWidth * disp3dYStep) + " ");
                        //x1 y1
                        svgBuffer.append((x1 + barWidth) + "," + y1 + " ");
                        svgBuffer.append("\" ");
                        svgBuffer.append(buildMouseOverScript(series.getDescription(),
                                                              curText, m_chartValuePrintColor));
                        svgBuffer.append("/>\n");
                        svgBuffer.append("        </svg:g>\n");

                        // Side
                        svgBuffer.append("        <svg:g fill=\"none\" pointer-events=\"visible\">\n");
                        // Polygon at the y1 + h end of the bar, spanning the full bar width with
                        // the same depth shift.
                        svgBuffer.append("    <svg:polygon fill=\"" + actualPoint.getColor() +
                                                 "\" stroke=\"black\" stroke-width=\"2\" points=\"");
                        // bottom back left
                        svgBuffer.append((x1) + "," + (y1 + h) + " ");
                        // bottom front left
                        svgBuffer.append((x1 + m_set3DBarWidth * disp3dXStep) + "," + (y1 + h +
                                                                 m_set3DBarWidth * disp3dYStep) + " ");
                        // bottom front right
                        svgBuffer.append((x1 + barWidth + m_set3DBarWidth * disp3dXStep) + "," + (y1 +
                                                                 h + m_set3DBarWidth * disp3dYStep) + " ");
                        // bottom back right
                        svgBuffer.append((x1 + barWidth) + "," + (y1 + h) + " ");
                        //top back left
                        svgBuffer.append((x1) + "," + (y1 + h) + " ");

                        svgBuffer.append("\" ");
                        svgBuffer.append(buildMouseOverScript(series.getDescription(),
                                                              curText, m_chartValuePrintColor));
                        svgBuffer.append("/>\n");
                        svgBuffer.append("        </svg:g>\n");
                    }
                }
            }
        }
    }

    /**
     * Draws one series as segments between consecutive plotted points, with a hover circle on each
     * point. A series with a single plotted point gets no line or circle, only report data and
     * label text.
     */
    private void createLineChartData(StringBuffer svgBuffer, int sc) {
        // A CHARTInfoException ends this series early. Whatever was already appended to svgBuffer,
        // the report data and m_additionalRenderText stays.
        try {
            double x1 = 0.0, y1 = 0.0, x2 = 0.0, y2 = 0.0;

            DataValueClass actualPoint = null;
            double lastValue = 0.0;

            // offset of the origin from the left in user units
            int xAxisOriginX = 200;
            if (m_printReportData) xAxisOriginX = 150;

            int categoryCount = m_xScaleValues.size();
            // E.g. 1000 / 4 = 250. With no categories this is Infinity, but neither loop runs.
            double xStep = m_xAxisWidth / categoryCount;

            // sc must be a valid series index, or ArrayList.get throws IndexOutOfBoundsException.
            DataValueClass series = (DataValueClass) m_dataDescriptionArray.get(sc);
            CHARTTextParamsInfo textAttributes = series.getTextParams();

            // scv is the index of the category
            int scv = 0;
            // Finds the first plottable point, which becomes the start of the first segment.
            for (; scv < categoryCount; ++scv) {
                actualPoint = (DataValueClass) m_chartData.getData(scv, sc);

                // A null cell adds an empty report entry. A non-null NaN point adds no entry at
                // all.
                if (actualPoint == null) {
                    addReportData("");
                } else {
                    lastValue = actualPoint.getValue();
                    if (!Double.isNaN(lastValue)) {

                        if (series.getFirstYAxis()) {
                            if (lastValue < m_yMin) {
                                ServerLog.append("I", "ChartInfo.createLineChartData():" +
                                                                                  " value(" + lastValue + ") is less than min(" + m_yMin + ")!");
                            }
                            if (lastValue > m_yMax) {
                                ServerLog.append("I", "ChartInfo.createLineChartData():" +
                                                                                  " value(" + lastValue + ") is greater than max(" + m_yMax + ")!");
                            }
                            // The third argument picks the axis scale. Unlike the area chart,
                            // values below the minimum are not pinned here.
                            y1 = (double) m_yAxisZeroPoint + calculateYValue(lastValue, 1000.0, true);
                        } else {
                            if (lastValue < m_yMinSecond) {
                                ServerLog.append("I", "ChartInfo.createLineChartData():" +
                                                                                  " value(" + lastValue + ") is less than min(" + m_yMinSecond + ") second axis!");
                            }
                            if (lastValue > m_yMaxSecond) {
                                ServerLog.append("I", "ChartInfo.createLineChartData():" +
                                                                                  " value(" + lastValue + ") is greater than max(" + m_yMaxSecond + ") second axis!");
                            }
                            y1 = (double) m_yAxisZeroPoint + calculateYValue(lastValue, 1000.0, false);
                        }
                        // must add data value in the first category
                        // so that it gets to report
                        addReportData(formatOutputValue(lastValue, 3, series.getFirstYAxis()));

                        // Centre of the slot, e.g. 200 + 0.5 * 250 = 325 for the first of 4
                        // categories.
                        x1 = (double) xAxisOriginX + ((double) scv + 0.5) * xStep;
                        // do any text data
                        CHARTAdditionalRenderInformation renderData = actualPoint.getTextData();
                        if (textAttributes != null && renderData != null) {
                            String aboveText = renderData.getAboveText();
                            // The fallback is Double.toString, e.g. 12 becomes "12.0", not the
                            // formatOutputValue form.
                            if (aboveText == null) aboveText = (double)lastValue + "";

                            String onTopText = renderData.getTopText();
                            if (onTopText == null) onTopText = (double)lastValue + "";

                            // Label positions are given 20 units either side of the point,
                            // measured from the zero point rather than in absolute y.
                            String textToRender = textAttributes.getSVGText(x1, 155.0,
                                                                            y1 - (double) m_yAxisZeroPoint - 20.0,
                                                                            y1 - (double) m_yAxisZeroPoint + 20.0, aboveText, "", "", onTopText,
                                                                            null);
                            m_additionalRenderText.append(textToRender);
                        }
                        // done with the first point --- need to plot it
                        break;
                    }
                }
            }

            // The break left scv on the first plotted point, so this starts the segment loop after
            // it. If none was found, scv is already categoryCount and the second loop is skipped.
            ++scv;
            // build the lines
            for (; scv < categoryCount; ++scv) {
                actualPoint = (DataValueClass) m_chartData.getData(scv, sc);
                if (actualPoint == null) {
                    // must add data value of null in the categories
                    // so that it gets to report
                    addReportData("");
                } else {
                    double curValue = actualPoint.getValue();
                    if (!Double.isNaN(curValue)) {

                        if (series.getFirstYAxis()) {
                            if (curValue < m_yMin) {
                                ServerLog.append("I", "ChartInfo.createLineChartData():" +
                                                                                  " value(" + curValue + ") is less than min(" + m_yMin + ")!");
                            }
                            if (curValue > m_yMax) {
                                ServerLog.append("I", "ChartInfo.createLineChartData():" +
                                                                                  " value(" + curValue + ") is greater than max(" + m_yMax + ")!");
                            }
                            y2 = (double) m_yAxisZeroPoint + calculateYValue(curValue, 1000.0, true);
                        } else {
                            if (curValue < m_yMinSecond) {
                                ServerLog.append("I", "ChartInfo.createLineChartData():" +
                                                                                  " value(" + curValue + ") is less than min(" + m_yMinSecond + ") second axis!");
                            }
                            if (curValue > m_yMaxSecond) {
                                ServerLog.append("I", "ChartInfo.createLineChartData():" +
                                                                                  " value(" + curValue + ") is greater than max(" + m_yMaxSecond + ") second axis!");
                            }
                            y2 = (double) m_yAxisZeroPoint + calculateYValue(curValue, 1000.0, false);
                        }
                        addReportData(formatOutputValue(curValue, 3, series.getFirstYAxis()));
                        x2 = xAxisOriginX + ((double) scv + 0.5) * xStep;
                        // draw the line from the previous point

                        svgBuffer.append("        <svg:line x1=\"" + x1 + "\" y1=\"" + y1 +
                                                 "\"  x2=\"" + x2 + "\" y2=\"" + y2 + "\" stroke=\"" +
                                                 actualPoint.getColor() + "\" stroke-width=\"" +
                                                 m_lineWidth + "\" stroke-linecap=\"round\" />\n");

                        // The circle marks the start of the segment, so it shows the previous
                        // value. Every point except the last gets its circle here.
                        String curText = formatOutputValue(lastValue, 2, series.getFirstYAxis());
                        svgBuffer.append("        <svg:g pointer-events=\"visible\">\n");
                        // A hollow circle with pointer-events "visible" still receives hover
                        // events in SVG. The radius here is a fixed 10, not m_pointRadius.
                        svgBuffer.append("          <svg:circle cx=\"" + x1 + "\" " +
                                                 "cy=\"" + y1 + "\" r=\"" + 10 + "\"" +
                                                 " fill=\"none\" ");
                        svgBuffer.append(buildMouseOverScript(series.getDescription(), curText, m_chartValuePrintColor));
                        svgBuffer.append("/>\n");
                        svgBuffer.append("        </svg:g>\n");
                        CHARTAdditionalRenderInformation renderData = actualPoint.getTextData();
                        if (textAttributes != null && renderData != null) {
                            String aboveText = renderData.getAboveText();
                            if (aboveText == null) aboveText = (double)curValue + "";

                            String onTopText = renderData.getTopText();
                            if (onTopText == null) onTopText = (double)curValue + "";

                            String textToRender = textAttributes.getSVGText(x2, 155.0,
                                                                            y2 - (double) m_yAxisZeroPoint - 20.0,
                                                                            y2 - (double) m_yAxisZeroPoint + 20.0, aboveText, "", "", onTopText,
                                                                            null);
                            m_additionalRenderText.append(textToRender);
                        }
                    }
                    x1 = x2;
                    y1 = y2;
                    lastValue = curValue;
                }
            }

            // x2 is set only once a second point is plotted, and the origin is at least 150, so a
            // positive x2 means a segment exists. actualPoint is the last category's cell, so a
            // null there also skips the final circle, and its colour is used.
            if (x2 > 0.0 && actualPoint != null) {
                String curText = formatOutputValue(lastValue, 2, series.getFirstYAxis());

                // draw the final point
                svgBuffer.append("        <svg:g fill=\"" + actualPoint.getColor() + "\" pointer-events=\"visible\">\n");
                // With defaults the radius is 3 + 10 = 13, larger than the circles on earlier
                // points.
                svgBuffer.append("          <svg:circle cx=\"" + x2 + "\" cy=\"" + y2 + "\" r=\"" + (m_lineWidth + 10) + "\"" +
                                         " fill=\"none\" ");
                svgBuffer.append(buildMouseOverScript(series.getDescription(), curText, m_chartValuePrintColor));
                svgBuffer.append("/>\n");
                svgBuffer.append("        </svg:g>\n");
            }
        } catch (CHARTInfoException e) {
            // nothing is rendered for this series
        }

    }


    /**
     * Fills a trapezoid from each plotted point to the next, down to y 150. A single plotted point
     * gives no polygon. Unlike the line chart, there is no CHARTInfoException handling here.
     */
    private void createAreaChartData(StringBuffer svgBuffer, int sc) {
        double x1 = 0.0, y1 = 0.0, x2 = 0.0, y2 = 0.0;


        double lastValue = 0.0;

        // offset of the origin from the left in user units
        int xAxisOriginX = 200;
        if (m_printReportData) xAxisOriginX = 150;

        int categoryCount = m_xScaleValues.size();
        double xStep = m_xAxisWidth / categoryCount;


        DataValueClass series = (DataValueClass) m_dataDescriptionArray.get(sc);
        CHARTTextParamsInfo textAttributes = series.getTextParams();

        // scv is the index of the category
        int scv = 0;
        for (; scv < categoryCount; ++scv) {
            DataValueClass actualPoint = (DataValueClass) m_chartData.getData(scv, sc);
            if (actualPoint == null) {
                // must add data value of null in the categories
                // so that it gets to report
                addReportData("");
            } else {
                lastValue = actualPoint.getValue();
                if (!Double.isNaN(lastValue)) {
                    if (series.getFirstYAxis()) {
                        if (lastValue < m_yMin) {
                            ServerLog.append("I", "ChartInfo.createAreaChartData():" +
                                                                              " value(" + lastValue + ") is less than min(" + m_yMin + ")!");
                        }
                        if (lastValue > m_yMax) {
                            ServerLog.append("I", "ChartInfo.createAreaChartData():" +
                                                                              " value(" + lastValue + ") is greater than max(" + m_yMax + ")!");
                        }
                        // Values below the axis minimum are pinned to absolute y 0, not to the
                        // zero point.
                        y1 = lastValue < m_yMin ? 0.0 : (double) m_yAxisZeroPoint + calculateYValue(lastValue, 1000.0, true);
                    } else {
                        if (lastValue < m_yMinSecond) {
                            ServerLog.append("I", "ChartInfo.createAreaChartData():" +
                                                                              " value(" + lastValue + ") is less than min(" + m_yMinSecond + ") second axis!");
                        }
                        if (lastValue > m_yMaxSecond) {
                            ServerLog.append("I", "ChartInfo.createAreaChartData():" +
                                                                              " value(" + lastValue + ") is greater than max(" + m_yMaxSecond + ") second axis!");
                        }
                        y1 = lastValue < m_yMinSecond ? 0.0 : (double) m_yAxisZeroPoint + calculateYValue(lastValue, 1000.0, false);
                    }
                    addReportData(formatOutputValue(lastValue, 3, series.getFirstYAxis()));
                    x1 = (double) xAxisOriginX +
                                 ((double) scv + 0.5) * xStep;

                    CHARTAdditionalRenderInformation renderData = actualPoint.getTextData();
                    if (textAttributes != null && renderData != null) {
                        String aboveText = renderData.getAboveText();
                        if (aboveText == null) aboveText = (double)lastValue + "";
                        String textToRender = textAttributes.getSVGText(x1, 155.0,
                                                                        y1 - (double) m_yAxisZeroPoint - 20.0,
                                                                        y1 - (double) m_yAxisZeroPoint + 20.0, aboveText, "", "", "",
                                                                        null);
                        m_additionalRenderText.append(textToRender);
                    }
                    // done with the first point
                    break;
                }
            }
        }

        // Same hand-over as in the line chart: skip past the first plotted point, or past the end
        // if none was found.
        ++scv;
        // build the polygons
        for (; scv < categoryCount; ++scv) {
            DataValueClass actualPoint = (DataValueClass) m_chartData.getData(scv, sc);
            if (actualPoint == null) {
                // must add data value of null in the categories
                // so that it gets to report
                addReportData("");
            } else {
                // draw the interpolated area
                double curValue = actualPoint.getValue();
                if (!Double.isNaN(curValue)) {
                    if (series.getFirstYAxis()) {
                        if (curValue < m_yMin) {
                            ServerLog.append("I", "ChartInfo.createAreaChartData():" +
                                                                              " value(" + curValue + ") is less than min(" + m_yMin + ")!");
                        }
                        if (curValue > m_yMax) {
                            ServerLog.append("I", "ChartInfo.createAreaChartData():" +
                                                                              " value(" + curValue + ") is greater than max(" + m_yMax + ")!");
                        }
                        y2 = (curValue < m_yMin ? 0.0 : (double) m_yAxisZeroPoint + calculateYValue(curValue, 1000.0, true));
                    } else {
                        if (curValue < m_yMinSecond) {
                            ServerLog.append("I", "ChartInfo.createAreaChartData():" +
                                                                              " value(" + curValue + ") is less than min(" + m_yMinSecond + ") second axis!");
                        }
                        if (curValue > m_yMaxSecond) {
                            ServerLog.append("I", "ChartInfo.createAreaChartData():" +
                                                                              " value(" + curValue + ") is greater than max(" + m_yMaxSecond + ") second axis!");
                        }
                        y2 = (curValue < m_yMinSecond ? 0.0 : (double) m_yAxisZeroPoint + calculateYValue(curValue, 1000.0, false));
                    }
                    addReportData(formatOutputValue(curValue, 3, series.getFirstYAxis()));
                    x2 = (double) xAxisOriginX +
                                 ((double) scv + 0.5) * xStep;

                    // The hover text shows both ends of the segment, e.g. "10.00;12.50".
                    String curText = formatOutputValue(lastValue, 2, series.getFirstYAxis());
                    String curText2 = formatOutputValue(curValue, 2, series.getFirstYAxis());

                    // build the polygon for the the area
                    svgBuffer.append("    <svg:polygon fill=\"" +
                                             actualPoint.getColor() + "\" " +
                                             "stroke=\"none\" " +
                                             "stroke-width=\"0\" ");
                    // 150 is the bottom edge of the area
                    svgBuffer.append("points=\"" + x1 +
                                             "," + y1 + " " + x2 +
                                             "," + y2 + " " + x2 +
                                             "," + 150 + " " + x1 +
                                             "," + 150 + " \" ");
                    svgBuffer.append(buildMouseOverScript(series.getDescription(),
                                                          curText + ";" + curText2,
                                                          m_chartValuePrintColor));

                    svgBuffer.append("/>\n");
                    CHARTAdditionalRenderInformation renderData = actualPoint.getTextData();
                    if (textAttributes != null && renderData != null) {
                        String aboveText = renderData.getAboveText();
                        if (aboveText == null) aboveText = (double)curValue + "";
                        // Area labels use only the above text. The top text is always empty.
                        String textToRender = textAttributes.getSVGText(x2, 155.0,
                                                                        y2 - (double) m_yAxisZeroPoint - 20.0,
                                                                        y2 - (double) m_yAxisZeroPoint + 20.0, aboveText, "", "", "",
                                                                        null);
                        m_additionalRenderText.append(textToRender);
                    }
                }
                x1 = x2;
                y1 = y2;
                lastValue = curValue;
            }
        }
    }

    /**
     * Draws every plotted point on its own as a filled circle, with no first-point search and no
     * joining lines.
     */
    private void createPointChartData(StringBuffer svgBuffer, int sc) {

        double x1 = 0.0, y1 = 0.0;
        // offset of the origin from the left in user units
        int xAxisOriginX = 200;
        if (m_printReportData) xAxisOriginX = 150;

        int categoryCount = m_xScaleValues.size();
        double xStep = m_xAxisWidth / categoryCount;


        DataValueClass series = (DataValueClass) m_dataDescriptionArray.get(sc);
        CHARTTextParamsInfo textAttributes = series.getTextParams();

        for (int scv = 0; scv < categoryCount; ++scv) {
            DataValueClass actualPoint = (DataValueClass) m_chartData.getData(scv, sc);
            if (actualPoint == null) {
                // must add data value of null in the categories
                // so that it gets to report
                addReportData("");
            } else {
                double value = actualPoint.getValue();
                if (!Double.isNaN(value)) {
                    if (series.getFirstYAxis()) {
                        if (value < m_yMin) {
                            ServerLog.append("I", "ChartInfo.createPointChartData():" +
                                                                              " value(" + value + ") is less than min(" + m_yMin + ")!");
                        }
                        if (value > m_yMax) {
                            ServerLog.append("I", "ChartInfo.createPointChartData():" +
                                                                              " value(" + value + ") is greater than max(" + m_yMax + ")!");
                        }

                        // Not pinned below the minimum, as in the line chart.
                        y1 = (double) m_yAxisZeroPoint + calculateYValue(value, 1000.0, true);
                    } else {
                        if (value < m_yMinSecond) {
                            ServerLog.append("I", "ChartInfo.createPointChartData():" +
                                                                              " value(" + value + ") is less than min(" + m_yMinSecond + ") second axis!");
                        }
                        if (value > m_yMaxSecond) {
                            ServerLog.append("I", "ChartInfo.createPointChartData():" +
                                                                              " value(" + value + ") is greater than max(" + m_yMaxSecond + ") second axis!");
                        }

                        y1 = (double) m_yAxisZeroPoint + calculateYValue(value, 1000.0, false);
                    }
                    addReportData(formatOutputValue(value, 3, series.getFirstYAxis()));
                    x1 = (double) xAxisOriginX + ((double) scv + 0.5) * xStep;

                    String curText = formatOutputValue(value, 2, series.getFirstYAxis());
                    svgBuffer.append("        <svg:g fill=\"none\" pointer-events=\"visible\">\n");
                    // Filled in the point's colour, unlike the hollow hover circles of the line
                    // chart. The radius comes from m_pointRadius.
                    svgBuffer.append("          <svg:circle cx=\"" + x1 + "\" " +
                                             "cy=\"" + y1 + "\" r=\"" + m_pointRadius + "\"" +
                                             " fill=\"" + actualPoint.getColor() + "\" ");
                    svgBuffer.append(buildMouseOverScript(series.getDescription(), curText, m_chartValuePrintColor));
                    svgBuffer.append("/>\n");
                    svgBuffer.append("        </svg:g>\n");
                    CHARTAdditionalRenderInformation renderData = actualPoint.getTextData();
                    if (textAttributes != null && renderData != null) {
                        String aboveText = renderData.getAboveText();
                        if (aboveText == null) aboveText = (double)value + "";
                        String onTopText = renderData.getTopText();
                        if (onTopText == null) onTopText = (double)value + "";
                        String textToRender = textAttributes.getSVGText(x1, 155.0,
                                                                        y1 - (double) m_yAxisZeroPoint - 20.0,
                                                                        y1 - (double) m_yAxisZeroPoint + 20.0, aboveText, "", "", onTopText,
                                                                        null);
                        m_additionalRenderText.append(textToRender);
                    }
                }
            }
        }
    }
}
