package com.zallador.cis.chart;
import java.util.ArrayList;

/**
 * Holds chart settings with their defaults and writes them out as svg:-prefixed SVG markup. The
 * plot uses a fixed coordinate frame 1250 units tall, with both axes meeting at (150, 150). The x
 * axis runs m_xAxisWidth units plus any extra chart-area width.
 */
public class CHARTInfo {
    protected String m_width = "100%";
    protected String m_height = "100%";
    protected String m_backgroundColor = "white";
    private int m_yAxisZeroPoint = 150;
    protected DataValueClass m_yDescription = new DataValueClass();
    protected String m_yAxisColor = "black";
    protected String m_yScaleColor = "black";
    protected ArrayList m_yScaleValues = new ArrayList();
    protected double m_yAxisScaleFontSize = 3;
    boolean m_drawYAxisScaleLines = true;

    protected boolean m_hasSecondYAxis = false;
    protected DataValueClass m_yDescriptionSecond = new DataValueClass();
    protected String m_yAxisColorSecond = "black";
    protected ArrayList m_yScaleValuesSecond = new ArrayList();
    protected double m_yAxisScaleFontSizeSecond = 3;
    boolean m_drawYAxisScaleLinesSecond = true;

    protected DataValueClass m_xDescription = new DataValueClass();
    protected String m_xAxisColor = "black";
    protected String m_xScaleColor = "black";
    private ArrayList m_xScaleValues = new ArrayList();
    protected double m_xAxisScaleFontSizeX = 3;
    protected double m_xAxisScaleFontSizeY = 3;
    boolean m_drawVerticalScaleLines = true;
    double m_xAxisWidth = 1000.0;
    double m_rotateXAxisScale = 0.0;
    double m_xAxisScaleHeight;
    private ArrayList m_dataDescriptionArray = new ArrayList();
    protected String m_legendPosition = "top";
    protected boolean m_legendPrint = false;
    double m_legendDataSize = 4.0;
    int m_arrangeLegendData = 2;
    double m_chartValueFontsize = 3;
    boolean m_drawRectangleAroundChart = false;
    String m_colorForRectangleAroundChart = "black";
    boolean m_printReportData = false;
    double m_reportDataFontSizeY = 3;
    int m_reportDataOutputPosition;
    int m_reportDataLegendPosition;
    double m_reportDataLegendWidth = -1.0;
    boolean m_printTitle = false;
    String m_chartTitle = "";
    double m_chartTitleFontSize = 4.0;
    int m_chartTitleAlign = 0;
    String m_chartTitleColor = "#000000";
    private ArrayList m_referencelLineLegendTopArray = new ArrayList();
    private ArrayList m_referencelLineLegendBottomArray = new ArrayList();

    private double calculateLegendHeight() {
        try {
            if (m_arrangeLegendData == 1) // ONECOLUMN
            {
                // One column needs 18 units per series per size step, e.g. 3 series at size 4 give
                // 216. Other arrangements use a fixed band of 70 * size, e.g. 280.
                return m_dataDescriptionArray.size() * 18 * m_legendDataSize;
            } else {
                return 70.0 * m_legendDataSize;
            }
        } catch (Exception e) {
            // When anything throws, the legend gets no space and the layout continues.
            return 0;
        }
    }

    private static String escapeSvg(String value) {
        // String.valueOf turns a null reference into the text "null", so the method never fails on
        // null.
        String text = String.valueOf(value);
        StringBuffer result = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // These five characters are escaped so that user text cannot end an element or a
            // quoted attribute value in the generated markup.
            switch (c) {
            case '&': result.append("&amp;"); break;
            case '<': result.append("&lt;"); break;
            case '>': result.append("&gt;"); break;
            case '"': result.append("&quot;"); break;
            case '\'': result.append("&#39;"); break;
            default: result.append(c);
            }
        }
        return result.toString();
    }

    protected String buildLegend(double translateX, double translateY, int horizontalOffset, int verticalOffset) {
        try {
            StringBuffer legendBuffer = new StringBuffer();
            // Legend entries are ordered as top reference lines, then data series, then bottom
            // reference lines. The index arithmetic below depends on that order.
            int legendCount = m_dataDescriptionArray.size() + m_referencelLineLegendTopArray.size()
                    + m_referencelLineLegendBottomArray.size();
            String iconColor;
            String iconText;
            int iconChartType;

            legendBuffer.append("  <svg:g transform=\"scale(1,1) translate(" + translateX + "," + translateY + ")\">\n");
            if (m_arrangeLegendData == 1) // ONECOLUMN
            {
                // A legend size of 4 gives scale 1. Other sizes scale the whole legend, including
                // its fixed 50-unit row pitch.
                legendBuffer.append("    <svg:g transform=\"scale(" + m_legendDataSize / 4.0 + ","
                        + m_legendDataSize / 4.0 + ") \">\n");
                for (int i = 0; i < legendCount; i++) {
                    DataValueClass dataValueClass = (DataValueClass) m_dataDescriptionArray.get(i);
                    legendBuffer.append("    <svg:g transform=\"translate(1," + i * 50 + ")\">\n");
                    buildIconForLegend(legendBuffer, dataValueClass.getChartType(), dataValueClass.getColor());
                    legendBuffer.append("      <svg:text x=\"40\" y=\"65\" font-size=\"400%\">"
                            + escapeSvg(dataValueClass.getDescription()) + "</svg:text>\n");
                    legendBuffer.append("    </svg:g>\n");
                }
                legendBuffer.append("    </svg:g>\n");
            } else // groups of four entries per column
            {
                // Entries are laid out in groups of four. Each group is shifted by j times the
                // given offsets, applied after the scale, so the offsets are in unscaled legend
                // units. Each entry is 50 units below the previous one.
                for (int j = 0; j < Math.round(legendCount / 4) + 1; j++) {
                    legendBuffer.append("    <svg:g transform=\"scale(" + m_legendDataSize / 4.0 + ","
                            + m_legendDataSize / 4.0 + ") translate(" + j * horizontalOffset + "," + j * verticalOffset
                            + ")\">\n");
                    for (int i = 0; (i < 4) && ((j * 4 + i) < legendCount); i++) {
                        if ((j * 4 + i) < m_referencelLineLegendTopArray.size()) {
                            CHARTInfoReferenceLine refLine = (CHARTInfoReferenceLine) m_referencelLineLegendTopArray
                                    .get(j * 4 + i);
                            iconChartType = refLine.getLineStyle();
                            iconColor = refLine.getLineColor();
                            iconText = refLine.getLegendText();
                        } else if ((j * 4 + i) < (m_referencelLineLegendTopArray.size() + m_dataDescriptionArray.size())) {
                            DataValueClass dataValueClass = (DataValueClass) m_dataDescriptionArray.get(j * 4 + i
                                    - m_referencelLineLegendTopArray.size());
                            iconChartType = dataValueClass.getChartType();
                            iconColor = dataValueClass.getColor();
                            iconText = dataValueClass.getDescription();
                        } else {
                            CHARTInfoReferenceLine refLine = (CHARTInfoReferenceLine) m_referencelLineLegendBottomArray
                                    .get(j * 4 + i - m_referencelLineLegendTopArray.size() - m_dataDescriptionArray.size());
                            iconChartType = refLine.getLineStyle();
                            iconColor = refLine.getLineColor();
                            iconText = refLine.getLegendText();
                        }
                        legendBuffer.append("    <svg:g transform=\"translate(1," + i * 50 + ")\">\n");
                        buildIconForLegend(legendBuffer, iconChartType, iconColor);
                        legendBuffer.append("      <svg:text x=\"40\" y=\"65\" font-size=\"400%\">" + escapeSvg(iconText)
                                + "</svg:text>\n");
                        legendBuffer.append("    </svg:g>\n");
                    }
                    legendBuffer.append("    </svg:g>\n");
                }
            }
            legendBuffer.append("  </svg:g>\n");
            return legendBuffer.toString();
        } catch (Exception e) {
            // If any step throws, null is returned instead of partial markup.
            return null;
        }
    }

    private void createChartType1Body(StringBuffer chartBuffer) {
        // Width example: an axis width of 1000 gives 1300, and a second y axis adds 150 to make
        // 1450.
        double svgWidth = m_xAxisWidth + 300.0; // 150 left and 150 right distance
        double svgHeight = 1250.0;
        double translateX = 1;
        double translateY = -1250;
        double legendTranslateX = 1;
        double legendTranslateY = 1;
        int legendIndentX = 0;
        int legendIndentY = 0;
        double xDescriptionOffsetX = 200;
        if (m_hasSecondYAxis) {
            svgWidth += 150;
        }
        double legendHeight = calculateLegendHeight();
        if (m_legendPrint) {
            if (m_legendPosition.equalsIgnoreCase("top")) {
                svgHeight += legendHeight;
                translateX = 1;
                // Making translateY more negative moves the plot down by legendHeight, which
                // leaves the top band free for the legend.
                translateY -= legendHeight;
                legendTranslateX = 150.0;
                legendTranslateY = 1;
                legendIndentX = 330; // The legend columns grow to the right
                legendIndentY = 0;
            }
            if (m_legendPosition.equalsIgnoreCase("bottom")) {
                svgHeight += legendHeight;
                translateX = 1;
                translateY = -1250.0;
                legendTranslateX = 150.0;
                legendTranslateY = 1250;
                legendIndentX = 330; // The legend columns grow to the right
                legendIndentY = 0;
            }
            if (m_legendPosition.equalsIgnoreCase("left")) {
                svgWidth += 300.0;
                translateX = 300.0;
                translateY = -1250.0;
                legendTranslateX = 8.0;
                legendTranslateY = 100.0;
                legendIndentX = 0; // The legend columns grow downward
                legendIndentY = 200;
            }
            if (m_legendPosition.equalsIgnoreCase("right")) {
                svgWidth += 300.0;
                translateX = 1;
                translateY = -1250.0;
                // This is computed after svgWidth has grown by 300, so the legend sits 275 units
                // in from the right edge. The report data branch later moves it another 100 left.
                legendTranslateX = svgWidth - 275.0;
                legendTranslateY = 100.0;
                legendIndentX = 0; // The legend columns grow downward
                legendIndentY = 200;
            }
        }

        double chartTitleHeight = 0;
        if (m_printTitle) {
            // Title band example: 18 units per size step, so font size 4 gives 72 units. Plot and
            // legend both move down by this amount.
            chartTitleHeight = 18 * m_chartTitleFontSize;
            svgHeight += chartTitleHeight;
            legendTranslateY += chartTitleHeight;
            translateY -= chartTitleHeight;
        }

        clearReportData();
        // Division by the number of x scale values, including hidden ones, e.g. 1000 / 5 = 200 per
        // section.
        double sectionWidth = m_xAxisWidth / m_xScaleValues.size();
        double reportDataHeight = 0;
        int startXValues = 200;
        double chartAreaWidth = m_xAxisWidth + 100.0;
        if (m_printReportData) {
            // With report data, the plot narrows by 100 and x values start at 150 instead of 200,
            // so sections begin at the y axis where the report columns begin.
            startXValues = 150;
            // One row per series plus a header row, e.g. (3 + 1) * 18 * 3 = 216 units. Position 1
            // puts the table above the plot by pushing the plot down.
            reportDataHeight = 18 * (m_dataDescriptionArray.size() + 1) * m_reportDataFontSizeY;
            svgHeight += reportDataHeight;
            if (m_reportDataOutputPosition == 1) {
                translateY -= reportDataHeight;
            }
            if (m_legendPrint && m_legendPosition.equalsIgnoreCase("bottom")) {
                legendTranslateY += reportDataHeight;
            }
            chartAreaWidth = m_xAxisWidth;
            svgWidth -= 100.0;
            if (m_legendPosition.equalsIgnoreCase("right")) {
                legendTranslateX -= 100.0;
            }
            if (m_reportDataLegendPosition != 0) {
                if (m_reportDataLegendWidth < 0.0) {
                    // -1.0 means not set. The default is two sections, e.g. 1000 / 10 * 2 = 200.
                    // It is written back to the field, so later calls keep this width even if the
                    // section count changes.
                    m_reportDataLegendWidth = sectionWidth * 2.0;
                }

                // Positions 1 and 2 only stretch the SVG and shift the plot by the part of the
                // report legend width beyond the room that already exists. With no left legend
                // that room is 150, so a width of 200 adds 100 to svgWidth and moves the plot 100
                // right.
                if (m_reportDataLegendPosition == 1) {
                    if (m_legendPrint && m_legendPosition.equalsIgnoreCase("left")) {
                        if (m_reportDataLegendWidth > 450.0)
                        {
                            svgWidth = svgWidth + m_reportDataLegendWidth - 400.0;
                            translateX = translateX + m_reportDataLegendWidth - 250.0;
                            legendTranslateX = legendTranslateX + m_reportDataLegendWidth - 400.0;
                        }
                    } else if (m_reportDataLegendWidth > 150.0)
                    {
                        svgWidth = svgWidth + m_reportDataLegendWidth - 100.0;
                        translateX = translateX + m_reportDataLegendWidth - 100.0;
                        legendTranslateX = legendTranslateX + m_reportDataLegendWidth - 100.0;
                    }
                } else {
                    if (m_legendPrint && m_legendPosition.equalsIgnoreCase("right")) {
                        svgWidth = svgWidth + m_reportDataLegendWidth - 300.0;
                    }
                    else {
                        svgWidth = svgWidth + m_reportDataLegendWidth - 100.0;
                    }
                }
            }
        }

        double xAxisScaleHeight = 0;
        // Space for the x scale labels is reserved whenever the output position is not 2. In
        // position 2 the labels are not drawn and the report table stands in their place.
        if ((m_reportDataOutputPosition != 2)) {
            svgHeight += m_xAxisScaleHeight;
            xAxisScaleHeight = m_xAxisScaleHeight;
            legendTranslateY += m_xAxisScaleHeight;
        }

        // With preserveAspectRatio none, the viewBox is stretched to m_width by m_height without
        // keeping proportions.
        chartBuffer.append("<svg:svg width=\"" + m_width + "\" height=\"" + m_height + "\" viewBox=\"0 0 " + svgWidth
                + " " + svgHeight + "\" "
                + "preserveAspectRatio=\"none\" onload=\"initChart(evt)\">\n");
        addJavaScriptForValue(chartBuffer);
        chartBuffer.append("  <svg:g>\n");
        // The black border, the white gap and the inset background rectangle are each 2 units
        // further in, so the frame reads as a double line.
        chartBuffer.append("    <svg:rect x=\"0\" y=\"0\" width=\"" + svgWidth + "\" height=\"" + svgHeight
                + "\" style=\"fill:none; stroke:black; stroke-width:1\" />\n");
        chartBuffer.append("    <svg:rect x=\"2\" y=\"2\" width=\"" + (svgWidth - 4.0) + "\" height=\""
                + (svgHeight - 4.0) + "\" style=\"fill:none; stroke:white; stroke-width:1\" />\n");
        chartBuffer.append("    <svg:rect x=\"4\" y=\"4\" width=\"" + (svgWidth - 8.0) + "\" height=\""
                + (svgHeight - 8.0) + "\" style=\"fill:" + escapeSvg(m_backgroundColor) + "; stroke:black; stroke-width:1\" />\n");
        chartBuffer.append("  </svg:g>\n");

        if (m_legendPrint) {
            chartBuffer.append(buildLegend(legendTranslateX, legendTranslateY, legendIndentX, legendIndentY));
        }

        // Flipping y makes chart coordinates rise upward from the bottom edge, with the y origin
        // at -translateY. Each text group below therefore scales y by a negative font size, so the
        // glyphs stand upright again.
        chartBuffer.append("  <svg:g transform=\"scale(1,-1) translate(" + translateX + "," + translateY + ")\">\n");
        // The value text sits centred over the chart area at y 1275, just above the 1250-unit plot
        // top. It holds a single space.
        chartBuffer.append("    <svg:g transform=\"scale(1,1) translate(" + (chartAreaWidth / 2.0)
                + ",1275)\">\n");
        chartBuffer.append("      <svg:g id=\"ChartColorID\"  fill=\"blue\" transform=\"scale(" + m_chartValueFontsize
                + "," + (-m_chartValueFontsize) + ") translate(1, -1)\">\n");
        chartBuffer
                .append("          <svg:text id=\"ChartValueID\" x=\"40\" y=\"35\" text-anchor=\"middle\" > </svg:text>\n");
        chartBuffer.append("      </svg:g>\n");
        chartBuffer.append("    </svg:g>\n");

        if (m_printTitle) {
            String chartTitleTextAlign = "start";
            // Title positions are computed in the flipped frame, so subtracting translateX gives
            // an x measured from the SVG's left edge. The y of -translateY - chartTitleHeight puts
            // the baseline chartTitleHeight below the top, e.g. 72 for font size 4.
            double chartTitleTranslateX = -translateX + 50;
            if (m_chartTitleAlign == 1) {
                chartTitleTranslateX = -translateX + ((svgWidth) / 2.0);
                chartTitleTextAlign = "middle";
            }
            if (m_chartTitleAlign == 2) {
                chartTitleTranslateX = -translateX + (svgWidth - 50);
                chartTitleTextAlign = "end";
            }
            chartBuffer.append("    <svg:g transform=\"scale(1,1) translate(" + chartTitleTranslateX + ", "
                    + (-translateY - chartTitleHeight) + ")\">\n");
            chartBuffer.append("      <svg:g transform=\"scale(" + m_chartTitleFontSize + "," + (-m_chartTitleFontSize)
                    + ") translate(1, -1)\">\n");
            chartBuffer.append("        <svg:g fill=\"" + escapeSvg(m_chartTitleColor) + "\" >\n");
            chartBuffer.append("        <svg:text x=\"1\" y=\"1\" text-anchor=\"" + chartTitleTextAlign + "\" >"
                    + escapeSvg(m_chartTitle) + "</svg:text>\n");
            chartBuffer.append("        </svg:g>\n");
            chartBuffer.append("      </svg:g>\n");
            chartBuffer.append("    </svg:g>\n");
        }

        // Axis descriptions are drawn only when both the text and the color are non-empty.
        if ((!m_xDescription.getDescription().equals("")) && (!m_xDescription.getColor().equals(""))) {
            if (m_printReportData && (m_reportDataOutputPosition == 2)) {
                // In report position 2 the x description is placed below the report table rather
                // than directly under the axis labels.
                chartBuffer.append("    <svg:g transform=\"scale(1,1) translate(" + (xDescriptionOffsetX + chartAreaWidth / 2.0) + ", "
                        + (-reportDataHeight + 50.0 - xAxisScaleHeight) + ")\">\n");
            } else {
                chartBuffer.append("    <svg:g transform=\"scale(1,1) translate(" + (xDescriptionOffsetX + chartAreaWidth / 2.0) + ", "
                        + (25.0 - xAxisScaleHeight) + ")\">\n");
            }
            chartBuffer.append("      <svg:g transform=\"scale(" + m_xDescription.getFontSize() + ","
                    + (-m_xDescription.getFontSize()) + ") translate(1, -1)\">\n");
            chartBuffer.append("        <svg:g fill=\"" + escapeSvg(m_xDescription.getColor()) + "\" >\n");
            chartBuffer.append("        <svg:text x=\"1\" y=\"1\" text-anchor=\"middle\" >" + escapeSvg(m_xDescription.getDescription())
                    + "</svg:text>\n");
            chartBuffer.append("        </svg:g>\n");
            chartBuffer.append("      </svg:g>\n");
            chartBuffer.append("    </svg:g>\n");
        }

        if ((!m_yDescription.getDescription().equals("")) && (!m_yDescription.getColor().equals(""))) {
            chartBuffer.append("    <svg:g transform=\"scale(1,1) translate(50, 700)\">\n");
            chartBuffer.append("      <svg:g transform=\"rotate(90) scale(" + m_yDescription.getFontSize() + ","
                    + (-m_yDescription.getFontSize()) + ") translate(1, -1)\">\n");
            chartBuffer.append("        <svg:text x=\"1\" y=\"1\" text-anchor=\"middle\" style=\"fill:"
                    + escapeSvg(m_yDescription.getColor()) + "\" >" + escapeSvg(m_yDescription.getDescription()) + "</svg:text>\n");
            chartBuffer.append("      </svg:g>\n");
            chartBuffer.append("    </svg:g>\n");
        }

        if (m_drawRectangleAroundChart) {
            // height 1075 = 1250 - 150 - 25
            chartBuffer.append("    <svg:rect x=\"150\" y=\"150\" width=\"" + chartAreaWidth + "\" height=\"1075\" "
                    + "style=\"fill:none; stroke:" + escapeSvg(m_colorForRectangleAroundChart) + "; stroke-width:4\" />\n");
        }

        // The x axis starts at 148 so that its 4-unit stroke overlaps the y axis at x 150 and the
        // corner closes.
        chartBuffer.append("    <svg:line x1=\"148\" y1=\"150\" x2=\"" + (chartAreaWidth + 150.0)
                + "\" y2=\"150\" "
                + "style=\"fill:none; stroke:" + escapeSvg(m_xAxisColor) + "; stroke-width:4\" />\n");
        chartBuffer.append("    <svg:line x1=\"150\" y1=\"150\" x2=\"150\" y2=\"1225\" "
                + "style=\"fill:none; stroke:" + escapeSvg(m_yAxisColor) + "; stroke-width:4\" />\n");

        // Values whose color is "backgroundcolor" produce no label, grid line or report column.
        // They still occupy a section, because sectionWidth counts every entry and i keeps
        // advancing.
        for (int i = 0; i < m_xScaleValues.size(); i++) {
            DataValueClass dataValueClass = (DataValueClass) m_xScaleValues.get(i);
            if (!dataValueClass.getColor().equalsIgnoreCase("backgroundcolor")) {
                if (m_printReportData && (m_reportDataOutputPosition == 2)) {
                    // m_xScaleColor only switches the grid lines on. Each line is stroked with its
                    // own scale value's color.
                    if ((!m_xScaleColor.equals("")) && (m_drawVerticalScaleLines)) {
                        chartBuffer.append("    <svg:line x1=\"" + (startXValues + (i + 0.5) * sectionWidth) + "\" y1=\"150\" x2=\""
                                + (150.0 + (i + 0.5) * sectionWidth) + "\" y2=\"1225\" "
                                + "style=\"fill:none; stroke:" + escapeSvg(dataValueClass.getColor()) + "; stroke-width:1\" />\n");
                    }
                    buildReferenceLinesVertical(chartBuffer, i, startXValues, sectionWidth, false);
                } else {
                    double xValuesYPosition = 100.0;
                    String xScaleTextAlign = "middle";
                    // A rotated label is anchored at its start (positive angle) or end (negative
                    // angle) and lowered to 150 - 12 * fontSizeY, e.g. 114 for size 3, so the
                    // turned text stays below the x axis.
                    if (m_rotateXAxisScale > 0.0) {
                        xValuesYPosition = 150.0 - m_xAxisScaleFontSizeY * 12.0;
                        xScaleTextAlign = "start";
                    }
                    if (m_rotateXAxisScale < 0.0) {
                        xValuesYPosition = 150.0 - m_xAxisScaleFontSizeY * 12.0;
                        xScaleTextAlign = "end";
                    }
                    // Labels are centred in their section at startXValues + (i + 0.5) *
                    // sectionWidth. For example, width 1000 with 5 values starting at 200 gives
                    // 300, 500, 700, 900 and 1100.
                    chartBuffer.append("    <svg:g transform=\"scale(1,1) translate(" + (startXValues + (i + 0.5) * sectionWidth)
                            + ", " + xValuesYPosition + ")\">\n");
                    chartBuffer.append(
                            "      <svg:g transform=\"scale(" + m_xAxisScaleFontSizeX + "," + (-m_xAxisScaleFontSizeY)
                                    + ") translate(1, -1)\">\n");
                    chartBuffer.append("        <svg:g transform=\"rotate(" + m_rotateXAxisScale + ")\">\n");
                    chartBuffer.append("          <svg:text x=\"1\" y=\"1\" text-anchor=\"" + xScaleTextAlign + "\" style=\"fill:"
                            + escapeSvg(dataValueClass.getColor()) + "\" >" + escapeSvg(dataValueClass.getDescription()) + "</svg:text>\n");
                    chartBuffer.append("        </svg:g>\n");
                    chartBuffer.append("      </svg:g>\n");
                    chartBuffer.append("    </svg:g>\n");
                    if ((!m_xScaleColor.equals("")) && (m_drawVerticalScaleLines)) {
                        chartBuffer.append("    <svg:line x1=\"" + (startXValues + (i + 0.5) * sectionWidth) + "\" y1=\"150\" x2=\""
                                + (startXValues + (i + 0.5) * sectionWidth) + "\" y2=\"1225\" "
                                + "style=\"fill:none; stroke:" + escapeSvg(dataValueClass.getColor()) + "; stroke-width:1\" />\n");
                    }
                    buildReferenceLinesVertical(chartBuffer, i, startXValues, sectionWidth, true);
                }
                // This is called once per visible x value, in order, so the report columns line up
                // with the x sections. The report data is cleared before the loop so that a
                // repeated call does not keep earlier columns.
                addReportData(dataValueClass.getDescription());
            }
        }

        if (m_hasSecondYAxis) {
            chartBuffer.append("    <svg:line x1=\"" + (chartAreaWidth + 150.0) + "\" y1=\"150\" x2=\""
                    + (chartAreaWidth + 150.0) + "\" y2=\"1225\" "
                    + "style=\"fill:none; stroke:" + escapeSvg(m_yAxisColorSecond) + "; stroke-width:4\" />\n");

            if ((!m_yDescriptionSecond.getDescription().equals("")) && (!m_yDescriptionSecond.getColor().equals(""))) {
                chartBuffer.append("    <svg:g transform=\"scale(1,1) translate(" + (chartAreaWidth + 330.0)
                        + ", 700)\">\n");
                chartBuffer.append("      <svg:g transform=\"rotate(90) scale(" + m_yDescriptionSecond.getFontSize() + ","
                        + (-m_yDescriptionSecond.getFontSize()) + ") translate(1, -1)\">\n");
                chartBuffer.append("        <svg:text x=\"1\" y=\"1\" text-anchor=\"middle\" style=\"fill:"
                        + escapeSvg(m_yDescriptionSecond.getColor()) + "\" >" + escapeSvg(m_yDescriptionSecond.getDescription())
                        + "</svg:text>\n");
                chartBuffer.append("      </svg:g>\n");
                chartBuffer.append("    </svg:g>\n");
            }

            for (int i = 0; i < m_yScaleValuesSecond.size(); i++) {
                DataValueClass yScaleValue = (DataValueClass) m_yScaleValuesSecond.get(i);
                double valueForChart = yScaleValue.getValue();
                String formattedValue = formatOutputValue(valueForChart, 1, false);
                // The second axis passes false to calculateYValue, unlike the primary axis, and
                // offsets from the same zero point of 150.
                double yCoordinate = m_yAxisZeroPoint + calculateYValue(valueForChart, 1000, false);
                chartBuffer.append(
                        "    <svg:g transform=\"scale(1,1) translate(" + (chartAreaWidth + 150.0) + ", " + yCoordinate + ") \">\n");
                chartBuffer.append("      <svg:g transform=\"scale(" + m_yAxisScaleFontSizeSecond + ","
                        + (-m_yAxisScaleFontSizeSecond) + ") translate(1, -1)\">\n");
                // Second-axis labels are left-aligned 5 units right of the right-hand axis line.
                chartBuffer.append("        <svg:text x=\"5\" y=\"1\" text-anchor=\"start\" style=\"fill:"
                        + escapeSvg(yScaleValue.getColor()) + "\" >" + formattedValue + "</svg:text>\n");
                chartBuffer.append("      </svg:g>\n");
                chartBuffer.append("    </svg:g>\n");

                // Second-axis grid lines are gated on m_yScaleColor and on their own flag, and are
                // stroked in each value's color.
                if ((!m_yScaleColor.equals("")) && (m_drawYAxisScaleLinesSecond)) {
                    chartBuffer.append("    <svg:line y1=\"" + yCoordinate + "\" x1=\"150\" y2=\"" + yCoordinate + "\" x2=\""
                            + (chartAreaWidth + 150.0) + "\" "
                            + "style=\"fill:none; stroke:" + escapeSvg(yScaleValue.getColor()) + "; stroke-width:1\" />\n");
                }
            }
        }

        for (int i = 0; i < m_yScaleValues.size(); i++) {
            DataValueClass yScaleValue = (DataValueClass) m_yScaleValues.get(i);
            double valueForChart = yScaleValue.getValue();
            String formattedValue = formatOutputValue(valueForChart, 1, true);
            double yCoordinate = m_yAxisZeroPoint + calculateYValue(valueForChart, 1000);
            // Primary labels are right-aligned at x 135, just left of the y axis at 150.
            chartBuffer.append("    <svg:g transform=\"scale(1,1) translate(135, " + yCoordinate + ") \">\n");
            chartBuffer.append(
                    "      <svg:g transform=\"scale(" + m_yAxisScaleFontSize + "," + (-m_yAxisScaleFontSize) + ") translate(1, -1)\">\n");
            chartBuffer.append("        <svg:text x=\"1\" y=\"1\" text-anchor=\"end\" style=\"fill:" + escapeSvg(yScaleValue.getColor())
                    + "\" >" + formattedValue + "</svg:text>\n");
            chartBuffer.append("      </svg:g>\n");
            chartBuffer.append("    </svg:g>\n");

            if ((!m_yScaleColor.equals("")) && (m_drawYAxisScaleLines)) {
                chartBuffer.append("    <svg:line y1=\"" + yCoordinate + "\" x1=\"150\" y2=\"" + yCoordinate + "\" x2=\""
                        + (chartAreaWidth + 150.0) + "\" "
                        + "style=\"fill:none; stroke:" + escapeSvg(yScaleValue.getColor()) + "; stroke-width:1\" />\n");
            }
        }
        // Reference lines are appended last. SVG paints in document order, so they lie over the
        // grid lines.
        buildReferenceLinesHorizontal(chartBuffer, false, chartAreaWidth);
    }

}
