package com.zallador.cis.chart;

import java.util.Vector;

/**
 * This is the base class for all other chart classes, which contains all
 * needed methods to create different chart formats. Standard instatiation is to 
 * create a common instance of the class.<br />
 * Example : <code>CHARTInfo chart = new CHARTInfo(); </code><br />
 * The chart width and height is defined as a string to support all kind of html dimension.
 * Your can use pixel, millimeter und percentage characters. It is important to use the 
 * right html coding as : <br />
 * <code>CHARTInfo chart = new CHARTInfo("100px", "10%");</code> <br />
 * @see com.zallador.cis.chart.CHARTInfo#setSVGDimension(String, boolean)
 * @see com.zallador.cis.chart.CHARTInfo
 */
public class CHARTInfo {

    /** Use to perform flag about assign value to first Y axis.*/
    public static final boolean FIRSTYAXIS = true;

    /** Use to perform flag about assign value to second Y axis. */
    public static final boolean SECONDYAXIS = false;

    /** Property value for Barchart. */
    public static final int BARCHART = 10;

    /** Property value for Linechart. */
    public static final int LINECHART = 11;

    /** Property value for Areachart.	 */
    public static final int AREACHART = 12;

    /** Property value for Pointchart. */
    public static final int POINTCHART = 13;

    /** Property value for Dotline.chart. */
    public static final int DOTLINECHART = 14;

    /** Property value for Dashedline chart. */
    public static final int DASHEDLINECHART = 15;

    /** Property value for Piechart. */
    public static final int PIECHART = 20;

    /** Property value for Explodedpie chart. */
    public static final int EXPLODEDPIECHART = 21;

    /** Property value for Piechart type 2. */
    public static final int PIE2CHART = 22;

    /** Property value for Exploded pie chart type 2. */
    public static final int EXPLODEDPIE2CHART = 23;

    /** Property value for 3D Barchart. */
    public static final int BARCHART3D = 30;

    /** Property value for StackedBarchart. */
    public static final int STACKEDBARCHART = 40;

    /** Property value for 100 Percent Barchart.*/
    public static final int STACKED100BARCHART = 50;

    /**
     * These are image format codes. Their values 1 to 3 overlap other int groups such as
     * REPORTDATA_PRINT_TOP, so they only mean a format where an image format is expected.
     */
    public static final int CREATEJPEGIMAGE = 1;

    public static final int CREATEPNGIMAGE = 2;

    public static final int CREATETIFFIMAGE = 3;


    /** Set the legend on the bottom of the chart  */
    public static final String SETLEGENDBOTTOM ="BOTTOM";

    /** Set the legend on the left side of the chart  */
    public static final String SETLEGENDLEFT ="LEFT";

    /** Set the legend on the right side of the chart  */
    public static final String SETLEGENDRIGHT ="RIGHT";

    /** Set the legend on the top of the chart  */
    public static final String SETLEGENDTOP ="TOP";

    /** Use to print a list about all values of chart at the top of the chart.*/
    public static final int REPORTDATA_PRINT_TOP = 1;

    /** Use to print a list about all values of chart at the bottom of the chart.*/
    public static final int REPORTDATA_PRINT_BOTTOM = 2;

    /** Use to print a list about all values of chart without legend.*/
    public static final int REPORTDATA_PRINT_NO_LEGEND = 0;

    /** Use to print a list about all values of chart with legend on the left side.*/
    public static final int REPORTDATA_PRINT_LEGEND_LEFT = 1;

    /** Use to print a list about all values of chart with legend on the right side.*/
    public static final int REPORTDATA_PRINT_LEGEND_RIGHT = 2;

    /** Set the align of chart title to left */
    public static final int TITLE_ALIGN_LEFT = 0;
    /** Set the align of chart title to center */
    public static final int TITLE_ALIGN_CENTER = 1;

    /** Set the align of chart title to right */
    public static final int TITLE_ALIGN_RIGHT = 2;

    /** Use to get the max value from first y axis. */
    public static final int VALUE_FIRSTYAXIS = 1;
    /** Use to get the max value from second y axis. */
    public static final int VALUE_SECONDYAXIS = 2;


    /** Use to get the absolute value from a axis. */
    public static final int VALUE_FROM_AXIS = 1;

    /** Use to get the real value from a chart. */
    public static final int VALUE_FROM_CHART = 2;

    /** Use to get the real value from report data. */
    public static final int VALUE_FROM_REPORT = 3;

    /** Use to print the legend into one column on the top or bottom of the chart. */
    public static final int LEGEND_ARRANGE_ONE_COLUMN = 1;

    /** Use to print the legend more columns on the top or bottom of the chart. Here will be a row printed after the number of columns is reached.*/
    public static final int LEGEND_ARRANGE_MORE_COLUMNS = 2;


    protected String m_width = "100%";
    protected String m_height = "100%";
    protected String m_backgroundColor = "white";
    private String m_userBackground = "";
    /** 0.264 mm equals a pixel.*/
    protected float m_pixelFaktor = 0.264f;
    /** If true, the set minimum is be used.*/
    protected boolean m_setYMinDimension = false;
    /** If true, the set maximum is be used.*/
    protected boolean m_setYMaxDimension = false;
    /** Set if user defined values will be used for y axis scale. */
    protected boolean m_setYAxisScale = false;
    protected double m_yMin = 0;
    protected double m_yMax = 1000;
    /**
     * Both a new object and clearChart use -1 here. setYAxisDecimalDiggits stores any int without
     * checking it.
     */
    protected int m_decimalDiggitsFirstScale = -1;
    /**
     * These start at the opposite extremes so that any real data value compares past both.
     * clearChart restores the same starting values.
     */
    protected double m_dataMax = Double.NEGATIVE_INFINITY;
    protected double m_dataMin = Double.MAX_VALUE;
    /** Set the vertical/minimal position of x axis */
    private int m_yAxisZeroPoint = 150;
    /** Contains description data.*/
    protected DataValueClass m_yDescription = new DataValueClass();
    protected String m_yAxisColor = "black";
    protected String m_yScaleColor = "black";
    /** Contains user defined values for y scale values.*/
    protected java.util.ArrayList m_yScaleValues = new java.util.ArrayList();
    protected double m_yAxisScaleFontSize = 3;
    boolean m_drawYAxisScaleLines = true;
    IChartOutputFormatter m_yAxisFormatter=null;
    /** Set if a second y axis exists. */
    protected boolean m_hasSecondYAxis = false;
    protected boolean m_setSecondYMinDimension = false;
    protected boolean m_setSecondYMaxDimension = false;
    /** Set if user defined values will be used for y axis scale. */
    protected boolean m_setSecondYAxisScale = false;
    protected int m_decimalDiggitsSecondScale = -1;
    protected double m_yMinSecond = 0;
    protected double m_yMaxSecond = 1000;
    /* Save the absolute value of the chart from the data for the scaling. */
    protected double m_dataMaxSecond = Double.NEGATIVE_INFINITY;
    /**
     * The second axis uses the same starting extremes, and clearChart restores them too.
     */
    protected double m_dataMinSecond = Double.MAX_VALUE;
    protected DataValueClass m_yDescriptionSecond = new DataValueClass();
    protected String m_yAxisColorSecond = "black";
    protected String m_yScaleColorSecond = "black";
    /** Contains user defined values for y scale values.*/
    protected java.util.ArrayList m_yScaleValuesSecond = new java.util.ArrayList();
    protected double m_yAxisScaleFontSizeSecond = 3;
    boolean m_drawYAxisScaleLinesSecond = true;
    IChartOutputFormatter m_yAxisFormatterSecond=null;
    protected DataValueClass m_xDescription = new DataValueClass();
    protected String m_xAxisColor = "black";
    protected String m_xScaleColor = "black";
    protected String m_xValuesDefaultColor="black";
    /** Contains user defined values for x scale values.*/
    private java.util.ArrayList m_xScaleValues = new java.util.ArrayList();
    protected double m_xAxisScaleFontSizeX = 3;
    protected double m_xAxisScaleFontSizeY = 3;
    boolean m_drawVerticalScaleLines = true;
    /** The width of the x axis of the chart.*/
    double m_xAxisWidth = 1000;
    /** The angle to rotate the x axis scales */
    double m_rotateXAxisScale = 0;
    /** Save the height of the x axis area.*/
    double m_xAxisScaleHeight;
    /**
	 * Contains the description of the data set.
     */
    private java.util.ArrayList m_dataDescriptionArray = new java.util.ArrayList();

    /**
     * Contains the data of the chart.
     */
    private ChartDataArrayClass m_chartData = new ChartDataArrayClass();

    protected String m_legendPosition = "top";
    /** Set whether the data set is printed in the legend or not. */
    protected boolean m_legendPrint = false;
    /** Set the fontsize of the legend text.*/
    double m_legendDataSize = 4;
    /** Set how the data set is arranged in the legend. */
    int m_arrangeLegendData=LEGEND_ARRANGE_MORE_COLUMNS;
    /** Set the rotation angle from the chart. */
    private double m_3DViewAngle = Math.PI / 6.0;
    /** Set the width of the bars. */
    private double m_set3DBarWidth = 0.5;
    /** Set the space to handle the text of the second y axis. */
    private double m_3DSpaceBesideChartRight ;
    protected double m_lineWidth = 3;
    /** Contains the radius of point chart. */
    protected double m_pointRadius = 10;

    private StringBuffer m_additionalRenderText = new StringBuffer();
    /** The id of the value description.*/
    protected final String ChartValuePrint ="ChartValueID";
    protected final String ChartValueColor ="ChartColorID";
    String m_chartValuePrintColor="gray";
    double m_chartValueFontsize=3;
    /** Set if a rectangle should be drawn around the chart. */
    boolean m_drawRectangleAroundChart=false;
    /** Set the color of the rectangle around the chart. */
    String m_colorForRectangleAroundChart = "black";

    /** Set if the data of the chart should be printed.*/
    boolean m_printReportData =false;
    double m_reportDataFontSizeX=3;
    double m_reportDataFontSizeY=3;
    int m_reportDataOutputPosition;
    int m_reportDataLegendPosition;
    double m_reportDataLegendWidth = -1;

    boolean m_printTitle=false;
    String m_chartTitle="";
    double m_chartTitleFontSize=4;
    /**
     * Alignment uses the TITLE_ALIGN_* values, where 0 is TITLE_ALIGN_LEFT. clearChart sets it
     * back to 0.
     */
    int m_chartTitleAlign=0;
    String m_chartTitleColor="#000000";

    private java.util.ArrayList m_referencelLineHorizontalArray = new java.util.ArrayList();
    private java.util.ArrayList m_referencelLineVerticalArray = new java.util.ArrayList();
    private java.util.ArrayList m_referencelLineLegendTopArray = new java.util.ArrayList();
    private java.util.ArrayList m_referencelLineLegendBottomArray = new java.util.ArrayList();

    private static final int SVG_DEFAULT_FONT_HEIGHT = 11;
    private static final int MAX_CHART_HEIGHT = 1075;
    private String m_jpegSessionBufferName = "";
    private Vector m_reportData = new Vector();
    private double m_lastChartWidth;



	/**
	 * Constructor for CHARTInfo class.
     */
    public CHARTInfo() {
    }

    /**
     * Constructor for CHARTInfo class.
     * @param width String  chart width.
     * @param height String chart height.
     */
    public CHARTInfo(String width, String height) {
        // Set SVG height and width.
        setSVGDimension(width, true);
        // Width is set first with true and height second with false; the boolean selects which
        // dimension is set.
        setSVGDimension(height, false);
    }


    /**
	 * Remove all saved chart data.
     */
    public void clearChart() {
        try {
            // The default size after a clear is 10cm by 10cm. Any Exception from the reset is
            // swallowed, so a failure part way through leaves some fields cleared and others not.
            clearChart("10cm", "10cm");
        }
        catch (Exception exe) {
        }
    }

    /**
     * Remove all saved chart data from chart object and define the new chart dimensions.
     * @param width String new width of the chart.
     * @param height String new height of the chart.
     */
    public void clearChart(String width, String height) {
        // Set SVG height and width.
        setSVGDimension(width, true);
        setSVGDimension(height, false);

        // Only the state below is reset. Line width, point radius, legend position, m_printTitle,
        // the pixel factor, the 3D angle and bar width, the axis descriptions, the y scale font
        // sizes and the report data keep their values across a clear.
        m_chartData.clear();

        m_xScaleValues.clear();
        m_yScaleValues.clear();
        m_yScaleValuesSecond.clear();
        m_dataDescriptionArray.clear();

        // Reset all variables.
        m_backgroundColor = "white";
        m_userBackground = "";
        m_xAxisColor = "black";
        m_xScaleColor = "black";
        m_xValuesDefaultColor = "black";
        m_yAxisColor = "black";
        m_yScaleColor = "black";
        m_yAxisColorSecond = "black";
        m_yScaleColorSecond = "black";
        m_chartValuePrintColor="gray";
        m_chartValueFontsize=3;
        // Reset the width and the scale of the x axis of the chart.
        m_xAxisWidth = 1000;
        m_rotateXAxisScale = 0;
        m_xAxisScaleFontSizeX = 3;
        m_xAxisScaleFontSizeY = 3;
        // Set to false, so the calculated values are used instead of user defined ones.
        m_setYMaxDimension = false;
        m_setYMinDimension = false;
        // Set to false, so the calculated scale will be used.
        m_setYAxisScale = false;
        m_yMin = 0;
        // A cleared chart has the range 0..1, not the 0..1000 of a new instance. After a clear,
        // setYAxisMinDimension with any value above 1 throws until the max is raised.
        m_yMax = 1;
        m_dataMax = java.lang.Double.NEGATIVE_INFINITY;
        m_dataMin = java.lang.Double.MAX_VALUE;
        m_drawYAxisScaleLines = true;

        m_decimalDiggitsFirstScale = -1;
        m_yAxisFormatter=null;

        // Reset the second y axis.
        m_hasSecondYAxis = false;
        m_setSecondYMaxDimension = false;
        m_setSecondYMinDimension = false;
        m_setSecondYAxisScale = false;
        m_yMinSecond = 0;
        // As for the first axis, the range is 0..1 after a clear, so setSecondYAxisMinDimension(5)
        // throws at this point.
        m_yMaxSecond = 1;
        m_dataMaxSecond = Double.NEGATIVE_INFINITY;
        m_dataMinSecond = Double.MAX_VALUE;
        m_drawYAxisScaleLinesSecond = true;
        m_decimalDiggitsSecondScale = -1;
        m_yAxisFormatterSecond = null;

        m_legendPrint = false;
        m_legendDataSize = 4;
        m_arrangeLegendData=LEGEND_ARRANGE_MORE_COLUMNS;
        // Set if a rectangle should be drawn around the chart.
        m_drawRectangleAroundChart=false;
        m_colorForRectangleAroundChart="black";

        // The buffer is deleted only when it holds text, so an empty buffer is left as it is.
        if (m_additionalRenderText.length() > 0)
            m_additionalRenderText.delete(0, m_additionalRenderText.length());

        m_drawVerticalScaleLines = true;

        m_printReportData = false;
        m_reportDataLegendWidth = -1;

        m_chartTitle="";
        m_chartTitleFontSize =4;
        m_chartTitleAlign=0;

        m_chartTitleColor="#000000";

        m_3DSpaceBesideChartRight = 0;

        m_referencelLineHorizontalArray.clear();
        m_referencelLineVerticalArray.clear();
        m_referencelLineLegendTopArray.clear();
        m_referencelLineLegendBottomArray.clear();
    }


    /**
     * Sets the ratio between width and height, which defines the width of the x axis.
     * @param width double
     * @param height double
     */
    public void setWidthHeightRelation(double width, double height) {
        try {
            // Doubles do not throw on division. A height of 0 gives Infinity, or NaN for 0/0, and
            // the catch is never reached. A 16 by 9 ratio gives about 1777.8, and 1 by 1 gives the
            // default 1000.
            m_xAxisWidth = width/height*1000.0;
        }
        catch (Exception exe) {
        }
    }


    /**
     * Sets a factor which is used to transform pixel to SVG format. Do not use it if you are not sure about the value of it.
     * @param pixelFaktor float
     */
    public void setFactorForTransformPixel2SVG(float pixelFaktor) {
        try {
            // The value is stored without a range check. At 0.264 mm per pixel, 100 px gives 26.4
            // mm.
            m_pixelFaktor = pixelFaktor;
        }
        catch (Exception exe) {
        }
    }

    /**
     * Define the background color of the whole chart.
     * @param backgroundColor String only html colors like #FFFFFF or orange are allowed.
     */
    public void setBackgroundColor(String backgroundColor) {
        try {
            m_backgroundColor = backgroundColor;
        }
        catch (Exception exe) {
        }
    }


    /**
     * Performs to draw a rectangle around the chart.
     * @param drawRectangle boolean if it is true, the rectangle will be drawn arount the chart. Default is false.
     * @param color String color of the rectangle.
     */
    public void drawRectangleAroundChart(boolean drawRectangle, String color) {
        try {
            m_drawRectangleAroundChart = drawRectangle;
            // The color is stored as given, even when drawRectangle is false.
            m_colorForRectangleAroundChart = color;
        }
        catch (Exception exe) {
        }
    }



    /**
     * Sets assigned IChartOutputFormatter implementations for the first Y axis.
     * @param formatter The formatter object.
     */
    public void setYAxisOutputFormatter(IChartOutputFormatter formatter) {
        try {
            m_yAxisFormatter = formatter;
        }
        catch (Exception exe) {
        }
    }

	/**
	 * Sets decimal digits for first y axis.
     * @param digits int number of digits.
     */
    public void setYAxisDecimalDiggits(int digits) {
        try {
            m_decimalDiggitsFirstScale = digits;
        }
        catch (Exception exe) {
        }
    }


    /**
     * Set the minimal value for the y axis by the user.
     * @param min double
     * @throws Error Thrown for min bigger then max.
     */
    public void setYAxisMinDimension(double min) {
        try {
            // The check runs against the current maximum, so the order of calls matters. On a new
            // object (max 1000) a min of 2000 throws even if a larger max was about to follow, so
            // use setYAxisDimension to set both at once. The Error is not an Exception, so the
            // catch below does not take it, and the min stays unchanged.
            if (m_yMax < min)
                throw new Error("Y axis min value should be less than the max. Max : " +
                                m_yMax + ", your min : " + min);
            m_setYMinDimension = true;
            // The flag is set together with the value so that the user min replaces the computed
            // one. clearChart clears the flag and sets the min back to 0.
            m_yMin = min;
        }
        catch (Exception exe) {
        }
    }


    /**
     * Set the maximal value for the y axis by the user.
     * @param max double
     * @throws Error Thrown for min bigger then max.
     */
    public void setYAxisMaxDimension(double max) {
        try {
            // The same ordering rule applies against the current minimum: with min 0, a max of -5
            // throws. The Error passes the catch, and neither the flag nor the value changes.
            if (m_yMin > max)
                throw new Error("Y axis max value should be greater than the min. Min : " + m_yMin +
                                ", your max : " + max);
            m_setYMaxDimension = true;
            m_yMax = max;
        }
        catch (Exception exe) {
        }
    }


    /**
     * Set the maximal and minimal value for the y axis by the user.
     * @param min double
     * @param max double
     * @throws Error Thrown for min bigger then max.
     */
    public void setYAxisDimension(double min, double max) {
        try {
            // Equal min and max pass this check. An Error thrown here escapes the catch and leaves
            // both flags and both bounds as they were.
            if (min > max)
                throw new Error("Y axis max value should be greater than the min. Vour min : " +
                                min + ", your max : " + max);
            m_setYMaxDimension = true;
            m_setYMinDimension = true;
            m_yMin = min;
            m_yMax = max;
        }
        catch (Exception exe) {
        }
    }


    /**
     * Sets assigned IChartOutputFormatter implementations for the second Y axis.
     * @param formatter The formatter object.
     */
    public void setSecondYAxisOutputFormatter(IChartOutputFormatter formatter) {
        try {
            m_yAxisFormatterSecond = formatter;
        }
        catch (Exception exe) {
        }
    }


    /**
     * Sets decimal digits for second y axis.
     * @param diggits int number of digits.
     */
    public void setSecondYAxisDecimalDiggits(int diggits) {
        try {
            m_decimalDiggitsSecondScale = diggits;
        }
        catch (Exception exe) {
        }
    }



    /**
     * Set the minimal value for the second y axis by the user. This also enables the second y axis.
     * @param min double
     * @throws Error Thrown for min bigger then max.
     */
    public void setSecondYAxisMinDimension(double min) {
        try {
            // This is checked against the current second maximum, which is 1000 on a new object
            // but 1 after clearChart. A min of 5 after a clear therefore throws unless the max is
            // raised first. The second axis is enabled only when the check passes.
            if (m_yMaxSecond < min)
                throw new Error("Y axis min value should be less than the max. Max : " +
                                m_yMaxSecond + ", your min : " + min);
            m_setSecondYMinDimension = true;
            m_yMinSecond = min;
            // Setting only a min is enough to switch the second axis on.
            m_hasSecondYAxis=true;
        }
        catch (Exception exe) {
        }
    }


    /**
     * Set the maximal value for the second y axis by the user. This also enables the second y axis.
     * @param max double
     * @throws Error Thrown for min bigger then max.
     */
    public void setSecondYAxisMaxDimension(double max) {

        try {
            // This is checked against the current second minimum. A thrown Error passes the catch,
            // and this call then does not enable the second axis.
            if (m_yMinSecond > max)
                throw new Error("Y axis max value should be greater than the min. Min : " +
                                m_yMinSecond + ", your max : " + max);
            m_setSecondYMaxDimension = true;
            m_yMaxSecond = max;
            m_hasSecondYAxis=true;
        }
        catch (Exception exe) {
        }
    }


    /**
     * Set the maximal and minimal value for the second y axis by the user.
     * @param min double
     * @param max double
     * @throws Error Thrown for min bigger then max.
     */
    public void setSecondYAxisDimension(double min, double max) {
        try {
            // Equal values pass. An Error here leaves the second axis state untouched, including
            // whether it is enabled.
            if (min > max)
                throw new Error("Y axis max value should be greater than the min. Vour min : " +
                                min + ", your max : " + max);
            m_setSecondYMaxDimension = true;
            m_setSecondYMinDimension = true;
            m_yMinSecond = min;
            m_yMaxSecond = max;
            m_hasSecondYAxis=true;
        }
        catch (Exception exe) {
        }
    }


    /**
     * Set the vertical position of the y axis. It starts by 0 which is the minimal value. It can be increase to down to be more near the med field of the chart.
     * @param pos int position between 0 and 50.
     * @throws Error Thrown for a position outside of 0 and 50.
     */
    protected void setYAxisMinimalPoint(int pos) {
        try {
            // This maps pos 0..50 onto 150..200, so pos 20 gives 170. A value outside the range
            // throws an Error, which the catch does not take, and the point stays where it was.
            if (pos >= 0 && pos <= 50)
                m_yAxisZeroPoint = 150 + pos;
            else
                throw new Error("The position must set between 0 and 50.");
        }
        catch (Exception exe) {
        }
    }


    /**
     * Set the description for the x axis.
     * @param label String
     * @param unit String
     */
    public void setXAxisDescription(String label, String unit)  {
        try {
            m_xDescription.setData(label, unit);
            // This also resets both x scale font sizes to 3, overriding an earlier
            // setXAxisFontSizeScale. Call that method after this one.
            m_xDescription.setFontSize(4);
            m_xAxisScaleFontSizeX = 3;
            m_xAxisScaleFontSizeY = 3;
        }
        catch (Exception exe) {
        }
    }

    /**
     * Set the description for the x axis.
     * @param label String
     * @param unit String
     * @param legendFontsize double
     * @param metricFontSize double
	 */
    public void setXAxisDescription(String label, String unit, double legendFontsize, double metricFontSize) {
        m_xDescription.setData(label, unit);
        // The accepted range is 2 to 12 inclusive. Anything else, NaN included, falls back to 4
        // for the label and 3 for the scale, so a metric size of 1.5 gives 3.
        if (legendFontsize >= 2 && legendFontsize <= 12)
            m_xDescription.setFontSize(legendFontsize);
        else
            m_xDescription.setFontSize(4);
        if (metricFontSize >= 2 && metricFontSize <= 12) {
            m_xAxisScaleFontSizeX = metricFontSize;
            m_xAxisScaleFontSizeY = metricFontSize;
        } else {
            m_xAxisScaleFontSizeX = 3;
            m_xAxisScaleFontSizeY = 3;
        }
    }


    /**
     * Set the font size for the metric of the x axis in x and y direction.
     * @param fontSizeX double
     * @param fontSizeY double
     */
    public void setXAxisFontSizeScale(double fontSizeX, double fontSizeY) {
        // Each direction is checked on its own, so (15, 5) gives 3 and 5.
        if (fontSizeX >= 2 && fontSizeX <= 12)
            m_xAxisScaleFontSizeX = fontSizeX;
        else
            m_xAxisScaleFontSizeX = 3;
        if (fontSizeY >= 2 && fontSizeY <= 12)
            m_xAxisScaleFontSizeY = fontSizeY;
        else
            m_xAxisScaleFontSizeY = 3;
    }


    /**
     * Set the color for the x axis and the scale of the x axis.
     * @param axisColor String
     * @param scaleColor String
	 */
    public void setXAxisColor(String axisColor, String scaleColor)  {
        try {
            // A null or empty value keeps the previous color, so neither color can be set blank
            // here.
            if (axisColor != null && axisColor.length() > 0)
                m_xAxisColor = axisColor;
            if (scaleColor != null && scaleColor.length() > 0)
                m_xScaleColor = scaleColor;
        }
        catch (Exception exe) {
        }
    }


    /**
     * Set the color for the data description of the x axis.
     * @param color String
     */
    public void setXAxisDataColor(String color) {
        try {
            // A null or empty value keeps the previous data color.
            if (color != null && color.length() > 0) {
                m_xValuesDefaultColor = color;
            }
        }
        catch (Exception exe) {
        }
    }


    /**
     * Predefines the user values for the x axis, using the x axis color.
     * @param value String
     */
    public void addXAxisScale(String value) {
        try {
            // This uses the x axis color, not the x scale color, read at call time. Later color
            // changes do not recolor entries already added.
            addXAxisScale(value, m_xAxisColor);
        }
        catch (Exception exe) {
        }
    }


    /**
     * Predefines the user values for the x axis.
     * @param value String
     * @param color String
     */
    public void addXAxisScale(String value, String color) {
        try {
            // store scale value to be used for scale
            DataValueClass actValue = new DataValueClass(value, color);
            // Inserting at index size() appends, so scale entries keep the order of the calls. The
            // value is also passed to the chart data as an x axis definition.
            m_xScaleValues.add(m_xScaleValues.size(), actValue);
            // Add it also to the axis value set.
            m_chartData.addXAxisDefinition(value);
        }
        catch (Exception exe) {
        }
    }


    /**
     * Set whether vertical lines are printed from the user set scale points or not. Use that only if you add the scale values by user.
     * @param drawLines boolean
     */
    public void drawVerticalScaleLines(boolean drawLines) {
        try {
            m_drawVerticalScaleLines = drawLines;
        }
        catch (Exception exe) {
        }
    }

    /**
     * Set the description for the first y axis.
     * @param label String
     * @param unit String
	 */
    public void setYAxisDescription(String label, String unit) {
        try {
            // This resets the y scale font size to 3, overriding any size set earlier.
            m_yDescription.setData(label, unit);
            m_yDescription.setFontSize(4);
            m_yAxisScaleFontSize = 3;
        }
        catch (Exception exe) {
        }
    }

    /**
     * Set the description for the first y axis.
     * @param label String
     * @param unit String
     * @param legendFontSize double
     * @param metricFontSize double
     */
    public void setYAxisDescription(String label, String unit, double legendFontSize, double metricFontSize) {
        try {
            m_yDescription.setData(label, unit);
            // This uses the same 2 to 12 range as the x axis. Out of range sizes fall back to 4
            // for the label and 3 for the scale.
            if (legendFontSize >= 2 && legendFontSize <= 12)
                m_yDescription.setFontSize(legendFontSize);
            else
                m_yDescription.setFontSize(4);
            if (metricFontSize >= 2 && metricFontSize <= 12) {
                m_yAxisScaleFontSize = metricFontSize;
            } else
                m_yAxisScaleFontSize = 3;
        }
        catch (Exception exe) {
        }
    }


    /**
     * Set the color for the first y axis and the scale of the first y axis.
     * @param axisColor String
     * @param scaleColor String
     */
    public void setYAxisColor(String axisColor, String scaleColor) {
        try {
            // A null or empty value keeps the previous color for each argument independently.
            if (axisColor != null && axisColor.length() > 0)
                m_yAxisColor = axisColor;
            if (scaleColor != null && scaleColor.length() > 0)
                m_yScaleColor = scaleColor;
        }
        catch (Exception exe) {
        }
    }


    /**
     * Predefines the user values for the y scale, using the y scale color.
     * @param value double
     */
    public void addYAxisScale(double value) {
        try {
            // Unlike the x axis, this takes the y scale color, read at call time.
            addYAxisScale(value, m_yScaleColor);
        }
        catch (Exception exe) {
        }
    }


    /**
     * Predefines the user values for the y scale and change the calculated values.
     * @param value double
     * @param color String
     */
    public void addYAxisScale(double value, String color) {
        try {
            // store scale value to be used for scale
            DataValueClass actValue = new DataValueClass("", value, color);
            m_yScaleValues.add(actValue);
            // Once any value is added, the user scale is used for the first axis. Only clearChart
            // sets this back to false.
            m_setYAxisScale = true;
        }
        catch (Exception exe) {
        }
    }


    /**
     * Set whether horizontal lines are printed from the user set scale points or not. Use that only if you add the scale values by user.
     * @param drawLines boolean
     */
    public void drawYAxisScaleLines(boolean drawLines) {
        try {
            m_drawYAxisScaleLines = drawLines;
        }
        catch (Exception exe) {
        }
    }


    /**
     * Set the description for the second y axis.
     * @param label String
     * @param unit String
     */
    public void setSecondYAxisDescription(String label, String unit) {
        try {
            // This also enables the second y axis and resets its scale font size to 3.
            m_yDescriptionSecond.setData(label, unit);
            m_yDescriptionSecond.setFontSize(4);
            m_yAxisScaleFontSizeSecond = 3;
            m_hasSecondYAxis=true;
        }
        catch (Exception exe) {
        }
    }

    /**
     * Set the description for the second y axis.
     * @param label String
     * @param unit String
     * @param legendFontSize double
     * @param metricFontSize double
     */
    public void setSecondYAxisDescription(String label, String unit, double legendFontSize, double metricFontSize) {

        m_yDescriptionSecond.setData(label, unit);
        if (legendFontSize >= 2 && legendFontSize <= 12)
            m_yDescriptionSecond.setFontSize(legendFontSize);
        else
            m_yDescriptionSecond.setFontSize(4);
        if (metricFontSize >= 2 && metricFontSize <= 12) {
            m_yAxisScaleFontSizeSecond = metricFontSize;
        } else {
            m_yAxisScaleFontSizeSecond = 3;
        }
        // The second axis is enabled whatever font sizes were passed.
        m_hasSecondYAxis=true;
    }


    /**
     * Set the color for the second y axis and the scale of the second y axis.
     * @param axisColor String
     * @param scaleColor String
     */
    public void setSecondYAxisColor(String axisColor, String scaleColor) {
        // A null or empty value keeps the previous color. Setting colors here does not enable the
        // second axis.
        if (axisColor != null && axisColor.length() > 0) {
            m_yAxisColorSecond = axisColor;
        }
        if (scaleColor != null && scaleColor.length() > 0)
            m_yScaleColorSecond = scaleColor;

    }


    /**
     * Predefines the user values for the second y scale, using the second y axis color. This also enables the second y axis.
     * @param value double
     */
    public void addSecondYAxisScale(double value) {
        try {
            // This uses the second axis color, not the second scale color, read at call time. The
            // flag is set after the call, so if that call throws an Exception the second axis
            // stays off.
            addSecondYAxisScale(value, m_yAxisColorSecond);
            m_hasSecondYAxis =true;
        }
        catch (Exception exe) {
        }
    }

}
