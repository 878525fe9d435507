package com.zallador.cis.chart;
import com.zallador.cis.server.ServerLog;
import java.util.ArrayList;

// this class contains all information for creating a simple chart
public class CHARTInfo {
    protected String m_width = "100%";
    protected String m_height = "100%";
    protected String m_backgroundColor = "white";
    protected double m_yMin = 0;
    protected double m_yMax = 1000.0;

    /**
     * This is the SVG y where all bars start. Stacked and relative bars add their offsets to it.
     */
    private int m_yAxisZeroPoint = 150;

    protected DataValueClass m_yDescription = new DataValueClass();

    protected double m_yMinSecond = 0;
    protected double m_yMaxSecond = 1000.0;
    protected DataValueClass m_xDescription = new DataValueClass();
    private ArrayList m_xScaleValues = new ArrayList();
    double m_xAxisWidth = 1000.0;
    private ArrayList m_dataDescriptionArray = new ArrayList();
    private ChartDataArrayClass m_chartData = new ChartDataArrayClass();
    protected String m_legendPosition = "top";
    protected boolean m_legendPrint = false;

    private StringBuffer m_additionalRenderText = new StringBuffer();

    String m_chartValuePrintColor = "gray";
    double m_chartValueFontsize = 3;
    boolean m_drawRectangleAroundChart = false;
    String m_colorForRectangleAroundChart = "black";
    boolean m_printReportData = false;
    double m_reportDataFontSizeY = 3.0;

    // where the report data is printed: on top (default) or on the left (2)
    int m_reportDataOutputPosition;

    // allow chart title
    boolean m_printTitle = false;
    String m_chartTitle = "";
    double m_chartTitleFontSize = 4.0;
    /**
     * 0 aligns the title left, 1 centres it and 2 aligns it right. Other values behave like 0.
     */
    int m_chartTitleAlign = 0;
    String m_chartTitleColor = "#000000";


    private void createChartGaugeBody(StringBuffer svgBuffer) {
        double svgChartWidth = m_xAxisWidth;
        double svgChartHeight = 1000.0;
        double svgXShiftFactor = 1.0;
        double svgYShiftFactor = -1000.0;
        double xShiftFactorChartDescription = svgXShiftFactor;
        double yShiftFactorChartDescription = 1;
        int xPositionCorrectionForValue = 0;
        int yPositionCorrectionForValue = 0;

        double legendHeight = calculateLegendHeight();

        // An unrecognized legend position leaves the default layout with no room reserved for the
        // legend.
        if (m_legendPrint) {
            // add the space needed by the legend
            if (m_legendPosition.equalsIgnoreCase("top")) {
                svgChartHeight = svgChartHeight + legendHeight;
                svgXShiftFactor = 1.0;
                // A top legend moves the flipped drawing further up by the legend height, so the
                // plot sits below the legend. For example, -1000 becomes -1000 - legendHeight.
                svgYShiftFactor = svgYShiftFactor - legendHeight;
                xShiftFactorChartDescription = 150;
                yShiftFactorChartDescription = 1.0;
                xPositionCorrectionForValue = 330;
                yPositionCorrectionForValue = 0;
            }
            if (m_legendPosition.equalsIgnoreCase("bottom")) {
                svgChartHeight = svgChartHeight + legendHeight;
                svgXShiftFactor = 1.0;
                svgYShiftFactor = -1000.0;
                xShiftFactorChartDescription = 150;
                yShiftFactorChartDescription = 1250.0;
                xPositionCorrectionForValue = 330;
                yPositionCorrectionForValue = 0;
            }
            if (m_legendPosition.equalsIgnoreCase("left")) {
                svgChartWidth = svgChartWidth + 300.0;
                svgXShiftFactor = 300.0;
                svgYShiftFactor = -1000.0;
                xShiftFactorChartDescription = 8.0;
                yShiftFactorChartDescription = 100;
                xPositionCorrectionForValue = 0;
                yPositionCorrectionForValue = 200;
            }
            if (m_legendPosition.equalsIgnoreCase("right")) {
                svgChartWidth = svgChartWidth + 300.0;
                svgXShiftFactor = 1.0;
                svgYShiftFactor = -1000.0;
                // A right legend starts 275 units before the widened right edge. For example, axis
                // width 1000 gives width 1300, so the legend starts at x = 1025.
                xShiftFactorChartDescription = svgChartWidth - 275;
                yShiftFactorChartDescription = 100;
                xPositionCorrectionForValue = 0;
                yPositionCorrectionForValue = 200;
            }
        }
        double titleHeight = 0.0;
        if (this.m_printTitle) {
            // Each title font unit reserves 18 units of height. For example, font size 4.0 adds 72
            // to both the canvas height and the shifts below.
            titleHeight = 18.0 * this.m_chartTitleFontSize;
            svgChartHeight = svgChartHeight + titleHeight;
            yShiftFactorChartDescription = yShiftFactorChartDescription + titleHeight;
            svgYShiftFactor = svgYShiftFactor - titleHeight;
        }


        // activate report data
        clearReportData();

        // define basic layout (viewbox and white Background)
        double reportDataHeight = 0.0;
        // This is the plot width plus 100. Halved, it is the x centre for the gauge value and the
        // x description: width 1000 gives 1100, then 550.
        double xPositionOfGaugeValueForLeftAlign = m_xAxisWidth + 100;

        // The viewBox grows with legend and title space. preserveAspectRatio none then stretches
        // it to m_width by m_height without keeping proportions.
        svgBuffer.append("<svg:svg width=\"" + m_width + "\" height=\"" + m_height + "\" viewBox=\"0 0 " + svgChartWidth + " " + svgChartHeight + "\" " + "preserveAspectRatio=\"none\"" + " onload=\"initChart(evt)\">\n");

        addJavaScriptForValue(svgBuffer);

        // create base GROUP for the white body
        svgBuffer.append("  <svg:g>\n");
        // Three nested frames: a black border, a white ring inset by 2, then the background fill
        // inset by 4.
        svgBuffer.append("    <svg:rect x=\"" + 0 + "\" y=\"" + 0 + "\" width=\"" + svgChartWidth + "\" height=\"" + svgChartHeight + "\" style=\"fill:none; stroke:black; stroke-width:1\" />\n");
        svgBuffer.append("    <svg:rect x=\"" + 2 + "\" y=\"" + 2 + "\" width=\"" + (svgChartWidth - 4.0) + "\" height=\"" + (svgChartHeight - 4.0) + "\" style=\"fill:none; stroke:white; stroke-width:1\" />\n");
        svgBuffer.append("    <svg:rect x=\"" + 4 + "\" y=\"" + 4 + "\" width=\"" + (svgChartWidth - 8.0) + "\" height=\"" + (svgChartHeight - 8.0) + "\" style=\"fill:" + m_backgroundColor + "; stroke:black; stroke-width:1\" />\n");
        svgBuffer.append("  </svg:g>\n");

        // if legend is needed build legend
        if (m_legendPrint) svgBuffer.append(buildLegend(xShiftFactorChartDescription, yShiftFactorChartDescription, xPositionCorrectionForValue, yPositionCorrectionForValue));

        // start viewbox
        svgBuffer.append("  <svg:g transform=\"scale(" + 1 + "," + -1 + ") translate(" + svgXShiftFactor + "," + svgYShiftFactor + ")\">\n");

        // create gauge value
        svgBuffer.append("    <svg:g transform=\"scale(" + 1 + "," + 1 + ") translate(" + xPositionOfGaugeValueForLeftAlign / 2.0 + "," + 1275 + ")\">\n");
        // The outer group flips the y axis with scale(1,-1), so the negative y scale here turns
        // the text upright again. The same pattern is used for the title and both axis
        // descriptions.
        svgBuffer.append("      <svg:g id=\"ChartColorID\"  fill=\"blue\" transform=\"scale(" + m_chartValueFontsize + "," + (-m_chartValueFontsize) + ") translate(" + 1 + ", " + -1 + ")\">\n");
        svgBuffer.append("          <svg:text id=\"ChartValueID\" x=\"" + 40 + "\" y=\"" + 35 + "\" text-anchor=\"middle\" > </svg:text>\n");
        svgBuffer.append("      </svg:g>\n");
        svgBuffer.append("    </svg:g>\n");

        // create chart title
        if (this.m_printTitle) {
            String textAllign = "start";
            // Subtracting svgXShiftFactor cancels the outer translate, so the title is placed in
            // whole-canvas x. Align 0 starts at 50, 1 centres on the width, 2 ends 50 before the
            // right edge.
            double titleMoveRigth = -svgXShiftFactor + 50.0;
            if (m_chartTitleAlign == 1) {
                titleMoveRigth = -svgXShiftFactor + svgChartWidth / 2.0;
                textAllign = "middle";
            }
            if (m_chartTitleAlign == 2) {
                titleMoveRigth = -svgXShiftFactor + svgChartWidth - 50.0;
                textAllign = "end";
            }
            // In the flipped group, -svgYShiftFactor - titleHeight puts the title in the band
            // added at the top. For example, with no legend and font size 4 the shift is -1072, so
            // y is 1072 - 72 = 1000.
            svgBuffer.append("    <svg:g transform=\"scale(" + 1 + "," + 1 + ") translate(" + titleMoveRigth + ", " + (-svgYShiftFactor - titleHeight) + ")\">\n");
            svgBuffer.append("      <svg:g transform=\"scale(" + m_chartTitleFontSize + "," + (-m_chartTitleFontSize) + ") translate(" + 1 + ", " + -1 + ")\">\n");
            svgBuffer.append("        <svg:g fill=\"" + this.m_chartTitleColor + "\" >\n");
            svgBuffer.append("        <svg:text x=\"" + 1 + "\" y=\"" + 1 + "\" text-anchor=\"" + textAllign + "\" >" + m_chartTitle + "</svg:text>\n");
            svgBuffer.append("        </svg:g>\n");
            svgBuffer.append("      </svg:g>\n");
            svgBuffer.append("    </svg:g>\n");
        }

        // create chart desription for x axis
        if ((!m_xDescription.getDescription().equals("")) && (!m_xDescription.getColor().equals(""))) {
            if (this.m_printReportData && m_reportDataOutputPosition == 2) {
                svgBuffer.append("    <svg:g transform=\"scale(" + 1 + "," + 1 + ") translate(" + xPositionOfGaugeValueForLeftAlign / 2.0 + ", " + (-reportDataHeight + 50.0) + ")\">\n");
            } else {
                svgBuffer.append("    <svg:g transform=\"scale(" + 1 + "," + 1 + ") translate(" + xPositionOfGaugeValueForLeftAlign / 2.0 + ", " + 25 + ")\">\n");
            }

            svgBuffer.append("      <svg:g transform=\"scale(" + m_xDescription.getFontSize() + "," + (-m_xDescription.getFontSize()) + ") translate(" + 1 + ", " + -1 + ")\">\n");
            svgBuffer.append("        <svg:g fill=\"" + m_xDescription.getColor() + "\" >\n");
            svgBuffer.append("        <svg:text x=\"" + 1 + "\" y=\"" + 1 + "\" text-anchor=\"middle\" >" + m_xDescription.getDescription() + "</svg:text>\n");
            svgBuffer.append("        </svg:g>\n");
            svgBuffer.append("      </svg:g>\n");
            svgBuffer.append("    </svg:g>\n");
        }

        // create chart description for y axis
        if ((!m_yDescription.getDescription().equals("")) && (!m_yDescription.getColor().equals(""))) {
            // The y description is rotated 90 degrees and anchored at x 50, y 700.
            svgBuffer.append("    <svg:g transform=\"scale(" + 1 + "," + 1 + ") translate(" + 50 + ", " + 700 + ")\">\n");
            svgBuffer.append("      <svg:g transform=\"rotate(90) scale(" + m_yDescription.getFontSize() + "," + (-m_yDescription.getFontSize()) + ") translate(" + 1 + ", " + -1 + ")\">\n");
            svgBuffer.append("        <svg:text x=\"" + 1 + "\" y=\"" + 1 + "\" text-anchor=\"middle\" style=\"fill:" + m_yDescription.getColor() + "\" >" + m_yDescription.getDescription() + "</svg:text>\n");
            svgBuffer.append("      </svg:g>\n");
            svgBuffer.append("    </svg:g>\n");
        }

        if (m_drawRectangleAroundChart) {
            // The frame spans from 150,150 with the plot width plus 100, and a height of 1075 to
            // match the cap on bar heights.
            svgBuffer.append("    <svg:rect x=\"" + 150 + "\" y=\"" + 150 + "\" width=\"" + (xPositionOfGaugeValueForLeftAlign) + "\" height=\"" + 1075 + "\" style=\"fill:none; stroke:" + m_colorForRectangleAroundChart + "; stroke-width:4\" />\n");
        }


    }

    /**
     * This closes the groups opened in createChartGaugeBody. It must run after that method and
     * after all data has been appended, or the SVG is not well formed.
     */
    private void createChartGaugeBodyEnd(StringBuffer svgBuffer) {
        if (this.m_printReportData) {
            if (m_reportDataOutputPosition == 2) {
                svgBuffer.append("    <svg:g transform=\"scale(" + 1 + "," + 1 + ") translate(" + 150 + ", " + 150 + ") \">\n");
                buildReportLegend(svgBuffer);
                getReportTable(svgBuffer);
                svgBuffer.append("    </svg:g>\n");
            } else {
                // Report data on top is moved down by one row per series plus one header row. For
                // example, 3 series at font 3 gives 4 * 18 * 3 + 1225 = 1441.
                double translateMoveDownY = (m_dataDescriptionArray.size() + 1) * 18 * m_reportDataFontSizeY + 1225.0;
                svgBuffer.append("    <svg:g transform=\"scale(" + 1 + "," + 1 + ") translate(" + 150 + ", " + translateMoveDownY + ") \">\n");
                buildReportLegend(svgBuffer);
                getReportTable(svgBuffer);
                svgBuffer.append("    </svg:g>\n");
            }

        }
        // close base GROUP for white body
        svgBuffer.append("  </svg:g>\n");
        svgBuffer.append("</svg:svg>\n");
    }


    private void createBarChartData(StringBuffer svgBuffer, int numberOfSeries, int indexSerie, int barNumberInSeries) {
        int svgXPos = 200;
        // When report data is printed, bars start at 150 instead of 200.
        if (m_printReportData) svgXPos = 150;

        // With no x scale values, movePos becomes Infinity rather than throwing. The loop then
        // runs zero times, so nothing is drawn.
        int maxSvgXCoordinate = m_xScaleValues.size();
        double movePos = (m_xAxisWidth) / maxSvgXCoordinate;
        // Each x slot holds numberOfSeries bars plus one bar width of gap. For example, width
        // 1000, 10 x values and 3 series give movePos 100 and bars 25 wide.
        double barWith = (movePos / (numberOfSeries + 1));
        DataValueClass serieValue = (DataValueClass) m_dataDescriptionArray.get(indexSerie);
        CHARTTextParamsInfo textParams = serieValue.getTextParams();

        for (int indexDataValue = 0; indexDataValue < maxSvgXCoordinate; indexDataValue++) {

            // take data value
            DataValueClass dataValue = m_chartData.getData(indexDataValue, indexSerie);

            // if data value does not  exist print blank in report data
            if (dataValue == null) {
                // Missing points still add an empty report entry, so later values stay under their
                // own x column.
                addReportData("");
                continue;
            }

            // take real value
            double realValue = dataValue.getValue();

            // if value is NaN, print blank in report data
            if (Double.isNaN(realValue)) {
                addReportData("");
                continue;
            }

            // calculate height
            double svgYPosTemp = 0;
            // if value is registered for first y axis

            if (serieValue.getFirstYAxis()) {
                // Out-of-range values are only logged; the bar is still drawn with the computed
                // height.
                if (realValue < m_yMin) ServerLog.append("I", "ChartInfo.createBarChartData(): value(" + realValue + ") is less than min(" + m_yMin + ")!");
                if (realValue > m_yMax) ServerLog.append("I", "ChartInfo.createBarChartData(): value(" + realValue + ") is greater than max(" + m_yMax + ")!");
                svgYPosTemp = calculateYValue(realValue, 1000.0, true);
                // Heights are capped at 1075, 75 above the 1000-unit plot, which matches the 1075
                // frame height drawn around the chart.
                if (svgYPosTemp > 1075.0) svgYPosTemp = 1075.0;
            }
            // else if value is registered for second y axis
            else {
                if (realValue < m_yMinSecond) ServerLog.append("I", "ChartInfo.createBarChartData(): value(" + realValue + ") is less than min(" + m_yMinSecond + ") second axis!");
                if (realValue > m_yMaxSecond) ServerLog.append("I", "ChartInfo.createBarChartData(): value(" + realValue + ") is greater than max(" + m_yMaxSecond + ") second axis!");
                svgYPosTemp = calculateYValue(realValue, 1000.0, false);
                if (svgYPosTemp > 1075.0) svgYPosTemp = 1075.0;
            }

            addReportData(formatOutputValue(realValue, 3, serieValue.getFirstYAxis()));
            // The x position is the start, plus half a bar, plus the slot offset, plus this bar's
            // place in the group. For example, 200 + 12.5 + 2 * 100 + 1 * 25 = 437.5.
            double svgXPosTemp = svgXPos + (0.5 * barWith) + (indexDataValue * movePos) + (barNumberInSeries * barWith);
            String mouseOverValue = formatOutputValue(realValue, 2, serieValue.getFirstYAxis());
            svgBuffer.append("        <svg:g fill=\"none\" pointer-events=\"visible\">\n");
            // Bars start at m_yAxisZeroPoint and grow upward in the flipped coordinates, with
            // height equal to the scaled value.
            svgBuffer.append("          <svg:rect style=\"fill:" + dataValue.getColor() + ";\" x=\"" + svgXPosTemp + "\" y=\"" + m_yAxisZeroPoint + "\" width= \"" + barWith + "\" height=\"" + svgYPosTemp + "\" ");
            svgBuffer.append(buildMouseOverScript(serieValue.getDescription(), mouseOverValue, m_chartValuePrintColor));
            svgBuffer.append("/>\n");
            svgBuffer.append("        </svg:g>\n");

            // collect additional text data to be rendered above the chart
            CHARTAdditionalRenderInformation ari = dataValue.getTextData();
            if (textParams != null && ari != null) {
                String aboveText = ari.getAboveText();
                // Any text the data value leaves null falls back to the raw value as a string.
                if (aboveText == null) aboveText = realValue + "";
                String bottomText = ari.getBottomText();
                if (bottomText == null) bottomText = realValue + "";
                String centerText = ari.getCenterText();
                if (centerText == null) centerText = realValue + "";
                String topText = ari.getTopText();
                if (topText == null) topText = realValue + "";
                String textSVG = textParams.getSVGText(
                        svgXPosTemp + (0.5 * barWith),
                        155.0,
                        svgYPosTemp,
                        svgYPosTemp,
                        aboveText,
                        bottomText,
                        centerText,
                        topText,
                        buildMouseOverScript(serieValue.getDescription(), realValue + "", m_chartValuePrintColor)
                );
                m_additionalRenderText.append(textSVG);
            }
        }
    }

    private void createRelativeBarChartData(StringBuffer svgBuffer, int numberOfSeries, int indexSerie) {
        int svgXPos = 200;
        if (m_printReportData) svgXPos = 150;

        // This is the scaled height of the value 0. Bars in this method grow up or down from it
        // instead of from the axis bottom.
        double zeroPoint = calculateYValue(0, 1000.0);
        int maxSvgXCoordinate = m_xScaleValues.size();
        double movePos = (m_xAxisWidth) / maxSvgXCoordinate;
        double barWith = (movePos / (numberOfSeries + 1));
        DataValueClass serieValue = (DataValueClass) m_dataDescriptionArray.get(indexSerie);

        for (int indexDataValue = 0; indexDataValue < maxSvgXCoordinate; indexDataValue++) {

            // take data value
            DataValueClass dataValue = m_chartData.getData(indexDataValue, indexSerie);

            // if data value does not  exist print blank in report data
            if (dataValue == null) {
                addReportData("");
                continue;
            }

            // take real value
            double realValue = dataValue.getValue();

            // if value is NaN, make nothing
            if (Double.isNaN(realValue)) {
                continue;
            }

            // calculate height
            double svgYPosTemp = 0;
            // if value is registered for first y axis
            if (serieValue.getFirstYAxis()) {
                if (realValue < m_yMin) ServerLog.append("I", "ChartInfo.createRelativeBarChartData(): value(" + realValue + ") is less than min(" + m_yMin + ")!");
                if (realValue > m_yMax) ServerLog.append("I", "ChartInfo.createRelativeBarChartData(): value(" + realValue + ") is greater than max(" + m_yMax + ")!");
                svgYPosTemp = calculateYValue(realValue, 1000.0, true);
                if (svgYPosTemp > 1075.0) svgYPosTemp = 1075.0;
            }
            // else if value is registered for second y axis
            else {
                if (realValue < m_yMinSecond) ServerLog.append("I", "ChartInfo.createRelativeBarChartData(): value(" + realValue + ") is less than min(" + m_yMinSecond + ") second axis!");
                if (realValue > m_yMaxSecond) ServerLog.append("I", "ChartInfo.createRelativeBarChartData(): value(" + realValue + ") is greater than max(" + m_yMaxSecond + ") second axis!");
                svgYPosTemp = calculateYValue(realValue, 1000.0, false);
                if (svgYPosTemp > 1075.0) svgYPosTemp = 1075.0;
            }
            addReportData(formatOutputValue(realValue, 3, serieValue.getFirstYAxis()));
            // the bar spans from the zero point to the value
            double realHeight = Math.abs(svgYPosTemp - zeroPoint);
            if (svgYPosTemp > zeroPoint) svgYPosTemp = zeroPoint;
            // The offset inside the slot uses the series index itself, so each series keeps a
            // fixed position in every slot.
            double svgXPosTemp = svgXPos + (0.5 * barWith) + (indexDataValue * movePos) + (indexSerie * barWith);
            String mouseOverValue = formatOutputValue(realValue, 2, serieValue.getFirstYAxis());
            svgBuffer.append("    <svg:g fill=\"none\" pointer-events=\"visible\">\n");
            svgBuffer.append("    <svg:rect style=\"fill:" + dataValue.getColor() + ";\" x=\"" + svgXPosTemp + "\" y=\"" + (svgYPosTemp + m_yAxisZeroPoint) + "\" width=\"" + barWith + "\" height=\"" + realHeight + "\" ");
            svgBuffer.append(buildMouseOverScript(serieValue.getDescription(), mouseOverValue, m_chartValuePrintColor));
            svgBuffer.append("/>\n");
            svgBuffer.append("    </svg:g>\n");
        }
    }

    /**
     * Stacks all first-axis series into one bar per x value, half a slot wide. Series on the
     * second axis are skipped without a report entry.
     */
    private void createBarChartStackedData(StringBuffer svgBuffer) {
      int svgXPos = 200;
        if (m_printReportData) svgXPos = 150;
        int numberOfSeries = m_dataDescriptionArray.size();
        int maxSvgXCoordinate = m_xScaleValues.size();
        double movePos = (m_xAxisWidth) / maxSvgXCoordinate;
        double barWith = movePos / 2.0;

        for (int indexDataValue = 0; indexDataValue < maxSvgXCoordinate; indexDataValue++) {

            // get first x coordinate
            double svgXPosTemp = svgXPos + 0.5 * barWith + indexDataValue * movePos;

            //get first y coordinate
            double svgYPos = 0;
            double actualData = 0;

            // make loop for every series
            for (int indexSerie = 0; indexSerie < numberOfSeries; indexSerie++) {
              DataValueClass serieValue = (DataValueClass) m_dataDescriptionArray.get(indexSerie);

              // only draw bars for first Y axis
              // else don't print this value
              if (!serieValue.getFirstYAxis()) continue;


              // take value data
              DataValueClass dataValue = m_chartData.getData(indexDataValue, indexSerie);

              // if data value does not  exist print blank in report data
              if (dataValue == null) {
                addReportData("");
                continue;
              }

              // take real value
              double realValue = dataValue.getValue();

              // if value is NaN, make nothing
              if (Double.isNaN(realValue)) {
                continue;
              }

              // check values

              if (realValue < 0) {
                ServerLog.append("I", "ChartInfo.createBarChartStackedData(): value(" + realValue + ") is less than 0!");
                // Negative values are logged and counted as 0, so the running sum never decreases.
                realValue = 0;
              }

              actualData = actualData + realValue;
              addReportData(formatOutputValue(realValue, 3, true));
              if (actualData < m_yMin) ServerLog.append("I", "ChartInfo.createBarChartStackedData(): sum(" + actualData + ") is less than min(" + m_yMin + ")!");
              if (actualData > m_yMax) ServerLog.append("I", "ChartInfo.createBarChartStackedData(): sum(" + actualData + ") is greater than max(" + m_yMax + ")!");

              // convert y value to svg y value

              //if lower than ymin, set actualHeight to 0
              double actualHeight = 0;

              // A running sum below the y minimum draws the segment with zero height.
              if (actualData < m_yMin) {
                actualHeight = 0;
              }
              else {
                actualHeight = calculateYValue(actualData, 1000.0);
              }

              if (actualHeight > 1075.0) {
                actualHeight = 1075.0;
              }

              // calculate height
              double svgYPosTemp = svgYPos + m_yAxisZeroPoint;
              // Each segment covers only the growth since the previous top. For example,
              // cumulative heights 300 then 500 give segments of 300 and 200. Once the cap of 1075
              // is reached, later segments get no height.
              double realHeight = actualHeight - svgYPos;
              // build SVG data
              DataValueClass sd = (DataValueClass) m_dataDescriptionArray.get(indexSerie);
              String mouseOverValue = formatOutputValue(realValue, 2, true);
              svgBuffer.append("    <svg:g fill=\"none\" pointer-events=\"visible\">\n");
              svgBuffer.append("      <svg:rect style=\"fill:" + dataValue.getColor() + ";\" x=\"" + svgXPosTemp + "\" y=\"" + svgYPosTemp + "\" width=\"" + barWith + "\" height=\"" + realHeight + "\" ");
              svgBuffer.append(buildMouseOverScript(sd.getDescription(), mouseOverValue, m_chartValuePrintColor));
              svgBuffer.append("/>\n");
              svgBuffer.append("    </svg:g>\n");
              // The next segment of the stack starts where this one ends.
              svgYPos = svgYPos + realHeight;
        }
      }
    }

    /**
     * Draws each x value as a stack scaled to a total of 1000 units, regardless of the absolute
     * sum.
     */
    private void createBarChartStacked100Data(StringBuffer svgBuffer) {

        // Any exception stops the drawing silently. Elements already appended stay in the buffer.
        try{
          int svgXPos = 200;
          if (m_printReportData) svgXPos = 150;
          int numberOfSeries = m_dataDescriptionArray.size();
          int maxSvgXCoordinate = m_xScaleValues.size();
          double movePos = (m_xAxisWidth) / maxSvgXCoordinate;
          double barWith = movePos / 2.0;

          for (int indexDataValue = 0; indexDataValue < maxSvgXCoordinate; indexDataValue++) {
              double sum = 0;
              // make loop for every series
              for (int indexSerie = 0; indexSerie < numberOfSeries; indexSerie++) {
                DataValueClass serieValue = (DataValueClass) m_dataDescriptionArray.get(indexSerie);

                // only draw bars for first Y axis
                // else don't print this value
                if (!serieValue.getFirstYAxis()) continue;
                // take value data
                DataValueClass dataValue = m_chartData.getData(indexDataValue, indexSerie);

                // if data value does not  exist print blank in report data
                if (dataValue == null) {
                  addReportData("");
                  continue;
                }

                // take real value
                double realValue = dataValue.getValue();

                // NaN values are not added to the sum
                if (!Double.isNaN(realValue)){
                    sum = sum + realValue;
                }

                // NaN values are left out of the sum but still get a formatted report entry.
                addReportData(formatOutputValue(realValue, 3, true));
              }


              // only make something if sum > 0
              if (sum > 0) {
                String mouseOverValue = formatOutputValue(sum, 2, true);
                double actualData = 0;

                // get first x coordinate
                double svgXPosTemp = svgXPos + 0.5 * barWith + indexDataValue * movePos;
                //get first y coordinate
                double svgYPos = 0;

                // make loop for every series
                for (int indexSerie = 0; indexSerie < numberOfSeries; indexSerie++) {
                    // take value data
                    DataValueClass dataValue = m_chartData.getData(indexDataValue, indexSerie);

                    // make only something if dataValue is not null
                    if (dataValue != null) {

                        // take real value
                        double realValue = dataValue.getValue();

                        // calculate height
                        if (!Double.isNaN(realValue) ) {
                            // The share of the sum becomes the height. For example, 25 of 100
                            // gives 250 units.
                            double realHeight = (realValue / sum) * 1000.0;
                            DataValueClass sd = (DataValueClass) m_dataDescriptionArray.get(indexSerie);

                            // calculate Percentage
                            double percentage = realValue * 100.0 / sum;
                            // Rounds to two decimals: 33.3333 becomes 3333, then 33.33.
                            double percentageROUND = Math.round(percentage * 100.0);
                            percentageROUND = percentageROUND / 100.0;
                            String valueText = formatOutputValue(realValue, 2, true);

                            // build SVG data
                            svgBuffer.append("    <svg:g fill=\"none\" pointer-events=\"visible\">\n");
                            svgBuffer.append("      <svg:rect style=\"fill:" + dataValue.getColor() + ";\" x=\"" + svgXPosTemp + "\" y=\"" + (svgYPos + m_yAxisZeroPoint) + "\" width=\"" + barWith + "\" height=\"" + realHeight + "\" ");
                            // The mouse-over shows the percentage, this value and the column sum.
                            svgBuffer.append(buildMouseOverScript(sd.getDescription(), percentageROUND + "% ( " + valueText + " , " + mouseOverValue + " )", m_chartValuePrintColor));
                            svgBuffer.append("/>\n");
                            svgBuffer.append("    </svg:g>\n");

                            svgYPos = svgYPos + realHeight;
                        }
                    }
                }
              }
          }
        }catch(Exception e) {
            // Do nothing
        }
    }
}
