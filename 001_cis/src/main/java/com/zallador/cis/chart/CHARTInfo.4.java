package com.zallador.cis.chart;
import java.util.ArrayList;

/**
 * Builds SVG chart markup into a StringBuffer; values map into 1000 units above a zero point, with
 * the plot starting at x 150.
 */
public class CHARTInfo {

    // user defined background for each charttype
    private String m_userBackground = "";

    protected boolean m_setYMinDimension = false;
    protected boolean m_setYMaxDimension = false;
    protected double m_yMin = 0.0D;
    protected double m_yMax = 1000.0D;
    protected double m_dataMin = Double.MAX_VALUE;
    /**
     * The y offset at which the value axis starts; scaled values are added on top of it.
     */
    private int m_yAxisZeroPoint = 150;
    protected double m_yAxisScaleFontSize = 3.0D;

    // values for second yaxis
    protected boolean m_hasSecondYAxis = false;
    protected double m_yMinSecond = 0.0D;
    protected double m_yMaxSecond = 1000.0D;
    protected double m_yAxisScaleFontSizeSecond = 3.0D;

    private ArrayList m_xScaleValues = new ArrayList();

    protected double m_xAxisScaleFontSizeX = 3.0D;
    protected double m_xAxisScaleFontSizeY = 3.0D;
    double m_rotateXAxisScale = 0.0D;

    private ArrayList m_dataDescriptionArray = new ArrayList();
    private ChartDataArrayClass m_chartData = new ChartDataArrayClass();

    private ArrayList m_referencelLineHorizontalArray = new ArrayList();
    private ArrayList m_referencelLineVerticalArray = new ArrayList();

    private double m_lastChartWidth;

    /**
     * Used for stacked bars, where the axis must fit the sum of each column rather than single
     * values; exceptions are swallowed, so a failure leaves the previous bounds in place.
     */
    private void checkYAxisScaleStackedCharts() {
        try {
            if (!this.m_setYMaxDimension) {
                // Holds the largest column total, where each x position sums its non-NaN values
                // across all series; the name does not match this use.
                double dataMinTemp = 4.9E-324D;
                for (int i = 0; i < this.m_xScaleValues.size(); i++) {
                    double value = 0.0D;
                    for (int j = 0; j < this.m_dataDescriptionArray.size(); j++) {
                        CHARTInfo.DataValueClass d = this.m_chartData.getData(i, j);
                        if (d != null) {
                            double dTemp = d.getValue();
                            if (!Double.isNaN(dTemp)) {
                                value += dTemp;
                            }
                        }
                    }
                    dataMinTemp = Math.max(dataMinTemp, value);
                }
                // A user-set minimum replaces the data minimum as the lower bound passed on.
                if (this.m_setYMinDimension)
                    this.m_dataMin = this.m_yMin;
                calculateAndSetYScaleDimension(this.m_dataMin, dataMinTemp, true);
            }
            // Runs even when the user fixed the maximum, so the general check still applies to
            // stacked charts.
            checkYAxisScale();
        } catch (Exception e) {
            ;
        }
    }

    private void checkYAxisScalePercentCharts() {
        try {
            // Percent charts always use 0 to 100 and override any user-set bounds.
            setYAxisDimension(0.0D, 100.0D);
            checkYAxisScale();
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Builds a chart whose series may differ in type, as long as all series on one axis belong to
     * the same group (type / 10).
     */
    private void createMixedChart(StringBuffer m_document) {
        int firstGroup = 0;
        int secondGroup = 0;
        int countBars = 0;

        for (int i = 0; i < this.m_dataDescriptionArray.size(); i++) {
            CHARTInfo.DataValueClass dc = (CHARTInfo.DataValueClass)this.m_dataDescriptionArray.get(i);

            int group = dc.getChartType();

            int usedGroup = firstGroup;
            if (!dc.getFirstYAxis()) {
                usedGroup = secondGroup;
            }
            // the chart group is the chart type divided by ten
            group = Math.round(group / 10.0F);
            // Zero means no group is fixed yet, so the first series on each axis fixes that axis's
            // group; e.g. type 14 gives round(1.4) = 1 and type 23 gives round(2.3) = 2.
            if (usedGroup == 0) {
                if (dc.getFirstYAxis()) {
                    firstGroup = group;
                }
                else {
                    secondGroup = group;
                }
                usedGroup = group;
            }
            // Every later series on the same axis must map to that axis's group.
            if (usedGroup != group) {
                // This is an Error, not an Exception, so it passes through the catch(Exception)
                // blocks that wrap the other chart builders.
                throw new Error("You could not mixed the charttypes.");
            }
            if (group == 1) {
                if (dc.getChartType() == 10) {
                    // Counts type-10 series on both axes; the total is passed to each data call so
                    // bars on either axis know the full bar count.
                    countBars++;
                }
            }
        }
        // The second axis bounds must be set before any data is emitted, because calculateYValue
        // reads m_yMinSecond and m_yMaxSecond.
        if (secondGroup != 0) {
            checkSecondYAxisScale();
        }

        // Start and end use firstGroup alone, so the second axis adds only data inside the first
        // group's body.
        createMixedChartBodyStart(m_document, firstGroup);
        createMixedChartData(m_document, firstGroup, true, countBars);
        if (secondGroup != 0) {
            createMixedChartData(m_document, secondGroup, false, countBars);
        }
        createMixedChartBodyEnd(m_document, firstGroup);
    }

    /**
     * Exceptions are swallowed, so a failing scale check can leave a partly appended body, and
     * unknown groups emit nothing.
     */
    private void createMixedChartBodyStart(StringBuffer m_document, int group) {
        try {
            switch (group) {
                case 1:
                    checkYAxisScale();
                    createChartType1Body(m_document);
                    break;
                case 2:
                    createChartType2Body(m_document);
                    break;
                case 3:
                    checkYAxisScale();
                    createChart3DType1Body(m_document);
                    break;
                case 4:
                    checkYAxisScaleStackedCharts();
                    createChartType1Body(m_document);
                    break;
                case 5:
                    checkYAxisScalePercentCharts();
                    createChartType1Body(m_document);
                    break;
                case 6:
                    checkYAxisScale();
                    createChartGaugeBody(m_document);
            }
        }
        catch (Exception e) {
            ;
        }
    }

    private void createMixedChartBodyEnd(StringBuffer m_document, int group) {
        try {
            switch (group) {
                case 1:
                    createChartType1BodyEnd(m_document);
                    break;
                case 2:
                    createChartType2BodyEnd(m_document);
                    break;
                case 3:
                    createChart3DType1BodyEnd(m_document);
                    break;
                case 4:
                    createChartType1BodyEnd(m_document);
                    break;
                case 5:
                    createChartType1BodyEnd(m_document);
                    break;
                case 6:
                    createChartGaugeBodyEnd(m_document);
            }
        }
        catch (Exception e) {
            ;
        }
    }

    private void createMixedChartData(StringBuffer m_document, int group, boolean firstAxis, int countBars) {
        int countCountBars = 0;
        switch (group) {
            case 1:
                for (int i = 0; i < this.m_dataDescriptionArray.size(); i++) {
                    CHARTInfo.DataValueClass inner = (CHARTInfo.DataValueClass)this.m_dataDescriptionArray.get(i);
                    if (inner.getFirstYAxis() == firstAxis) {
                        switch (inner.getChartType()) {
                            case 10:
                                // The product is negative only when the axis range crosses zero
                                // (e.g. min -50, max 200 gives -10000), and then bars are drawn
                                // relative to zero instead.
                                if (this.m_yMax * this.m_yMin >= 0.0D)
                                    createBarChartData(m_document, countBars, i, countCountBars);
                                else {
                                    createRelativeBarChartData(m_document, countBars, i);
                                }
                                countCountBars++;
                                break;
                            case 11:
                                createLineChartData(m_document, i);
                                break;
                            case 12:
                                createAreaChartData(m_document, i);
                                break;
                            case 13:
                                createPointChartData(m_document, i);
                                break;
                            case 14:
                                createDotLineChartData(m_document, i);
                                break;
                            case 15:
                                createDashedLineChartData(m_document, i);
                        }
                    }
                }
                break;
            case 2:
                // Groups other than 1 draw only for the first axis; a second-axis call returns
                // without output.
                if (!firstAxis) {
                    return;
                }
                // Pie output follows the first series' type only, and get(0) throws on an empty
                // series list.
                CHARTInfo.DataValueClass inner = (CHARTInfo.DataValueClass)this.m_dataDescriptionArray.get(0);
                int chartType = inner.getChartType();
                if (inner.getFirstYAxis() == firstAxis) {
                    switch (chartType) {
                        case 20:
                            createPieChartData(m_document);
                            break;
                        case 22:
                            createPieChart2Data(m_document);
                            break;
                        case 21:
                            createPieExplodedChartData(m_document);
                            break;
                        case 23:
                            createPieExplodedChart2Data(m_document);
                    }
                }
                break;
            case 3:
                if (!firstAxis) {
                    return;
                }
                create3DBarChartData(m_document);
                break;
            case 4:
                if (!firstAxis) {
                    return;
                }
                for (int i = 0; i < this.m_dataDescriptionArray.size(); i++) {
                    createBarChartStackedData(m_document);
                }
                break;
            case 5:
                if (!firstAxis) {
                    return;
                }
                for (int i = 0; i < this.m_dataDescriptionArray.size(); i++) {
                    createBarChartStacked100Data(m_document);
                }
                break;
            case 6:
                if (!firstAxis) {
                    return;
                }
                createGaugeChartData(m_document);
                break;
            // Also reached with an empty series list: firstGroup stays 0, the body start emits
            // nothing, and this Error is thrown.
            default:
                throw new Error("Unknown chart type detected or none charttype is set for create mix chart!");
        }
    }

    private void createBarChart(StringBuffer m_document) {
        try {
            checkYAxisScale();
            if (this.m_hasSecondYAxis) {
                checkSecondYAxisScale();
            }
            createChartType1Body(m_document);

            // Every series is a bar here, so the series count is the bar count and each series
            // index is its bar slot.
            int barCount = this.m_dataDescriptionArray.size();
            for (int i = 0; i < barCount; i++) {
                // The same zero-crossing test as in createMixedChartData picks between plain and
                // relative bars.
                if (this.m_yMax * this.m_yMin >= 0.0D)
                    createBarChartData(m_document, barCount, i, i);
                else {
                    createRelativeBarChartData(m_document, barCount, i);
                }
            }
            createChartType1BodyEnd(m_document);
        } catch (Exception e) {
            ;
        }
    }

    private void createStackedBarChart(StringBuffer m_document) {
        try {
            checkYAxisScaleStackedCharts();
            createChartType1Body(m_document);

            for (int i = 0; i < this.m_dataDescriptionArray.size(); i++) {
                createBarChartStackedData(m_document);
            }
            createChartType1BodyEnd(m_document);
        }
        catch (Exception e) {
            ;
        }
    }

    private void createStacked100BarChart(StringBuffer m_document) {
        try {
            checkYAxisScalePercentCharts();
            createChartType1Body(m_document);

            for (int i = 0; i < this.m_dataDescriptionArray.size(); i++) {
                createBarChartStacked100Data(m_document);
            }
            createChartType1BodyEnd(m_document);
        } catch (Exception e) {
            ;
        }
    }

    private void create3DBarChart(StringBuffer m_document) {
        try {
            checkYAxisScale();
            createChart3DType1Body(m_document);
            create3DBarChartData(m_document);
            createChart3DType1BodyEnd(m_document);
        }
        catch (Exception e) {
            ;
        }
    }

    private void createLineChart(StringBuffer m_document) {
        try {
            checkYAxisScale();
            if (this.m_hasSecondYAxis) {
                checkSecondYAxisScale();
            }
            createChartType1Body(m_document);

            for (int i = 0; i < this.m_dataDescriptionArray.size(); i++) {
                createLineChartData(m_document, i);
            }
            createChartType1BodyEnd(m_document);
        }
        catch (Exception e) {
            ;
        }
    }

    /**
     * Unlike createLineChart, this has no catch, so exceptions reach the caller.
     */
    private void createAreaChart(StringBuffer m_document) {
        checkYAxisScale();
        if (this.m_hasSecondYAxis) {
            checkSecondYAxisScale();
        }
        createChartType1Body(m_document);

        for (int i = 0; i < this.m_dataDescriptionArray.size(); i++) {
            createAreaChartData(m_document, i);
        }
        createChartType1BodyEnd(m_document);
    }

    private void createPointChart(StringBuffer m_document) {
        checkYAxisScale();
        if (this.m_hasSecondYAxis) {
            checkSecondYAxisScale();
        }
        createChartType1Body(m_document);

        for (int i = 0; i < this.m_dataDescriptionArray.size(); i++) {
            createPointChartData(m_document, i);
        }
        createChartType1BodyEnd(m_document);
    }

    private void createDotLineChart(StringBuffer m_document) {
        checkYAxisScale();
        if (this.m_hasSecondYAxis) {
            checkSecondYAxisScale();
        }
        createChartType1Body(m_document);

        for (int i = 0; i < this.m_dataDescriptionArray.size(); i++) {
            createDotLineChartData(m_document, i);
        }
        createChartType1BodyEnd(m_document);
    }

    private void createDashedLineChart(StringBuffer m_document) {
        checkYAxisScale();
        if (this.m_hasSecondYAxis) {
            checkSecondYAxisScale();
        }
        createChartType1Body(m_document);

        for (int i = 0; i < this.m_dataDescriptionArray.size(); i++) {
            createDashedLineChartData(m_document, i);
        }
        createChartType1BodyEnd(m_document);
    }

    private void createPieChart(StringBuffer m_document) {
        try {
            checkYAxisScale();
            createChartType2Body(m_document);
            createPieChartData(m_document);
            createChartType2BodyEnd(m_document);
        }
        catch (Exception e) {
            ;
        }
    }

    private void createPie2Chart(StringBuffer m_document) {
        try {
            checkYAxisScale();
            createChartType2Body(m_document);
            createPieChart2Data(m_document);
            createChartType2BodyEnd(m_document);
        }
        catch (Exception e) {
            ;
        }
    }

    private void createPieExplodedChart(StringBuffer m_document) {
        try {
            checkYAxisScale();
            createChartType2Body(m_document);
            createPieExplodedChartData(m_document);
            createChartType2BodyEnd(m_document);
        }
        catch (Exception e) {
            ;
        }
    }

    private void createPieExploded2Chart(StringBuffer m_document) {
        try {
            checkYAxisScale();
            createChartType2Body(m_document);
            createPieExplodedChart2Data(m_document);
            createChartType2BodyEnd(m_document);
        }
        catch (Exception e) {
            ;
        }
    }

    private void createGaugeChart(StringBuffer m_document) {
        try {
            checkYAxisScale();
            createChartGaugeBody(m_document);
            createGaugeChartData(m_document);
            createChartGaugeBodyEnd(m_document);
        }
        catch (Exception e) {
            ;
        }
    }

    /**
     * Uses the first y axis only.
     */
    protected double calculateYValue(double valueToTransform, double targetDimension)
    {
        try
        {
            return calculateYValue(valueToTransform, targetDimension, true);
        } catch (Exception e) {
        }
        return 0.0D;
    }

    /**
     * Linear mapping of a value from [min, max] onto [0, targetDimension]; e.g. min 0, max 200,
     * value 50 and target 1000 give 250.
     */
    protected double calculateYValue(double valueToTransform, double targetDimension, boolean firstYAxis)
    {
        double result;
        if (firstYAxis) {
            // Equal bounds return 0 to avoid dividing by zero.
            if (this.m_yMax == this.m_yMin) {
                result = 0.0D;
            } else {
                // Values outside the axis range map outside 0 to targetDimension and are not
                // clamped.
                result = valueToTransform;
                result -= this.m_yMin;
                result /= (this.m_yMax - this.m_yMin);
                result *= targetDimension;
            }
        } else if (this.m_yMaxSecond == this.m_yMinSecond) {
            result = 0.0D;
        } else {
            result = valueToTransform;
            result -= this.m_yMinSecond;
            result /= (this.m_yMaxSecond - this.m_yMinSecond);
            result *= targetDimension;
        }

        return result;
    }

    protected void setBackground(StringBuffer m_document, int x, int y, int width, int height)
    {
        // The user background is appended as given, and only when non-empty.
        if (!this.m_userBackground.equals(""))
            m_document.append(this.m_userBackground);
    }

    private void buildReferenceLinesHorizontal(StringBuffer m_document, boolean drawOnTop, double m_lastChartWidth)
    {
        try
        {
            // Only the pass below the data stores the chart width; the top pass reuses it, so the
            // drawOnTop=false call must run first or top-pass lines use a stale width.
            if (!drawOnTop) {
                this.m_lastChartWidth = m_lastChartWidth;
            }

            for (int i = 0; i < this.m_referencelLineHorizontalArray.size(); i++) {
                CHARTInfoReferenceLine rl2 = (CHARTInfoReferenceLine)this.m_referencelLineHorizontalArray.get(i);

                if (rl2.getHorizontalDrawOnTop() != drawOnTop) {
                    continue;
                }

                // This maps the line's value into 1000 units above the zero point on the line's
                // own axis; e.g. with min 0, max 500 and a value of 250 it gives 150 + 500 = 650.
                double tPos = this.m_yAxisZeroPoint + calculateYValue(rl2.getHorizontalYAxisPosition(), 1000.0D, rl2.getFirstYAxis());
                if ((rl2.getChartText() != null) && (rl2.getChartText().length() > 0)) {
                    double tPosX = 135.0D;
                    double tFontSize = this.m_yAxisScaleFontSize;
                    String tTextAnchor = "end";
                    int x_start = 1;
                    // Second-axis labels sit right of the plot at width + 150 and are
                    // start-anchored, while first-axis labels end at x 135, left of the plot that
                    // begins at 150.
                    if (!rl2.getFirstYAxis()) {
                        tPosX = this.m_lastChartWidth + 150.0D;
                        tFontSize = this.m_yAxisScaleFontSizeSecond;
                        tTextAnchor = "start";
                        x_start = 5;
                    }
                    m_document.append("    <svg:g transform=\"scale(1,1) translate(" + tPosX + ", " + tPos + ") \">\n");
                    // The font size is applied as a scale factor, with y negated so the text is
                    // mirrored vertically inside this group.
                    m_document.append("      <svg:g transform=\"scale(" + tFontSize + "," + -tFontSize + ") translate(1, -1)\">\n");

                    m_document.append("        <svg:text x=\"" + x_start + "\" y=\"1\" text-anchor=\"" + tTextAnchor + "\" style=\"fill:" + rl2.getChartTextColor() + "\" >" + rl2.getChartText() + "</svg:text>\n");
                    m_document.append("      </svg:g>\n");
                    m_document.append("    </svg:g>\n");
                }

                // Style 1002 draws dashes of 3 × width (width 2 gives "6,6,6,6"), 1003 draws round
                // dots spaced 3 × width, and any other style stays solid.
                String dashStyle = "";
                switch (rl2.getLineStyle()) {
                    case 1002:
                        dashStyle = "; stroke-dasharray:" + 3 * rl2.getLineWidth() + "," + 3 * rl2.getLineWidth() + "," + 3 * rl2.getLineWidth() + "," + 3 * rl2.getLineWidth() + "";
                        break;
                    case 1003:
                        dashStyle = "; stroke-linecap:round; stroke-dasharray:0," + 3 * rl2.getLineWidth() + ",0," + 3 * rl2.getLineWidth() + "";
                }

                m_document.append("    <svg:line y1=\"" + tPos + "\" x1=\"150\" y2=\"" + tPos + "\" x2=\"" + (this.m_lastChartWidth + 150.0D) + "\" style=\"fill:none; stroke:" + rl2.getLineColor() + "; stroke-width:" + rl2.getLineWidth() + dashStyle + "\" />\n");
            }
        }
        catch (Exception e)
        {
        }
    }

    private void buildReferenceLinesVertical(StringBuffer m_document, int x, double m_lastChartWidth, double m_chartSpaceX, boolean drawOnTop)
    {
        try
        {
            // The parameter shadows the field; e.g. offset 150, x = 2 and spacing 100 give 150 + 3
            // × 100 = 450.
            double tPos = m_lastChartWidth + (x + 1) * m_chartSpaceX;
            for (int i = 0; i < this.m_referencelLineVerticalArray.size(); i++) {
                CHARTInfoReferenceLine rl1 = (CHARTInfoReferenceLine)this.m_referencelLineVerticalArray.get(i);

                // Only lines registered for this x index are drawn on this call.
                if (rl1.getVerticalInsertIndex() != x) {
                    continue;
                }
                String dashStyle = "";
                switch (rl1.getLineStyle()) {
                    case 1002:
                        dashStyle = "; stroke-dasharray:" + 3 * rl1.getLineWidth() + "," + 3 * rl1.getLineWidth() + "," + 3 * rl1.getLineWidth() + "," + 3 * rl1.getLineWidth() + "";
                        break;
                    case 1003:
                        dashStyle = "; stroke-linecap:round; stroke-dasharray:0," + 3 * rl1.getLineWidth() + ",0," + 3 * rl1.getLineWidth() + "";
                }

                // The line is emitted on every call, but its text is emitted only when drawOnTop
                // is set.
                m_document.append("    <svg:line x1=\"" + tPos + "\" y1=\"150\" x2=\"" + tPos + "\" y2=\"1150\" style=\"fill:none; stroke:" + rl1.getLineColor() + "; stroke-width:" + rl1.getLineWidth() + dashStyle + "\" />\n");

                if (drawOnTop) {
                    if ((rl1.getChartText() == null) || (rl1.getChartText().length() <= 0)) {
                        continue;
                    }
                    // Falls back to the global x-axis label rotation.
                    double tRotate = this.m_rotateXAxisScale;
                    // negative infinity means the line has no own text rotation
                    if (rl1.getChartTextXAxisRotation() != Double.NEGATIVE_INFINITY) {
                        tRotate = rl1.getChartTextXAxisRotation();
                    }
                    // Unrotated text is centred at y 100, while rotated text starts at 150 − 12 ×
                    // font height (font 3 gives 114), anchored start for positive angles and end
                    // for negative ones.
                    double tPosText = 100.0D;
                    String tTextAnchor = "middle";
                    if (tRotate > 0.0D) {
                        tPosText = 150.0D - this.m_xAxisScaleFontSizeY * 12.0D;
                        tTextAnchor = "start";
                    }
                    if (tRotate < 0.0D) {
                        tPosText = 150.0D - this.m_xAxisScaleFontSizeY * 12.0D;
                        tTextAnchor = "end";
                    }

                    m_document.append("    <svg:g transform=\"scale(1,1) translate(" + tPos + ", " + tPosText + ")\">\n");
                    m_document.append("      <svg:g transform=\"scale(" + this.m_xAxisScaleFontSizeX + "," + -this.m_xAxisScaleFontSizeY + ") translate(1, -1)\">\n");
                    m_document.append("        <svg:g transform=\"rotate(" + tRotate + ")\">\n");
                    m_document.append("          <svg:text x=\"1\" y=\"1\" text-anchor=\"" + tTextAnchor + "\" style=\"fill:" + rl1.getChartTextColor() + "\" >" + rl1.getChartText() + "</svg:text>\n");
                    m_document.append("        </svg:g>\n");
                    m_document.append("      </svg:g>\n");
                    m_document.append("    </svg:g>\n");
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Legend icons follow the series or line type: styles 1001 to 1003 match the reference line
     * styles, all pie types share a circle, and any other type gets a filled square.
     */
    private void buildIconForLegend(StringBuffer source, int chartType, String itemColor)
    {
        try {
            switch (chartType) {
                case 11:
                    source.append("        <svg:rect x=\"5\" y=\"48\" width=\"30\" height=\"7\" style=\"fill:" + itemColor + "\" />\n");
                    break;
                case 13:
                    source.append("        <svg:circle cx=\"20\" cy=\"52\" r=\"10\" fill=\"" + itemColor + "\" />\n");
                    break;
                case 14:
                    source.append("        <svg:rect x=\"5\" y=\"50\" width=\"30\" height=\"3\" style=\"fill:" + itemColor + "\" />\n");
                    source.append("        <svg:circle cx=\"20\" cy=\"52\" r=\"9\" fill=\"" + itemColor + "\" />\n");
                    break;
                case 15:
                    source.append("        <svg:line x1=\"5\" y1=\"50\" x2=\"35\" y2=\"50\" stroke=\"" + itemColor + "\" stroke-width=\"5\" stroke-dasharray=\"10,10\" />\n");
                    break;
                case 20:
                    source.append("        <svg:circle cx=\"20\" cy=\"45\" r=\"10\" fill=\"" + itemColor + "\" />\n");
                    break;
                case 21:
                    source.append("        <svg:circle cx=\"20\" cy=\"45\" r=\"10\" fill=\"" + itemColor + "\" />\n");
                    break;
                case 22:
                    source.append("        <svg:circle cx=\"20\" cy=\"45\" r=\"10\" fill=\"" + itemColor + "\" />\n");
                    break;
                case 23:
                    source.append("        <svg:circle cx=\"20\" cy=\"45\" r=\"10\" fill=\"" + itemColor + "\" />\n");
                    break;
                case 1001:
                    source.append("        <svg:line x1=\"5\" y1=\"51\" x2=\"35\" y2=\"51\" style=\"fill:none; stroke:" + itemColor + "; stroke-width:5\" />\n");
                    break;
                case 1002:
                    source.append("        <svg:line x1=\"5\" y1=\"51\" x2=\"35\" y2=\"51\" style=\"fill:none; stroke:" + itemColor + "; stroke-width:5; stroke-dasharray:10,10,10,10\" />\n");
                    break;
                case 1003:
                    source.append("        <svg:line x1=\"5\" y1=\"51\" x2=\"35\" y2=\"51\" style=\"fill:none; stroke:" + itemColor + "; stroke-width:5; stroke-linecap:round; stroke-dasharray:1,10,1,10\" />\n");
                    break;
                default:
                    source.append("        <svg:rect x=\"5\" y=\"35\" width=\"30\" height=\"30\" style=\"fill:" + itemColor + "\" />\n");
            }
        }
        catch (Exception e)
        {
        }
    }
}
