package com.zallador.cis.chart;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.util.UniqueIdMgmt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.apache.batik.transcoder.Transcoder;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.batik.transcoder.image.TIFFTranscoder;

/**
 * This is the base class for all other chart classes, which contains all
 * needed methods to create different chart formats. Standard instatiation is to 
 * create a common instance of the class.<br />
 * Example : <code>CHARTInfo chart = new CHARTInfo(); </code><br />
 * The chart width and height is defined as a string to support all kind of html dimension.
 * Your can use pixel, millimeter und percentage characters. It is important to use the 
 * right html coding as : <br />
 * <code>CHARTInfo chart = new CHARTInfo("100px", "10%");</code> <br />
 * <br />
 * Holds the data and layout settings for one chart. The getSVG methods render them into an SVG
 * string, and the transform methods turn such a string into image bytes with Batik. The lists are
 * plain ArrayLists, so an instance must not be filled from several threads at once.
 * Builds SVG chart markup into a StringBuffer; values map into 1000 units above a zero point, with
 * the plot starting at x 150.
 * Holds chart settings with their defaults and writes them out as svg:-prefixed SVG markup. The
 * plot uses a fixed coordinate frame 1250 units tall, with both axes meeting at (150, 150). The x
 * axis runs m_xAxisWidth units plus any extra chart-area width.
 * Builds the SVG output for charts.
 * this class contains all information for creating a simple chart
 * Holds the axis ranges, the category list, the series descriptions and the point grid, and writes
 * SVG for one chart type into a buffer the caller passes in. Label text goes to
 * m_additionalRenderText, and per-category report entries go through addReportData.
 * Builds the SVG output of line and pie charts.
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


    /**
     * Width and height are handed to SVG2MAPTranslator when hotspot maps are built.
     * Width of Chart in SVG resolution
     * Stores the output with and height
     */
    protected String m_width = "100%";
    /** Height of Chart in SVG resolution */
    protected String m_height = "100%";
    /** The background color */
    protected String m_backgroundColor = "white";
    /** user defined background for each charttype */
    private String m_userBackground = "";
    /**
     * 0.264 mm equals a pixel.
     * Passed to SVG2MAPTranslator to convert pixel positions into SVG units for the hotspot map.
     * Factor for transforming pixels into SVG units
     */
    protected float m_pixelFaktor = 0.264f;
    /** If true, the set minimum is be used.*/
    protected boolean m_setYMinDimension = false;
    /** If true, the set maximum is be used.*/
    protected boolean m_setYMaxDimension = false;
    /** Set if user defined values will be used for y axis scale. */
    protected boolean m_setYAxisScale = false;
    /**
     * instance variables
     * These are the value range of the first y axis, used to check data values before placing them.
     */
    protected double m_yMin = 0;
    protected double m_yMax = 1000;
    /**
     * Both a new object and clearChart use -1 here. setYAxisDecimalDiggits stores any int without
     * checking it.
     * -1 means the digits are derived from the tick step in checkYAxisScale.
     */
    protected int m_decimalDiggitsFirstScale = -1;
    /**
     * These start at the opposite extremes so that any real data value compares past both.
     * clearChart restores the same starting values.
     * These are sentinels, so the first value checked replaces both the minimum and the maximum.
     */
    protected double m_dataMax = Double.NEGATIVE_INFINITY;
    protected double m_dataMin = Double.MAX_VALUE;
    /**
     * Set the vertical/minimal position of x axis
     * The y offset at which the value axis starts; scaled values are added on top of it.
     * This is the SVG y where all bars start. Stacked and relative bars add their offsets to it.
     * Vertical offset in user units added to every scaled value in the line, area and point charts.
     * The area chart's base edge is the literal 150, so it lines up with this only while this stays
     * 150.
     * Y position of the axis zero point
     */
    private int m_yAxisZeroPoint = 150;
    /**
     * Contains description data.
     * Defines the Y-axis
     * The description for the y-axis.
     */
    protected DataValueClass m_yDescription = new DataValueClass();
    protected String m_yAxisColor = "black";
    /** the color for Y-axis, e.g. "black" */
    protected String m_yScaleColor = "black";
    /**
     * Contains user defined values for y scale values.
     * The scales of the y-Axis.
     */
    protected java.util.ArrayList m_yScaleValues = new java.util.ArrayList();
    /** Font size for the y-axis scale. */
    protected double m_yAxisScaleFontSize = 3;
    boolean m_drawYAxisScaleLines = true;
    /**
     * When set, this formatter takes precedence over the decimal-digit fields. It is called with
     * axis 1 or 2.
     */
    IChartOutputFormatter m_yAxisFormatter=null;
    /**
     * Set if a second y axis exists.
     * set to true if second scale data should be rendered
     * values for second yaxis
     */
    protected boolean m_hasSecondYAxis = false;
    protected boolean m_setSecondYMinDimension = false;
    protected boolean m_setSecondYMaxDimension = false;
    /**
     * Set if user defined values will be used for y axis scale.
     * set to true if scale values for the second y axis were added
     */
    protected boolean m_setSecondYAxisScale = false;
    protected int m_decimalDiggitsSecondScale = -1;
    /**
     * Range of the second axis, used for series whose getFirstYAxis() is false.
     * These are the value range of the second y axis, used for series whose description is not on
     * the first axis.
     */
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
    /**
     * Contains user defined values for y scale values.
     * second scale value array
     */
    protected java.util.ArrayList m_yScaleValuesSecond = new java.util.ArrayList();
    protected double m_yAxisScaleFontSizeSecond = 3;
    /** draw scale lines for second scale on x axes */
    boolean m_drawYAxisScaleLinesSecond = true;
    IChartOutputFormatter m_yAxisFormatterSecond=null;
    /** The description for the x-axis. */
    protected DataValueClass m_xDescription = new DataValueClass();
    protected String m_xAxisColor = "black";
    /** the color for X-axis, e.g. "black" */
    protected String m_xScaleColor = "black";
    /** Standard color for values of x axes */
    protected String m_xValuesDefaultColor="black";
    /**
     * Contains user defined values for x scale values.
     * array for definition of x axis
     * The scales and values of the X-axis.
     * Only the size of this list is used here. It sets how many category slots the x axis is split
     * into.
     * ArrayList of X scale values
     */
    private java.util.ArrayList m_xScaleValues = new java.util.ArrayList();
    /** Font sizes for the X-axis */
    protected double m_xAxisScaleFontSizeX = 3;
    protected double m_xAxisScaleFontSizeY = 3;
    boolean m_drawVerticalScaleLines = true;
    /**
     * The width of the x axis of the chart.
     * hold the width (in user units) of the data area
     * on the horizontal axis of the graph
     */
    double m_xAxisWidth = 1000;
    /**
     * The angle to rotate the x axis scales
     * rotation of the x axis scale text in degrees
     * Determines the rotation degree of the x-axis
     */
    double m_rotateXAxisScale = 0;
    /**
     * Save the height of the x axis area.
     * height of the x axis scale text
     * The total height of the inserted x-axis scale and description
     */
    double m_xAxisScaleHeight;
    /**
	 * Contains the description of the data set.
     * Array for data Series names
     * The array with the data descriptions, Legend.
     * One entry per series, giving its description, axis choice and text params. The index here is
     * the same series index sc passed to m_chartData.getData(scv, sc).
     * Per-series descriptions, indexed by series number r.
     */
    private java.util.ArrayList m_dataDescriptionArray = new java.util.ArrayList();

    /**
     * Contains the data of the chart.
     * Array for data values
     * Points are addressed by category first, then series. A null cell means no point for that
     * pair.
     * Chart data values
     */
    private ChartDataArrayClass m_chartData = new ChartDataArrayClass();

    /**
     * set position of legend, Values TOP, BOTTOM, LEFT, RIGHT
     * The position for where the diagram legend to be displayed Possible positions are left, right,
     * top, bottom.
     */
    protected String m_legendPosition = "top";
    /**
     * Set whether the data set is printed in the legend or not.
     * default no legend boxes should be printet
     * If the legend should be printed.
     */
    protected boolean m_legendPrint = false;
    /**
     * Set the fontsize of the legend text.
     * layout options for multiline legend box
     * font size in pixel
     */
    double m_legendDataSize = 4;
    /**
     * Set how the data set is arranged in the legend.
     * Only 0, 1 and 2 have a meaning, but arrangeLegendData stores any int without checking.
     * 0=vertikal, 1=horizontal, 2=smart
     */
    int m_arrangeLegendData=LEGEND_ARRANGE_MORE_COLUMNS;
    /**
     * Set the rotation angle from the chart.
     * Stored in radians; 30 degrees is about 0.5236. set3DAngle converts from degrees.
     * View angle for 3D view
     * The view angle of the viewer for 3D charts, i.e. the angle the data cube will be seen
     * 30 degrees in radians, about 0.5236.
     */
    private double m_3DViewAngle = Math.PI / 6.0;
    /**
     * Set the width of the bars.
     * relative width of 3D bar distance between bars = 1 - width
     * Fraction of a slot a 3D bar takes, applied both to the category step (bar width) and to the
     * depth step (bar depth).
     */
    private double m_set3DBarWidth = 0.5;
    /**
     * Set the space to handle the text of the second y axis.
     * space right beside the 3D chart
     * Extra space to the right of the 3D cube.
     */
    private double m_3DSpaceBesideChartRight ;
    /**
     * Line Width
     * pixel width of line for lineplot and linearea charts
     * Line width in points
     */
    protected double m_lineWidth = 3;
    /**
     * Contains the radius of point chart.
     * Point Radius size
     * radius of circle (in user units)for pointplot charts
     * Point radius in points
     */
    protected double m_pointRadius = 10;

    /**
     * extra SVG text collected by the chart data methods
     * Label SVG gathered while drawing is kept apart from outputData.
     */
    private StringBuffer m_additionalRenderText = new StringBuffer();
    /** The id of the value description.*/
    protected final String ChartValuePrint ="ChartValueID";
    protected final String ChartValueColor ="ChartColorID";
    /**
     * Color for values of data printing
     * Colour handed to every mouse-over script.
     * This colour is passed to every mouse-over script built for points and slices.
     */
    String m_chartValuePrintColor="gray";
    /**
     * standard font size for values
     * Font size of the displayed chart value
     */
    double m_chartValueFontsize=3;
    /** Set if a rectangle should be drawn around the chart. */
    boolean m_drawRectangleAroundChart=false;
    /** Set the color of the rectangle around the chart. */
    String m_colorForRectangleAroundChart = "black";

    /**
     * Set if the data of the chart should be printed.
     * switch for printing the report data
     * The data displayed under the chart
     * When true, the line, area and point charts move their x origin from 200 to 150.
     */
    boolean m_printReportData =false;
    /** standard font size for reportlist in x axis */
    double m_reportDataFontSizeX=3;
    /**
     * standard font size for reportlist in y axis
     * Font sizes for the report data
     */
    double m_reportDataFontSizeY=3;
    /**
     * position of the reportcontrol 0 = bottom, 1 = rigth
     * The position to display the report data table
     * where the report data is printed: on top (default) or on the left (2)
     */
    int m_reportDataOutputPosition;
    /** position of the datalegend 0 = none, 1 = left, 2 = rigth */
    int m_reportDataLegendPosition;
    /**
     * -1.0 means the width is computed automatically.
     * width of the datalegend
     */
    double m_reportDataLegendWidth = -1;

    /**
     * print a chart title top of the chart
     * If the chart title should be printed
     * allow chart title
     */
    boolean m_printTitle=false;
    /**
     * Title for chart
     * The chart title
     */
    String m_chartTitle="";
    /**
     * font size fo the chart title
     * The chart title fontsize
     */
    double m_chartTitleFontSize=4;
    /**
     * Alignment uses the TITLE_ALIGN_* values, where 0 is TITLE_ALIGN_LEFT. clearChart sets it
     * back to 0.
     * 0: left; 1: center; 2: right
     * The title allignment: 0 = left, 1 = mid, 2 = right
     * 0 aligns the title left, 1 centres it and 2 aligns it right. Other values behave like 0.
     */
    int m_chartTitleAlign=0;
    /**
     * color of the title font
     * The title color, i.e. "#000000" for black
     */
    String m_chartTitleColor="#000000";

    /** ArrayList with horizontal reference lines within a chart */
    private java.util.ArrayList m_referencelLineHorizontalArray = new java.util.ArrayList();
    /** ArrayList with vertical reference lines within a chart */
    private java.util.ArrayList m_referencelLineVerticalArray = new java.util.ArrayList();
    /** ArrayList with reference lines within a top legend */
    private java.util.ArrayList m_referencelLineLegendTopArray = new java.util.ArrayList();
    /** ArrayList with reference lines within a bottom legend */
    private java.util.ArrayList m_referencelLineLegendBottomArray = new java.util.ArrayList();

    private static final int SVG_DEFAULT_FONT_HEIGHT = 11;
    private static final int MAX_CHART_HEIGHT = 1075;
    /**
     * Name of the last image put into the session buffer, kept so the next hotspot rendering can
     * remove it.
     * Name of a JPEG in the session buffer connected to the map
     */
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


   
    /**
     * Adds data to the Y axis scaler.<br>
     * <p>
     * When a second data <code>y</code> axes have to be created with all data values connectet to this axes use this fumction at first to
     * define the text description locating near to the line within the chart and the connected value scale. After this and for the coresponding data
     * row the second y axes will be created.
     * @param yDescription Text description for locating near the 
     * @param yValue Value scale for the connected row will be ued for the legend and for drawing.
     */
    public void addSecondYAxisScale(double yValue, String yDescription)
    {
        try
        {
            DataValueClass tempDataValue = new DataValueClass("", yValue, yDescription);
            m_yScaleValuesSecond.add(tempDataValue);
            // Adding any second-scale value switches the second y axis on; values are kept in call
            // order.
            m_setSecondYAxisScale = true;
            m_hasSecondYAxis = true;
        }
        catch (Exception ex)
        {
            return;
        }
    }


    /**
     *   Drawing scale lines for the second y scale through the chart along the x axes.
     **/
    public void drawSecondYAxisScaleLines(boolean drawYAxisScaleLinesSecond)
    {
        try
        {
            m_drawYAxisScaleLinesSecond = drawYAxisScaleLinesSecond;

        }
        catch (Exception ex)
        {
            return;
        }
    }


    
    /**
     * Adds a description to the data series.<br>
     * <p>
     * The data series description will useing to identify a data series for the physical value inside a chart. Plaese
     * note, that the index of a data series is defined by the add order of the series descriptions.
     * @param dataDescription Description of the data set. The data set must be add by this when using addData and specify a dataDescription name.
     * @param dataColor Color which the values of the data set produce at the first rendernig. After this it is possible to change the color of this data set by name or the index position of
     * the specific data set.
     */
    public void addDataDescription(String dataDescription, String dataColor)
    {
        try
        {
            // The index used by the int-based addData overloads is this entry's position in the
            // list, so descriptions must be added before any data refers to them by index.
            // Duplicate descriptions are accepted.
            DataValueClass DataInfo = new DataValueClass(dataDescription, 0.0, dataColor);
            m_dataDescriptionArray.add(DataInfo);
        } catch (Exception ex)
        {
            return;
        }
    }

    
    /**
     * Adds a description to the data series with a specific bar style.<br>
     * <p>
     @see addDataDescription(String dataDescription, String dataColor).
     * The data series description will useing to identify a data series for the physical value inside a chart. Plaese
     * note, that the index of a data series is defined by the add order of the series descriptions.
     * @param dataDescription Description of the data set. The data set must be add by this when using addData and specify a dataDescription name.
     * @param dataColor Color which the values of the data set produce at the first rendernig. After this it is possible to change the color of this data set by name or the index position of
     * the specific data set.
     * @param barStyle Bar style of the data set.
     */
    public void addDataDescription(String dataDescription, String dataColor, int barStyle)
    {
        try
        {
            DataValueClass DataInfo = new DataValueClass(dataDescription, dataColor, barStyle);
            m_dataDescriptionArray.add(DataInfo);
        } catch (Exception ex)
        {
            return;
        }
    }


  
    /**
     * Set the Axeis of the specified data series description.<br>
     * <p>
     * Plaese note, that the this series gets normal y axeis.
     * @param dataDescription Description of the data set. The data set must be add. by addDataDescription and specify a data set name.
     * @param haveSecondYAxis If true the series gets the secont y axis.
     */
    public void setDataDescriptionYAxis(String dataDescription, boolean haveSecondYAxis)
    {
        try
        {
            // For an unknown name, getDataDescription returns null and the call below throws
            // NullPointerException, which the catch turns into a silent no-op.
            DataValueClass dataValue = getDataDescription(StringMgmt.convertStringToProperXML(dataDescription));
            dataValue.setYAxis(haveSecondYAxis);
        } catch (Exception ex)
        {
            return;
        }
    }


    /**
     * Set the alternative output text description.<br>
     * <p>
     * The printing of a text for a data series could be set with this CHARTTextParamsInfo. Plaese note, if the CHARTTextParamsInfo.TEXT is set than
     * that text text is used. Other values are the same as the normaly datadescription for the series (e.g. the report list).
     * @param dataDescription Description of the data set. The data set must be add. by addDataDescription and specify a data set name.
     * @param dataTextParam The parameter containing the textoutput and positions. The output could be set by CHARTTextParamsInfo.TEXT to the given text
     * or per default CHARTTextParamsInfo.DATADESCRIPTION will take the normal series description.
     */
    public void setDataDescriptionOutputTextParams(String dataDescription,
            CHARTTextParamsInfo dataTextParam)
    {
        try
        {
            // An unknown name is a silent no-op here, for the same reason as in
            // setDataDescriptionYAxis.
            DataValueClass dataValue = getDataDescription(StringMgmt.convertStringToProperXML(dataDescription));
            dataValue.addTextParameter(dataTextParam);
        } catch (Exception ex)
        {
            return;
        }
    }


    /**
     * Adds a data value of a series.<br>
     * <p>
     * This adds a data value to the specified x axis value and the specified series which uses the default color of
     * the series.
     * @param xAxisIndex Index from the x axis array. WARNING, dont mix the addData method where a value is added by a string (addData(String xValue, ...)).
     * @param dataDescriptionIndex The data set must be add. and specify a data set index.
     * @param dataValue The physical value which will be displayd inside a chart.
     */
    public void addData(int xAxisIndex, int dataDescriptionIndex, double dataValue)
    {
        try
        {
            // The cast picks the overload taking CHARTAdditionalRenderInformation; a bare null
            // would match the String-color overload as well and would not compile.
            addData(xAxisIndex, dataDescriptionIndex, dataValue, (CHARTAdditionalRenderInformation) null);
        } catch (Exception ex)
        {
            return;
        }
    }

    /**
     * Adds a data value of a series.<br>
     * <p>
     * This adds a data value to the specified x axis value and the specified series which uses the default color of
     * the series.
     * @see addData(int xAxisIndex, int dataDescriptionIndex, double dataValue)
     * @param xAxisIndex Index from the x axis array. WARNING, dont mix the addData method where a value is added by a string (addData(String xValue, ...)).
     * @param dataDescriptionIndex The data set must be add. and specify a data set index.
     * @param dataValue The physical value which will be displayd inside a chart.
     * @param chartAddInfo Object from type CHARTAdditionalRenderInformation which handles additional informations as tooltips, link, etc.
     * @throws Error Cant found the xAxisIndex or dataDescriptionIndex, try it again with correct index values.
     */
    public void addData(int xAxisIndex, int dataDescriptionIndex, double dataValue, CHARTAdditionalRenderInformation chartAddInfo)
    {
        String err = "";
        // Valid x indexes are 0 to size-1 of m_xScaleValues; with 5 scale values, only 0..4 pass.
        // The empty-list case gets its own message so the caller learns that no scale values were
        // set, not that the index is off.
        if (xAxisIndex >= m_xScaleValues.size() || xAxisIndex < 0)
        {
            if (m_xScaleValues.size() > 0) {
                err =
                    "CHARTInfo addData(): xAxisIndex is out of range. Min index = 0, max index = "
                    + (m_xScaleValues.size() - 1) + ".";
            }
            else {
                err =
                    "CHARTInfo addData(): No x axis scale values set. Do this by 'addXAxisScale'.";
            }
            // java.lang.Error is not an Exception, so the catch (Exception) blocks in the wrapper
            // overloads do not swallow this; it reaches the caller of those wrappers too.
            throw new Error(err);
        }

        // Series indexes follow the order of addDataDescription calls; with 3 descriptions, only
        // 0..2 pass.
        if (dataDescriptionIndex >= m_dataDescriptionArray.size() || dataDescriptionIndex < 0)
        {
            if (m_dataDescriptionArray.size() > 0) {
                err =
                    "CHARTInfo addData(): dataDescriptionIndex is out of range. Min index = 0, max index = "
                    + (m_dataDescriptionArray.size() - 1) + ".";
            }
            else {
                err =
                    "CHARTInfo addData(): No data description set. Do this by 'addDataDescription'.";
            }
            throw new Error(err);
        }

        DataValueClass dataDescriptionValue = (DataValueClass) m_dataDescriptionArray.get(dataDescriptionIndex);

        if (dataDescriptionValue == null) {
            return;
        }

        String dataDescription = dataDescriptionValue.getDescription();

        // This overload always takes the series' own color. The value is passed on under the
        // description text, not the index.
        m_chartData.addData(xAxisIndex, dataDescription, dataValue, dataDescriptionValue.getColor(), chartAddInfo);
    }

    
    /**
     * Adds a data value of a series.<br>
     * <p>
     * This adds a data value to the specified x axis value and the specified series.
     * @see addData(int xAxisIndex, int dataDescriptionIndex, double dataValue)
     * @param xAxisIndex Index from the x axis array. WARNING, dont mix the addData method where a value is added by a string (addData(String xValue, ...)).
     * @param dataDescriptionIndex The data set must be add. and specify a data set index.
     * @param dataValue The physical value which will be displayd inside a chart.
     * @param dataColor The color which the data series uses for rendering the value.
     */
    public void addData(int xAxisIndex, int dataDescriptionIndex, double dataValue, String dataColor)
    {
        try
        {
            // Passes a null chartAddInfo. An Error for a bad index passes through this catch
            // because Error is not an Exception.
            addData(xAxisIndex, dataDescriptionIndex, dataValue, dataColor, null);
        } catch (Exception ex)
        {
            return;
        }
    }

    /**
     * Adds a data value of a series.<br>
     * <p>
     * This adds a data value to the specified x axis value and the specified series.
     * @see addData(int xAxisIndex, int dataDescriptionIndex, double dataValue, String dataColor)
     * @param xAxisIndex Index from the x axis array. WARNING, dont mix the addData method where a value is added by a string (addData(String xValue, ...)).
     * @param dataDescriptionIndex The data set must be add. and specify a data set index.
     * @param dataValue The physical value which will be displayd inside a chart.
     * @param dataColor The color which the data series uses for rendering the value.
     * @throws Error Cant found the xAxisIndex or dataDescriptionIndex, try it again with correct index values.
     */
    public void addData(int xAxisIndex, int dataDescriptionIndex, double dataValue, String dataColor, CHARTAdditionalRenderInformation chartAddInfo)
    {
        // Same index checks as the four-argument overload, but the value gets the color given here
        // instead of the series color. The Errors thrown inside this try are not caught by catch
        // (Exception) and reach the caller.
        try
        {
            String err = "";
            if (xAxisIndex >= m_xScaleValues.size() || xAxisIndex < 0)
            {
                if (m_xScaleValues.size() > 0) {
                    err =
                        "CHARTInfo addData(): xAxisIndex is out of range. Min index = 0, max index = "
                        + (m_xScaleValues.size() - 1) + ".";
                }
                else {
                    err =
                        "CHARTInfo addData(): No x axis scale values set. Do this by 'addXAxisScale'.";
                }
                throw new Error(err);
            }

            if (dataDescriptionIndex >= m_dataDescriptionArray.size() || dataDescriptionIndex < 0)
            {
                if (m_dataDescriptionArray.size() > 0) {
                    err =
                        "CHARTInfo addData(): dataDescriptionIndex is out of range. Min index = 0, max index = "
                        + (m_dataDescriptionArray.size() - 1) + ".";
                }
                else {
                    err =
                        "CHARTInfo addData(): No data description set. Do this by 'addDataDescription'.";
                }
                throw new Error(err);
            }

            DataValueClass dataDescriptionValue = (DataValueClass) m_dataDescriptionArray.get(dataDescriptionIndex);

            if (dataDescriptionValue == null) {
                return;
            }

            String dataDescription = dataDescriptionValue.getDescription();

            m_chartData.addData(xAxisIndex, dataDescription, dataValue, dataColor,chartAddInfo);

        } catch (Exception ex)
        {
            return;
        }
    }


    /**
     * Adds a data value capsulated by a x axis label and a data set description.<br>
     * <p>
     * This adds a data value to the specified x axis value and the specified series. In oposite to the addData(int xAxisIndex, ...)
     * methods the data series color will used for the color.
     * @see addData(int xAxisIndex, int dataDescriptionIndex, double dataValue)
     * @param xAxisValue Label to identify the x axis position for this data.
     * @param dataDescription The description if the series where the value will be add.
     * @param dataValue The physical value which will be displayd inside a chart.
     */
    public void addData(String xAxisValue, String dataDescription, double dataValue)
    {
        try
        {
            // The cast selects the chartAddInfo overload over the String-color one, as a bare null
            // would be ambiguous.
            addData(xAxisValue, dataDescription, dataValue, (CHARTAdditionalRenderInformation) null);
        }catch (Exception ex)
        {
            return;
        }
    }

    /**
     * Adds a data value capsulated by a x axis label and a data set description.<br>
     * <p>
     * This adds a data value to the specified x axis value and the specified series. In oposite to the addData(int xAxisIndex, ...)
     * methods the data series color will used for the color.
     * @see addData(String xAxisValue, String dataDescription, double dataValue)
     * @param xAxisValue Label to identify the x axis position for this data.
     * @param dataDescription The description if the series where the value will be add.
     * @param dataValue The physical value which will be displayd inside a chart.
     * @param chartAddInfo Object from type CHARTAdditionalRenderInformation which handles additional informations as tooltips, link, etc.
     */
    public void addData(String xAxisValue, String dataDescription, double dataValue, CHARTAdditionalRenderInformation chartAddInfo)
    {
        // When no series has this description, the value gets m_xValuesDefaultColor. If
        // descriptions repeat, the first matching series supplies the color.
        dataDescription = StringMgmt.convertStringToProperXML(dataDescription);
        String dataColor = m_xValuesDefaultColor;
        for(int findDataIdx = 0; findDataIdx < m_dataDescriptionArray.size(); findDataIdx++)
        {
            DataValueClass dataDescriptionValue = (DataValueClass) m_dataDescriptionArray.get(findDataIdx);
            if(dataDescriptionValue != null && dataDescriptionValue.getDescription().equals(dataDescription)) {
                dataColor = dataDescriptionValue.getColor();
                break;
            }
        }
        // Unlike the index-based overloads, neither the x label nor the series name is checked
        // against the defined scale values or descriptions here; both go to m_chartData without that check.
        m_chartData.addData(xAxisValue, dataDescription, dataValue, dataColor, chartAddInfo);
    }


    /**
     * Adds a data value capsulated by a x axis label and a data set description.<br>
     * <p>
     * This adds a data value to the specified x axis value and the specified series.
     * @see addData(String xAxisValue, String dataDescription, double dataValue)
     * @param xAxisValue Label to identify the x axis position for this data.
     * @param dataDescription The description if the series where the value will be add.
     * @param dataValue The physical value which will be displayd inside a chart.
     * @param dataColor The color which the data series uses for rendering the value.
     */
    public void addData(String xAxisValue, String dataDescription, double dataValue, String dataColor)
    {
        try
        {
            addData(xAxisValue, dataDescription, dataValue, dataColor, null);
        } catch (Exception ex)
        {
            return;
        }
    }

    /**
     * Adds a data value capsulated by a x axis label and a data set description.<br>
     * <p>
     * This adds a data value to the specified x axis value and the specified series.
     * @see addData(String xAxisValue, String dataDescription, double dataValue, String dataColor)
     * @param xAxisValue Label to identify the x axis position for this data.
     * @param dataDescription The description if the series where the value will be add.
     * @param dataValue The physical value which will be displayd inside a chart.
     * @param dataColor The color which the data series uses for rendering the value.
     * @param chartAddInfo Object from type CHARTAdditionalRenderInformation which handles additional informations as tooltips, link, etc.
     */
    public void addData(String xAxisValue, String dataDescription, double dataValue, String dataColor, CHARTAdditionalRenderInformation chartAddInfo)
    {
        try
        {
            // Exceptions from m_chartData are swallowed, so a rejected value is dropped without
            // notice.
            dataDescription = StringMgmt.convertStringToProperXML(dataDescription);
            m_chartData.addData(xAxisValue, dataDescription, dataValue, dataColor, chartAddInfo);
        } catch (Exception ex)
        {
            return;
        }
    }


   

   /**
    * Set the color of the value printing for tooltips.
    * @param valuePrintColor Color for printing the value tooltips.
    */
    public void setChartValueTooltipColor(String valuePrintColor)
    {
        try
        {
            m_chartValuePrintColor = valuePrintColor;

        } catch (Exception ex)
        {
            return;
        }
    }


    /**
     * Set the font size of the value printing for tooltips.
     * @param valuePrintFontsize Fontsize of value printing, standard 3.0 (fontsize can be between 1.0 and 6.0)
     */
    public void setChartValueTooltipFontSize(double valuePrintFontsize)
    {
       
        // Sizes outside 1.0..6.0 are ignored and the previous value stays.
        if ((valuePrintFontsize < 1.0) || (valuePrintFontsize > 6.0)) {
            return;
        }

        m_chartValueFontsize = valuePrintFontsize;
       
    }


    /**
     *   Set the line width for line and point charts.
     * @param lineWidth The width relativ to the resolution. A relativ width 4 means, that the line will be 1 pixel width
     * at a resolution of 96dpi or 0,25 inch width a the most output device has already 96dpi
     */
    public void setLineWidth(double lineWidth)
    {
        try
        {
            m_lineWidth = lineWidth;

        } catch (Exception ex)
        {
            return;
        }
    }

    /**
     *   Scaling point size for point chart.
     * @param PointRadius The point radius on inch base. A resolution of 96 pixel mean 1 point size = 1 pixel.
     */
    public void setPointRadius(double PointRadius)
    {
        try
        {
            m_pointRadius = PointRadius;

        } catch (Exception ex)
        {
            return;
        }
    }


    /**
     * Set print out/show text of data description and color around chart.<br>
     * <p>
     * Several charts could be printed out without any legend data. With this the data names and color could be
     * printed.
     * @param printOutLegendBoxes If true the data legend data definition will be printed, otherwise not.
     */
    public void setLegendData(boolean printOutLegendBoxes)
    {
        try
        {
            m_legendPrint = printOutLegendBoxes;
        } catch (Exception ex)
        {
            return;
        }
    }


    /**
     * Set print out/show text of data description and color around chart.<br>
     * <p>
     * Several charts could be printed out without any legend data. With this the data names and color could be
     * printed.
     * @param printOutLegendBoxes If true the data legend data definition will be printed, otherwise not.
     * @param legendPosition Position of the legend: TOP, BOTTOM, LEFT or RIGHT.
     * @throws Error Unknown legend position.
     */
    public void setLegendData(boolean printOutLegendBoxes, String legendPosition)
    {
        m_legendPrint = printOutLegendBoxes;
        // Matching ignores case, but the value is stored as given, so m_legendPosition may hold
        // "top", "Top" or "TOP" and must be read ignoring case. m_legendPrint is set before the
        // check, so it changes even when the position is rejected. A null position keeps the
        // current one.
        if(legendPosition != null && (legendPosition.equalsIgnoreCase("TOP") ||
                                      legendPosition.equalsIgnoreCase("BOTTOM") ||
                                      legendPosition.equalsIgnoreCase("LEFT") ||
                                      legendPosition.equalsIgnoreCase("RIGHT")))
        {
            m_legendPosition = legendPosition;
        }
        else if(legendPosition != null)
        {
          throw new Error("Unknown legend position: " + legendPosition);
        }
    }


   
    /**
     * Set the size of legend entries.<br>
     * <p>
     * For charts with many data series it is possible to reduce the fontsize of the legend data description.
     * @param legendDataSize The height of the legend symbols. Each symbol gets a free height and with of 10 pixel which will scaled with the default
     * 4.0 (legendDataSize=4.0 means 10/4 = 2.5 pixel width). Values below 1.0 or above 8.0 are ignored.
     */
    public void setLegendDataSize(double legendDataSize)
    {
        // Out-of-range sizes are ignored and the previous size is kept, unlike setReportFontSize,
        // which resets to 3.0. NaN fails both comparisons and is stored.
        if ((legendDataSize < 1.0)  || (legendDataSize > 8.0)) {
            return;
        }
        m_legendDataSize = legendDataSize;
    }
   

    
    /**
     * Set print out/show text of data description and color around chart, vertical or horizontal.<br>
     * <p>
     * Several charts could be printed out without any legend data. With this the data names and color could be
     * printed.
     * @param arrangement 0: Print data description vertical, 1: Print data description horizontal, 2 Find the best.
     */
    public void arrangeLegendData(int arrangement)
    {
        try
        {
            m_arrangeLegendData = arrangement;

        } catch (Exception ex)
        {
            return;
        }
    }



  
    /**
     * Set the 3D view angle.<br>
     * <p>
     * A 3D view will only be possible with a given angle. The angle default value are 30 degrees. (A range of 10 to 80 degrees allowed only)
     * @param angle A degree between 10 and 80.
     * @throws Error A degree value < 10 or > 80 not allowed.
     */
    public void set3DAngle(double angle)
    {
        try
        {
            // The range is checked in degrees but the field stores radians, e.g. 45 becomes about
            // 0.785. The Error for values outside 10..80 is not caught by catch (Exception), so it
            // reaches the caller and the angle stays unchanged.
            if (angle < 10.0 || angle > 80.0) {
                throw new Error("Only a degree value between 10 an 80 allowed. Your value is " + angle);
            }
            m_3DViewAngle = Math.toRadians(angle);
        } catch (Exception ex)
        {
            return;
        }
    }


   
    /**
     * Set the 3D bar width.<br>
     * <p>
     * Defaults to 0.5
     * @param width A value between 1.0 and 0.0. width = 0.5 produces between two bar a space (of first value index) between 0 and 0.5
     * @throws Error A value < 0.1 or > 0.9 not allowed.
     */
    public void set3DBarWidth(double width)
    {
        try
        {
            // As with set3DAngle, the Error is not an Exception and escapes the catch below; the
            // width stays unchanged. A width of 0.7 leaves 0.3 of the slot as gap, per the field
            // comment.
            if (width < 0.1 || width > 0.9) {
                throw new Error("Only a relative width between 0.1 an 0.9 allowed. Your value is " + width);
            }

            m_set3DBarWidth = width;
        } catch (Exception ex)
        {
            return;
        }
    }


    public void set3DSpaceRight(double spaceRight)
    {
        try
        {
            m_3DSpaceBesideChartRight = spaceRight;
        } catch (Exception ex)
        {
            return;
        }
    }


 

    /**
     * Set print out of report list related to x axes. Width of left legend box is set automaticaly
     */
    public void printReportData(boolean printReportData, double reportFontSize, int outputPos, int legendPos)
    {
        try
        {
            // A legend width of -1.0 requests the automatic width.
            printReportData(printReportData, reportFontSize, outputPos, legendPos, -1.0);
        }
        catch (Exception ex)
        {
            return;
        }
    }


    /**
     * Set print out of report valuelist related to x axes.
     */
    public void printReportData(boolean printReportData, double reportFontSize, int outputPos, int legendPos, double legendWidth)
    {
        try
        {
            // One font size sets both axes here, with no range check; only setReportFontSize
            // applies the 2.0..6.0 limits.
            m_printReportData = printReportData;
            m_reportDataFontSizeX = reportFontSize;
            m_reportDataFontSizeY = reportFontSize;
            m_reportDataOutputPosition = outputPos;
            m_reportDataLegendPosition = legendPos;
            m_reportDataLegendWidth = legendWidth;
        }
        catch (Exception ex)
        {
            return;
        }
    }


    /**
     * Set the font size of the report valuelists.
     * now using separate values for x and y axis
     * @param reportDataFontSizeX Fontsize of xAxis valuelist, standard 3.0 (fontsize can be between 2.0 and 6.0)
     * @param reportDataFontSizeY Fontsize of yAxis valuelist, standard 3.0 (fontsize can be between 2.0 and 6.0)
     */
    public void setReportFontSize(double reportDataFontSizeX, double reportDataFontSizeY)
    {
        try
        {
            // Out-of-range values fall back to the default 3.0 instead of keeping the previous
            // value; X and Y are checked independently.
            if((reportDataFontSizeX < 2.0) || (reportDataFontSizeX > 6.0)) {
                m_reportDataFontSizeX = 3.0;
            }
            else {
                m_reportDataFontSizeX = reportDataFontSizeX;
            }

            if((reportDataFontSizeY < 2.0) || (reportDataFontSizeY > 6.0)) {
                m_reportDataFontSizeY = 3.0;
            }
            else {
                m_reportDataFontSizeY = reportDataFontSizeY;
            }

        }
        catch (Exception ex)
        {
            return;
        }
    }


   
    /**
     * Set the rotation of the x axis scale text and the height of the x axis scale.
     */
    public void rotateXAxisScaleText(double rotate, double height)
    {
        // Angles outside -90..90 reset the rotation to 0; zero or negative heights are stored as
        // 0. NaN passes both checks and is stored.
        if (rotate < -90.0 || rotate > 90.0) {
            m_rotateXAxisScale = 0.0;
        }
        else {
            m_rotateXAxisScale = rotate;
        }

        if(height <= 0.0)
        {
            m_xAxisScaleHeight = 0.0;
        }
        else {
            m_xAxisScaleHeight = height;
        }
    }


    /**
     * Set a title for a chart
     */
    public void setTitle(String chartTitle, double fontSize, int fontAlign, String fontColor)
    {
        try
        {
            // A null or empty title does not set m_printTitle back to false; once a non-empty
            // title was set, the flag stays true. The title is stored in any case, null included,
            // and alignment and color are taken without checks.
            if((chartTitle != null) && (chartTitle.length() > 0)) {
                m_printTitle = true;
            }
            m_chartTitle = chartTitle;
            // Font sizes outside 2.0..12.0 keep the previous size.
            if((fontSize >= 2.0) && (fontSize <= 12.0)) {
                m_chartTitleFontSize = fontSize;
            }
            m_chartTitleAlign = fontAlign;
            m_chartTitleColor = fontColor;
        }
        catch (Exception ex)
        {
            return;
        }
    }

    
    /**
     * add reference line (horizontal) to the chart
     */
    public void addReferenceLineHorizontal(CHARTInfoReferenceLine line)
    {
        // The line always goes into the horizontal list. With getPrintLegend() 1 or 2, the same
        // object is also held in the top or bottom legend list, so later changes to it show in
        // both places. A null line is appended before getPrintLegend throws, and the
        // NullPointerException reaches the caller.
        m_referencelLineHorizontalArray.add(line);
       
       // reference lines shown as text in the legend: 1 = top, 2 = bottom
        switch(line.getPrintLegend())
        {
            case 1:
                m_referencelLineLegendTopArray.add(line);
                break;
            case 2:
                m_referencelLineLegendBottomArray.add(line);
                break;
            default:
                break;
        }
       
    }


    /**
     * add reference line (vertical) to the chart
     */
    public void addReferenceLineVertical(CHARTInfoReferenceLine line)
    {
        try
        {
            // Same lists as the horizontal variant, but a failure after adding is swallowed, so a
            // null line stays in the vertical list without error.
            m_referencelLineVerticalArray.add(line);
       
            // reference lines shown as text in the legend: 1 = top, 2 = bottom
            switch(line.getPrintLegend())
            {
                case 1:
                    m_referencelLineLegendTopArray.add(line);
                    break;
                case 2:
                    m_referencelLineLegendBottomArray.add(line);
                    break;
                default:
                    break;
            }
        }
        catch (Exception ex)
        {
            return;
        }     
    }

    
    /**
     *   Transforms a chart into a graphic file format and returns the binary data.
     *
     * @param chartXML The chart as XML
     * @param format The format of the resulting graphic file: 1 = JPEG, 2 = PNG, 3 = TIFF
     * @return The generated file as byte array
     */
    public byte[] transformChartToGraphic(String chartXML, int format)
    {
        // Null comes back both for an unknown format and for any Exception caught here.
        byte[] result = null;
        try
        {
            result = createSVGImage(chartXML, format);
        }
        catch (Exception ex)
        {
            result = null;
        }
        return result;
    }


    /**
     *   Transforms a chart into a JPEG image and returns the result as string.
     * @param chartXML - The chart as XML
     * @param format - The format of the resulting graphic file. Currently only .JPG is supported
     * @param adapter - Need to get information from SessionContext and set the image into the session containers
     * @return The generated chart and image
     */
    public String transformChartToGraphicWithHotspots(String chartXML, int format, Adapter adapter)
    {
        String resultMap = null;
        try
        {
            SVG2MAPTranslator svgToMAPTranslator = new SVG2MAPTranslator(m_width, m_height, chartXML);
            svgToMAPTranslator.setFactorForTransformPixel2SVG(m_pixelFaktor);
           
            // delete old jpeg in buffer
            if(m_jpegSessionBufferName != "")
            {
                // The previous image is removed before m_jpegSessionBufferName is overwritten
                // below; after that its name would be lost and the old entry would stay in the
                // session buffer.
                adapter.findCISSessionContext().getSessionBuffer().remove(m_jpegSessionBufferName);
            }

            // A fresh pseudo-GUID name per call keeps images of successive renderings apart in the
            // session buffer.
            m_jpegSessionBufferName = "Jpeg_" + UniqueIdMgmt.createPseudoGUID();   // jpeg Buffer name

            // The image is always rendered as JPEG, format 1, because it is stored with addJPEG;
            // the format argument does not change this.
            byte[] jpegForMap = transformChartToGraphic(chartXML, 1);
            String jpegGUID = adapter.findCISSessionContext().getSessionBuffer().addJPEG(m_jpegSessionBufferName, jpegForMap);

            // The map document refers to the image by the GUID returned from the session buffer,
            // not by the buffer name.
            resultMap = svgToMAPTranslator.createMapDoc(jpegGUID);           
        }
        catch (java.lang.Exception e)
        {
            // Any Exception in translation, rendering or buffer handling yields null instead of a
            // map.
            resultMap = null;
        }
        return resultMap;
    }


    /**
     * Creates and returns a complete CHART format with all previously
     * defined data rows.
     *
     * @return The XML description of the chart in SVG format
     */
    public String getChart()
    {
        // Any Exception while building or wrapping yields null instead of a partial SVG string;
        // Errors still propagate.
        try {
            StringBuffer svg = new StringBuffer();   // SVG chart

            // The chart body must be in the buffer before createSVGChart runs, because that method
            // wraps whatever the buffer already holds. In reverse order, the empty buffer would be
            // left untouched and the body would be appended without any header.
            createMixedChart(svg);
            createSVGChart(svg);

            return svg.toString();

        } catch (Exception ex)
        {
            return null;
        }
    }


    /**
     * Creates and returns a vertical bar chart  with all previously
     * defined data columns and rows.
     *
     * @return The XML description of the bar chart in SVG format
     */
    public String getSVGBarChart()
    {
        try {
            StringBuffer svg = new StringBuffer();   // SVG chart

            createBarChart(svg);
            createSVGChart(svg);
            return svg.toString();

        } catch (Exception ex)
        {
            return null;
        }
    }


    /**
     * Creates and returns a vertical bar stacked chart  with all previously
     * defined data columns and rows.
     *
     * @return The XML description of the stacked bar chart in format SVG
     */
    public String getSVGBarStackedChart()
    {
        try {
            StringBuffer svg = new StringBuffer();   // SVG chart

            createStackedBarChart(svg);
            createSVGChart(svg);
            return svg.toString();

        } catch (Exception ex)
        {
            return null;
        }
    }


    /**
     * Creates and returns a vertical bar stacked 100% chart  with all previously
     * defined data columns and rows.
     *
     * @return The XML description of the stacked bar chart in format SVG
     */
    public String getSVGBarStacked100Chart()
    {
        try {
            StringBuffer svg = new StringBuffer();   // SVG chart

            createStacked100BarChart(svg);
            createSVGChart(svg);
            return svg.toString();

        } catch (Exception ex)
        {
            return null;
        }
    }


    /**
     * Creates and returns a vertical bar 3D chart  with all previously
     * defined data columns and rows.
     *
     * @return The XML description of the bar 3D chart in format SVG
     */
    public String getSVG3DBarChart()
    {
        try {
            StringBuffer svg = new StringBuffer();   // SVG chart

            create3DBarChart(svg);

            createSVGChart(svg);

            return svg.toString();

        } catch (Exception ex)
        {
            return null;
        }
    }

    
    /**
     * Creates and returns a vertical line chart  with all previously
     * defined data columns and rows.
     *
     * @return The XML description of the line chart in SVG format
     */
    public String getSVGLineChart()
    {
        try {
            StringBuffer svg = new StringBuffer();   // SVG chart

            createLineChart(svg);
            createSVGChart(svg);
            return svg.toString();

        } catch (Exception ex)
        {
            return null;
        }
    }


    /**
     * Creates and returns a vertical area chart  with all previously
     * defined data columns and rows.
     *
     * @return The XML description of the area chart in SVG format
     */
    public String getSVGAreaChart()
    {
        try {
            StringBuffer svg = new StringBuffer();   // SVG chart

            createAreaChart(svg);
            createSVGChart(svg);
            return svg.toString();

        } catch (Exception ex)
        {
            return null;
        }
    }


    /**
     * Creates and returns a vertical point chart  with all previously
     * defined data columns and rows.
     *
     * @return The XML description of the point chart in SVG format
     */
    public String getSVGPointChart()
    {
        try {
            StringBuffer svg = new StringBuffer();   // SVG chart

            createPointChart(svg);
            createSVGChart(svg);
                   
            return svg.toString();

        } catch (Exception ex)
        {
            return null;
        }
    }


    /**
     * Creates and returns a vertical dot line chart  with all previously
     * defined data columns and rows.
     *
     * @return The XML description of the dot line chart in format SVG
     */
    public String getSVGDotLineChart()
    {
        try {
            StringBuffer svg = new StringBuffer();   // SVG chart

            createDotLineChart(svg);
            createSVGChart(svg);
            return svg.toString();

        } catch (Exception ex)
        {
            return null;
        }
    }

    
    /**
     * Creates and returns a vertical dashed line chart  with all previously
     * defined data columns and rows.
     *
     * @return The XML description of the dashed line chart in format SVG
     */
    public String getSVGDashedLineChart()
    {
        try {
            StringBuffer svg = new StringBuffer();   // SVG chart

            createDashedLineChart(svg);
            createSVGChart(svg);

            return svg.toString();

        } catch (Exception ex)
        {
            return null;
        }
    }
    
    
    
    /**
     * Creates and returns a pie chart with all previously
     * defined data columns and rows. In opposite to the bar chart only
     * one row the first row gets presented on the pie chart.
     *
     * @return The XML description of the pie chart in format SVG
     */
    public String getSVGPieChart()
    {
        try {
            StringBuffer svg = new StringBuffer();   // SVG chart

            createPieChart(svg);
            createSVGChart(svg);

            return svg.toString();

        } catch (Exception ex)
        {
            return null;
        }
    }
   

    /**
     * Creates and returns a 3D pie chart with all previously
     * defined data columns and rows. In opposite to the bar chart only
     * one row the first row gets presented on the pie chart.
     *
     * @return The XML description of the pie chart in format SVG
     */
    public String getSVGPie2Chart()
    {
        try {
            StringBuffer svg = new StringBuffer();   // SVG chart

            createPie2Chart(svg);
            
            createSVGChart(svg);

            return svg.toString();

        } catch (Exception ex)
        {
            return null;
        }
    }
   

    /**
     * Creates and returns a pie chart with a exploded segment with all previously
     * defined data columns and rows. In opposite to the bar chart only
     * one row the first row gets presented on the pie chart.
     *
     * @return The XML description of the exploded pie chart in format SVG
     */
    public String getSVGPieExplodedChart()
    {
        try {
            StringBuffer svg = new StringBuffer();   // SVG chart

            createPieExplodedChart(svg);
            createSVGChart(svg);
            return svg.toString();

        } catch (Exception ex)
        {
            return null;
        }
    }
 

    /**
     * Creates and returns a 3D pie chart with a exploded segment with all previously
     * defined data columns and rows. In opposite to the bar chart only
     * one row the first row gets presented on the pie chart.
     *
     * @return The XML description of the exploded 3D pie chart in format SVG
     */
    public String getSVGPieExploded2Chart()
    {
        try {
            StringBuffer svg = new StringBuffer();   // SVG chart

            createPieExploded2Chart(svg);
            createSVGChart(svg);
            return svg.toString();

        } catch (Exception ex)
        {
            return null;
        }
    }
 
   
    /**
     * Returns the data definition inside or null if a wrong data definition name gets by parameter dataDescription.
     * @param dataDescription Name of data definition
     * @return Returns the data definition inside or null
     */
    private DataValueClass getDataDescription(String dataDescription)
    {
        try
        {
            DataValueClass dataValue = null;
            // Returns the first series whose description equals the argument exactly, case
            // included. With duplicate descriptions, later ones are never found; when none matches
            // the result is null.
            for (int k = 0; k < m_dataDescriptionArray.size(); k++)
            {
                DataValueClass dataValueTemp = (DataValueClass) m_dataDescriptionArray.get(k);
                if (dataValueTemp.getDescription().equals(dataDescription)) {
                    dataValue = dataValueTemp;
                    break;
                }
            }

            return dataValue;

        } catch (Exception ex)
        {
            return null;
        }
    }
   
    
  
    
   
    /**
     *   Transforms an SVG Image into a graphic and returns the binary data
     * @param chartXML The chart as XML
     * @param format - The format of the resulting graphic file: 1 = JPEG, 2 = PNG, 3 = TIFF
     * @return The generated image as byte array
     */
    private byte[] createSVGImage(String chartXML, int format)
    {
        Transcoder transcoder = null;
        // Formats other than 1, 2 or 3 return null before any stream is opened. JPEG gets quality
        // 0.8 on Batik's 0..1 scale; PNG and TIFF use transcoder defaults.
        if(format == 1)
        {
            transcoder = new JPEGTranscoder();
            transcoder.addTranscodingHint(JPEGTranscoder.KEY_QUALITY, new Float(0.8));
        }
        else if(format == 2)
        {
            transcoder = new PNGTranscoder();
        }
        else if(format == 3)
        {
            transcoder = new TIFFTranscoder();
        }
        else
        {
            return null;
        }
        
        byte[] result;
        try
        {
            // Use UTF-8 to support data with UMLAUTS and other special characters
            ByteArrayInputStream fIn = new ByteArrayInputStream(chartXML.toString().getBytes("UTF-8"));
            TranscoderInput input = new TranscoderInput(fIn);
            ByteArrayOutputStream fOut = new ByteArrayOutputStream();
            TranscoderOutput output = new TranscoderOutput(fOut);

            transcoder.transcode(input, output);
            fOut.flush();
            // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
            // every written byte.
            fOut.close();

            if (fOut == null) {
                return null;
            }  
            result = fOut.toByteArray();
        }
        catch(java.lang.Exception ex)
        {
           // A transcoding failure is rethrown wrapped in DelegateError rather than returned as
           // null.
           throw new DelegateError(ex);
        }
        return result;
    }


    /**
     * Creates a complete SVG doc XML header and return a string with this header.
     * @param pSVGBuffer Stringbuffer with the SVG definitons.
     */
   protected void createSVGChart(StringBuffer pSVGBuffer)
    {
        try
        {
            // Only buffers of at least four characters are rewritten; null, empty or shorter
            // buffers stay as they are, and the getters then return them without a header. Every
            // occurrence of "svg:" in the text is removed, not only tag prefixes, so data labels
            // containing that sequence lose it too.
            if (pSVGBuffer != null && pSVGBuffer.length() >= 4)
            {
                //change prefixes in
                //<svg:...  </svg:...
                //into
                //<...      </...
                String tempStr = StringMgmt.replaceInString("svg:", "", pSVGBuffer.toString());
                // The header below ends inside an open svg start tag, so the body has to continue
                // that tag. Dropping the first four characters removes the body's own tag opening,
                // which is expected to be "<svg" once the prefix is gone, so the start tag is not
                // written twice. The length check above keeps this substring from throwing.
                tempStr = tempStr.substring(4);

                //add SVG doc header
                String SVGHeader = "<?xml version=\"1.0\"?>\n" +
                                   "<svg xmlns=\"http://www.w3.org/2000/svg\" \n";

                String outputString = SVGHeader + tempStr;

                // The buffer is cleared and refilled in place because the caller goes on using the
                // same StringBuffer instance after this returns.
                pSVGBuffer.delete(0, pSVGBuffer.length());
                pSVGBuffer.append(outputString);
            }

        }
        catch (Exception ex)
        {
            return;
        }
    }

  /**
   * The script expects elements with ids ChartColorID and ChartValueID, and initChart must run on
   * the load event. CDATA keeps '<' and '&' in the script from breaking the XML.
   */
  protected void addJavaScriptForValue (final StringBuffer sb)
  {
  try
  {
    sb.append("<script type=\"text/ecmascript\">\n");
    sb.append("<![CDATA[\n");
    sb.append("var svgObjValue;\n");
    sb.append("var svgTextValue;\n");
    sb.append("var svgColorValue;\n");
    sb.append("var svgSVGObj;\n");
    sb.append("var svgDoc;\n");
    sb.append("var defaultFontHeight;\n");
    sb.append("function initChart(evt) {\n");
    sb.append("\t svgDoc = evt.target.ownerDocument;\n");
    sb.append("\t svgColorValue= svgDoc.getElementById(\"ChartColorID\");\n");
    sb.append("\t svgObjValue= svgDoc.getElementById(\"ChartValueID\");\n");
    sb.append("\t svgTextValue= svgObjValue.firstChild;\n");
    sb.append("\t svgSVGObj = svgDoc.documentElement;\n");
    sb.append("    defaultFontHeight = 11;\n");
    // setAllText is optional here: any error it raises is swallowed, so the value display still
    // initialises.
    sb.append("    try\n");
    sb.append("    {\n");
    sb.append("        setAllText();\n");
    sb.append("    }\n");
    sb.append("    catch(eexxcc){}\n");
    sb.append("}\n");
    sb.append("function showValue(value,color) {\n");
    sb.append("\t svgColorValue.setAttribute('fill',color);\n");
    sb.append("\t svgTextValue.nodeValue = value;\n");
    sb.append("}\n");
    sb.append("function emptyValue() {\n");
    sb.append("\t svgTextValue.nodeValue = \"\";\n");
    sb.append("}\n");
    sb.append("function ChartClick(text) {\n");
    sb.append("\t alert(text);\n");
    sb.append("}\n");
    sb.append("]]>\n");
    sb.append("</script>\n");
  }catch (Exception ex){}
  }



  /**
   * This emits bare functions with no script element, so it must be placed inside a script block.
   * The functions rely on svgDoc and defaultFontHeight set by initChart. Each returns the next
   * free position, and text length is measured only for rotated text.
   */
  protected void addJavaScriptFunctionsTextAdditional (final StringBuffer sb)
  {
  try
  {
    sb.append("function setTextPosAbove(id,y,height,scale,rotation)\n");
    sb.append("{\n");
    sb.append("    var textElem = svgDoc.getElementById(id);\n");
    sb.append("    var len = scale * defaultFontHeight;\n");
    sb.append("    var signRot = 1;\n");
    sb.append("    var pos = height;\n");
    sb.append("    if (y > height)\n");
    sb.append("        pos = y;\n");
    sb.append("    if (rotation < 0)\n");
    sb.append("        signRot = -1;\n");
    sb.append("    if (rotation != 0)\n");
    sb.append("    {\n");
    sb.append("        len = textElem.getComputedTextLength()*scale;\n");
    sb.append("        textElem.setAttribute(\"y\",(0.75 + signRot*0.25) * defaultFontHeight/(scale)+2);\n");
    sb.append("        textElem.setAttribute(\"x\",-(pos+signRot*(0.5*len))/scale);\n");
    sb.append("    }\n");
    sb.append("    else\n");
    sb.append("        textElem.setAttribute(\"y\",-pos/scale);\n");
    sb.append("}\n");
    sb.append("function setTextPosBottom(id,scale,rotation)\n");
    sb.append("{\n");
    sb.append("    var textElem = svgDoc.getElementById(id);\n");
    sb.append("    var len = scale * defaultFontHeight;\n");
    sb.append("    var signRot = 1;\n");
    sb.append("    if (rotation < 0)\n");
    sb.append("        signRot = -1;\n");
    sb.append("    if (rotation != 0)\n");
    sb.append("    {\n");
    sb.append("        len = textElem.getComputedTextLength()*scale;\n");
    sb.append("        textElem.setAttribute(\"y\",(0.75 + signRot*0.25) * defaultFontHeight/(scale)+2);\n");
    sb.append("        textElem.setAttribute(\"x\",signRot*(0.5*len)/scale);\n");
    sb.append("    }\n");
    sb.append("    else\n");
    sb.append("        textElem.setAttribute(\"y\",0);\n");
    sb.append("    return len;\n");
    sb.append("}\n");
    sb.append("function setTextPosCenter(id,y,height,scale,rotation)\n");
    sb.append("{\n");
    sb.append("    var textElem = svgDoc.getElementById(id);\n");
    sb.append("    var len = scale * defaultFontHeight;\n");
    sb.append("    var yPos = y + scale * defaultFontHeight;\n");
    sb.append("    var signRot = 1;\n");
    sb.append("    if (rotation < 0)\n");
    sb.append("        signRot = -1;\n");
    sb.append("    if (rotation != 0)\n");
    sb.append("    {\n");
    sb.append("        len = textElem.getComputedTextLength()*scale;\n");
    sb.append("        if (len > height - y)\n");
    sb.append("        {\n");
    sb.append("            textElem.setAttribute(\"x\",signRot*(height+0.5*len)/scale );\n");
    sb.append("            yPos = height + len + 4;\n");
    sb.append("        }\n");
    sb.append("        else\n");
    sb.append("        {\n");
    sb.append("            textElem.setAttribute(\"x\",signRot*(0.5*height-y)/scale);\n");
    sb.append("            yPos = (0.5*(height+len))/scale;\n");
    sb.append("        }\n");
    sb.append("        textElem.setAttribute(\"y\",0.5 * defaultFontHeight);\n");
    sb.append("    }\n");
    sb.append("    else\n");
    sb.append("    {\n");
    sb.append("        yPos = 0.5*(height-len);\n");
    sb.append("        if (len > height - y || yPos < y)\n");
    sb.append("        {\n");
    sb.append("            textElem.setAttribute(\"y\",-height/scale );\n");
    sb.append("            yPos = height + len;\n");
    sb.append("        }\n");
    sb.append("        else\n");
    sb.append("        {\n");
    sb.append("            textElem.setAttribute(\"y\",-yPos/scale);\n");
    sb.append("            yPos += len;\n");
    sb.append("        }\n");
    sb.append("    }\n");
    sb.append("    return yPos;\n");
    sb.append("}\n");
    sb.append("function setTextPosTop(id,y,height,scale,rotation)\n");
    sb.append("{\n");
    sb.append("    var textElem = svgDoc.getElementById(id);\n");
    sb.append("    var len = scale * defaultFontHeight;\n");
    sb.append("    var signRot = -1;\n");
    sb.append("    if (rotation > 0)\n");
    sb.append("        signRot = 1;\n");
    sb.append("    if (rotation != 0)\n");
    sb.append("    {\n");
    sb.append("        len = textElem.getComputedTextLength()*scale;\n");
    sb.append("        textElem.setAttribute(\"x\",signRot*(0.5*len)/scale);\n");
    sb.append("        if (height - len - 2 < y)\n");
    sb.append("        {\n");
    sb.append("            textElem.setAttribute(\"x\",signRot*(height - len - 2));\n");
    sb.append("            yPos = y;\n");
    sb.append("        }\n");
    sb.append("        else\n");
    sb.append("        {\n");
    sb.append("            textElem.setAttribute(\"x\",signRot*y);\n");
    sb.append("            yPos = y + len + 4;\n");
    sb.append("        }\n");
    sb.append("    }\n");
    sb.append("    else\n");
    sb.append("    {\n");
    sb.append("        if (height - len - 2 > y)\n");
    sb.append("        {\n");
    sb.append("            textElem.setAttribute(\"y\",-(height - len - 2)/scale);\n");
    sb.append("            yPos = height;\n");
    sb.append("        }\n");
    sb.append("        else\n");
    sb.append("        {\n");
    sb.append("            textElem.setAttribute(\"y\",-y/scale);\n");
    sb.append("            yPos = y + len;\n");
    sb.append("        }\n");
    sb.append("    }\n");
    sb.append("    return yPos;\n");
    sb.append("}\n");
  }catch (Exception ex){}
  }



  private void addAdditionalText(final StringBuffer sb)
  {
    if (m_additionalRenderText.length() > 0)
    {
      sb.append(m_additionalRenderText);
      m_additionalRenderText.setLength(0);
    }
  }

  
  private void clearReportData()
  {
  try
  {
    m_reportData.clear();
  } catch (Exception ex){}
  }

  
  /**
   * Values must be added in the row-major order that getReportTable reads.
   */
  private void addReportData(String value)
  {
  try
  {
    m_reportData.add(value);
  } catch (Exception ex){}
  }

  
  private void getReportTable(final StringBuffer sb)
  {
    int x,y;
    // This needs at least one x scale value; the table has one column per value.
    double xstep   =   m_xAxisWidth / m_xScaleValues.size();
    // Row height grows with the font scale; the default 3.0 gives 54 units.
    double ystep     = 18.0 * m_reportDataFontSizeY;
    int    xAnz    = m_xScaleValues.size();
    
    // alle x-Strichje rendern
    for (x = 0; x < xAnz + 1; x++)
    {
      sb.append("    <svg:line x1=\"" + (x*xstep) + "\" y1=\"0\" x2=\"" + (x*xstep) + "\" y2=\"" + (-(m_dataDescriptionArray.size()+1) * ystep) + "\" style=\"fill:none; stroke:#000000; stroke-width:2\" />\n");
    }

    // alle y-Strichjeebene X rendern
    for (y = 0; y < m_dataDescriptionArray.size() + 1; y++)
    {
      sb.append("    <svg:line x1=\"0\" y1=\"" + (-y * ystep) + "\" x2=\"" + m_xAxisWidth + "\" y2=\"" + (-y * ystep) + "\" style=\"fill:none; stroke:#000000; stroke-width:2\" />\n");
      for (x=0; x < xAnz; x++)
      {
        String s;
        // Report data is read row-major, one row of xAnz cells per row. Cells past the end of the
        // data render empty.
        if ((y*xAnz+x) < m_reportData.size())
          s = m_reportData.get(y*xAnz + x).toString();
        else
          s = "";
        
        sb.append("    <svg:g transform=\"scale(1,1) translate(" + ((x + 0.5)*xstep) + ", " + (-(y+1) * ystep + 2.0*m_reportDataFontSizeY) + ")\">\n");
        // The negative y factor mirrors the glyphs vertically. Text only reads upright if an
        // enclosing group is also flipped, matching the negative y offsets used for the rows.
        sb.append("      <svg:g transform=\"scale(" + m_reportDataFontSizeX + "," + (-m_reportDataFontSizeY) + ") translate(1, -1)\">\n");
        sb.append("        <svg:text x=\"-2\" y=\"-1\" text-anchor=\"middle\" style=\"fill:#000000\" >" + s + "</svg:text>\n");
        sb.append("      </svg:g>\n");
        sb.append("    </svg:g>\n");
      }
    }
    
    // letzte Reihe rendern
    sb.append("    <svg:line x1=\"0\" y1=\"" + (-y * ystep) + "\" x2=\"" + m_xAxisWidth + "\" y2=\"" + (-y * ystep) + "\" style=\"fill:none; stroke:#000000; stroke-width:2\" />\n");
  }


  
  private void buildReportLegend(final StringBuffer sb)
  {
  try
  {
    int i;
    double ystep     = 18.0 * m_reportDataFontSizeY;
    
    // 0: no legend
    if (m_reportDataLegendPosition == 0)
      return;
   
    // 1: legend left of the table
    if (m_reportDataLegendPosition == 1)
    {
      sb.append("      <svg:g transform=\"scale(1,1) translate(" + (-m_reportDataLegendWidth) + ",0)\">\n");
    }
    else
      sb.append("      <svg:g transform=\"scale(1,1) translate(" + (m_xAxisWidth) + ",0)\">\n");
    
    // erster vertikaler Strich     
    sb.append("         <svg:line x1=\"0\" y1=\"0\" x2=\"0\" y2=\"" + (-(m_dataDescriptionArray.size()+1) * ystep) + "\" style=\"fill:none; stroke:#000000; stroke-width:2\" />\n");
    
    // zweiter vertikaler Strich       
    sb.append("         <svg:line x1=\"" + m_reportDataLegendWidth + "\" y1=\"0\" x2=\"" + m_reportDataLegendWidth + "\" y2=\"" + (-(m_dataDescriptionArray.size()+1) * ystep) + "\" style=\"fill:none; stroke:#000000; stroke-width:2\" />\n");
    
    // horizontaler Strich oben
    sb.append("    <svg:line x1=\"0\" y1=\"0\" x2=\"" + m_reportDataLegendWidth + "\" y2=\"0\" style=\"fill:none; stroke:#000000; stroke-width:2\" />\n"); 
    
    for (i=0; i < m_dataDescriptionArray.size(); i++) 
    {
      sb.append("    <svg:line x1=\"0\" y1=\"" + (-(i + 1) * ystep) + "\" x2=\"" + m_reportDataLegendWidth + "\" y2=\"" + (-(i + 1) * ystep) + "\" style=\"fill:none; stroke:#000000; stroke-width:2\" />\n"); 

      DataValueClass dvc = (DataValueClass)m_dataDescriptionArray.get(i);

      // Entry i sits in row i+1, leaving the bottom row empty so it lines up with the table rows.
      // The icon is drawn at x 15 and the text at x 60.
      sb.append("    <svg:g transform=\"scale(1,1) translate(60, " + (-(i + 2) * ystep + 2.0 * m_reportDataFontSizeY) + ")\">\n");
      sb.append("    <svg:g transform=\"translate(-45," + (-35.0+2.0*m_reportDataFontSizeY) + ")\">\n");
      buildIconForLegend(sb,dvc.getChartType(),dvc.getColor());
      sb.append("    </svg:g>\n");
      
      sb.append("      <svg:g transform=\"scale(" + m_reportDataFontSizeX + "," + (-m_reportDataFontSizeY) + ") translate(1, -1)\">\n");
      // The description is inserted as raw markup, so '<' or '&' must already be escaped. The same
      // holds for report cells and m_additionalRenderText.
      sb.append("        <svg:text x=\"-2\" y=\"-1\" style=\"fill:#000000\" >" + dvc.getDescription() + "</svg:text>\n");
      sb.append("      </svg:g>\n");
      sb.append("    </svg:g>\n");
    }
    // After the loop i equals the entry count, so this draws the top border. The closing tag on
    // the next line ends the group opened for the left or right position.
    sb.append("    <svg:line x1=\"0\" y1=\"" + (-(i + 1) * ystep) + "\" x2=\"" + m_reportDataLegendWidth + "\" y2=\"" + (-(i + 1) * ystep) + "\" style=\"fill:none; stroke:#000000; stroke-width:2\" />\n"); 
    sb.append("  </svg:g>\n");
  }catch (Exception ex){}
  }

  

  private void setSVGDimension(String value, boolean bWidth)
  {
    float fValue = 0;
    String tValue=value;
    int i,
    max = tValue.length();

    // longest numeric prefix of the value
    for (i=max; i > 0; i--)
    {
      try
      {
        tValue = tValue.substring(0,i);
        fValue = Float.parseFloat(tValue);
        break; // found break out of loop
      }catch (Throwable thr){}
    }
    // i is now the length of the longest prefix that Float.parseFloat accepts, or 0 if none does.
    // Example: "400" gives i=3 and an empty suffix, so 400 * 0.264 becomes "105.6mm". "50%" gives
    // suffix "%" and is kept as given. A value with no numeric prefix is kept unchanged, and an
    // empty value becomes "0.0mm".
    tValue = value.substring(i,max);
    if (tValue.length() < 1)
    {
      fValue *= m_pixelFaktor;// no unit given: transform to mm
      value = fValue + "mm";
    }
    if (bWidth)
      m_width = value;
    else
      m_height = value;
  }



  //return null on fail
  protected String formatOutputValue(final double value,final int iOrientation,final boolean bFirst)
  {
  try
  {
    if (!bFirst && m_yAxisFormatterSecond != null)
      return m_yAxisFormatterSecond.getFormattedOutput(value,iOrientation,2);
    if (m_yAxisFormatter != null)
    {
      if (bFirst)
        return m_yAxisFormatter.getFormattedOutput(value,iOrientation,1);
      return m_yAxisFormatter.getFormattedOutput(value,iOrientation,2);
    }
    
    int  digits;
    
    if (bFirst)
      digits = m_decimalDiggitsFirstScale;
    else
      digits = m_decimalDiggitsSecondScale;
    // The formatter uses default-locale separators and grouping. A digit count of -1, left when
    // the scale was never computed, is treated by NumberFormat as 0.
    NumberFormat numberFormatter = NumberFormat.getInstance();
    numberFormatter.setMaximumFractionDigits(digits);
    numberFormatter.setMinimumFractionDigits(digits);
    return numberFormatter.format(value);
  }catch (Exception ex){}
  return null;
  }


  protected void checkMinMaxDataValue(final double value)
  {
  try
  {
    checkMinMaxDataValue(value,true);
  }catch (Exception ex){}
  }


  /**
   * This tracks the data extremes separately for each y axis. The one-argument overload feeds the
   * first axis.
   */
  protected void checkMinMaxDataValue(final double value,final boolean bFirstYAxis)
  {
    if (bFirstYAxis)
    {
      m_dataMin = Math.min(m_dataMin,value);
      m_dataMax = Math.max(m_dataMax,value);
    }
    else
    {
      m_dataMinSecond = Math.min(m_dataMinSecond,value);
      m_dataMaxSecond = Math.max(m_dataMaxSecond,value);
    }
  }



  // power of ten in the range of the absolute value
  protected double calculateExponent(final double value)
  {
    if (value == 0)
      return 1.0;
    double d,max,step;
    d = value; max = 1.0;
    if (d < 0)
    {
      d *= -1.0;
    }
    if (d > 1)
    {
      step = 10.0;
      for (max = 1.0;max*step < d;max *= step);
    }
    else
    {
      step = 0.1;
      max = 0.1;
      for (;max*step > d;max *= step);
    }
    return max;
  }



  /**
   * Rounds outward to a multiple of the value's own power of ten. Example: a minimum of -37
   * becomes -40, and a maximum of 237 becomes 300.
   */
  protected double calculateRoundValue (final double value,final boolean bMin)
  {
  try
  {
    double roundvalue = 0.0,
           exponent;

    exponent = calculateExponent(value);

    if (bMin)
      roundvalue = Math.floor(value/exponent)*exponent;
    else
      roundvalue = Math.ceil(value/exponent)*exponent;

    return roundvalue;
  } catch (Exception ex){}
  return 0.0;
  }



  private void calculateAndSetYScaleDimension (final double minValue, final double maxValue, final boolean bFirst)
  {
    double
    minY = calculateRoundValue (minValue,true),
    maxY = calculateRoundValue (maxValue,false);
    if (bFirst)
      setYAxisDimension (minY, maxY);
    else
      setSecondYAxisDimension (minY, maxY);
  }



  protected void checkYAxisScale()
  {
    // A bound set by the caller replaces the data extreme before rounding, so it is rounded
    // outward too. An unset minimum is clamped to 0 when all data are positive, so the axis starts
    // at zero.
    if (!m_setYMaxDimension || !m_setYMinDimension)
    {
      if (m_setYMaxDimension)
        m_dataMax = m_yMax;
      if (m_setYMinDimension)
        m_dataMin = m_yMin;
      else if (m_dataMin > 0)
        m_dataMin = 0.0;
      calculateAndSetYScaleDimension (m_dataMin,m_dataMax,true);
    } //end setYMaxDimension

    if (!m_setYAxisScale)
    {
      // The tick step is the power of ten of the larger absolute bound, halved when fewer than 3
      // steps fit. Example: 0..300 gives step 100, while 0..200 gives 200/100 = 2, so the step
      // becomes 50.
      double exponent = calculateExponent(Math.max(Math.abs(m_yMax),Math.abs(m_yMin)));
      if (exponent == 0)
        return;

      if ((m_yMax-m_yMin)/exponent < 3)
        exponent /= 2.0;
      if (m_decimalDiggitsFirstScale < 0)
      {
        // A step below 1 needs as many decimals as its negated log10, rounded up. Example: step
        // 0.05 gives log10 -1.30, so 2 digits. The substring drops the ".0" that Double.toString
        // puts on a whole number.
        double value = Math.log(exponent)/Math.log(10.0);
        if (value < 0)
        {
          value = Math.ceil((-1.0)*value);
          String s = value + "";
          m_decimalDiggitsFirstScale = Integer.parseInt(s.substring(0,s.length()-2));
        }
        else
          m_decimalDiggitsFirstScale = 0;
      }
      double i = m_yMax - exponent;

      // Ticks strictly between the bounds are added from the top down by repeated subtraction, so
      // they carry floating-point drift. Both bounds are then added exactly, after the inner
      // ticks.
      for (;i > m_yMin;i-=exponent)
      {
        addYAxisScale(i);
      }
      addYAxisScale(m_yMax);
      addYAxisScale(m_yMin);
    } //end set Y Scale
  }



  protected void checkSecondYAxisScale()
  {
    if (!m_setSecondYMaxDimension || !m_setSecondYMinDimension)
    {
      if (m_setSecondYMaxDimension)
        m_dataMaxSecond = m_yMaxSecond;
      if (m_setSecondYMinDimension)
        m_dataMinSecond = m_yMinSecond;
      else if (m_dataMinSecond > 0)
        m_dataMinSecond = 0.0;
      calculateAndSetYScaleDimension (m_dataMinSecond,m_dataMaxSecond,false);
    } //end setYMaxDimension

    if (!m_setSecondYAxisScale)
    {
      double exponent = calculateExponent(Math.max(Math.abs(m_yMaxSecond),Math.abs(m_yMinSecond)));
      if ((m_yMaxSecond-m_yMinSecond)/exponent < 3)
        exponent /= 2.0;
      if (m_decimalDiggitsSecondScale < 0)
      {
        double value = Math.log(exponent)/Math.log(10.0);
        if (value < 0)
        {
          value = Math.ceil((-1.0)*value);
          String s = value + "";
          m_decimalDiggitsSecondScale = Integer.parseInt(s.substring(0,s.length()-2));
        }
        else
          m_decimalDiggitsSecondScale = 0;
      }
      double i = m_yMaxSecond - exponent;
      for (;i > m_yMinSecond;i-=exponent)
      {
        addSecondYAxisScale(i);
      }
      addSecondYAxisScale(m_yMaxSecond);
      addSecondYAxisScale(m_yMinSecond);
    } //end set Y Scale
  }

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
                else if (this.m_dataMin > 0)
                    this.m_dataMin = 0.0;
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
    private void createMixedChart(StringBuffer document) {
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
            group = group / 10;
            // Zero means no group is fixed yet, so the first series on each axis fixes that axis's
            // group; e.g. type 15 gives 1 and type 23 gives 2.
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
        createMixedChartBodyStart(document, firstGroup);
        createMixedChartData(document, firstGroup, true, countBars);
        if (secondGroup != 0) {
            createMixedChartData(document, secondGroup, false, countBars);
        }
        createMixedChartBodyEnd(document, firstGroup);
    }


    /**
     * Exceptions are swallowed, so a failing scale check can leave a partly appended body, and
     * unknown groups emit nothing.
     */
    private void createMixedChartBodyStart(StringBuffer document, int group) {
        try {
            switch (group) {
                case 1:
                    checkYAxisScale();
                    createChartType1Body(document);
                    break;
                case 2:
                    createChartType2Body(document);
                    break;
                case 3:
                    checkYAxisScale();
                    createChart3DType1Body(document);
                    break;
                case 4:
                    checkYAxisScaleStackedCharts();
                    createChartType1Body(document);
                    break;
                case 5:
                    checkYAxisScalePercentCharts();
                    createChartType1Body(document);
                    break;
                case 6:
                    checkYAxisScale();
                    createChartGaugeBody(document);
            }
        }
        catch (Exception e) {
            ;
        }
    }


    private void createMixedChartBodyEnd(StringBuffer document, int group) {
        try {
            switch (group) {
                case 1:
                    createChartType1BodyEnd(document);
                    break;
                case 2:
                    createChartType2BodyEnd(document);
                    break;
                case 3:
                    createChart3DType1BodyEnd(document);
                    break;
                case 4:
                    createChartType1BodyEnd(document);
                    break;
                case 5:
                    createChartType1BodyEnd(document);
                    break;
                case 6:
                    createChartGaugeBodyEnd(document);
            }
        }
        catch (Exception e) {
            ;
        }
    }


    private void createMixedChartData(StringBuffer document, int group, boolean firstAxis, int countBars) {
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
                                    createBarChartData(document, countBars, i, countCountBars);
                                else {
                                    createRelativeBarChartData(document, countBars, i, countCountBars);
                                }
                                countCountBars++;
                                break;
                            case 11:
                                createLineChartData(document, i);
                                break;
                            case 12:
                                createAreaChartData(document, i);
                                break;
                            case 13:
                                createPointChartData(document, i);
                                break;
                            case 14:
                                createDotLineChartData(document, i);
                                break;
                            case 15:
                                createDashedLineChartData(document, i);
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
                            createPieChartData(document);
                            break;
                        case 22:
                            createPieChart2Data(document);
                            break;
                        case 21:
                            createPieExplodedChartData(document);
                            break;
                        case 23:
                            createPieExplodedChart2Data(document);
                    }
                }
                break;
            case 3:
                if (!firstAxis) {
                    return;
                }
                create3DBarChartData(document);
                break;
            case 4:
                if (!firstAxis) {
                    return;
                }
                createBarChartStackedData(document);
                break;
            case 5:
                if (!firstAxis) {
                    return;
                }
                createBarChartStacked100Data(document);
                break;
            case 6:
                if (!firstAxis) {
                    return;
                }
                createGaugeChartData(document);
                break;
            // Also reached with an empty series list: firstGroup stays 0, the body start emits
            // nothing, and this Error is thrown.
            default:
                throw new Error("Unknown chart type detected or none charttype is set for create mix chart!");
        }
    }


    private void createBarChart(StringBuffer document) {
        try {
            checkYAxisScale();
            if (this.m_hasSecondYAxis) {
                checkSecondYAxisScale();
            }
            createChartType1Body(document);

            // Every series is a bar here, so the series count is the bar count and each series
            // index is its bar slot.
            int barCount = this.m_dataDescriptionArray.size();
            for (int i = 0; i < barCount; i++) {
                // The same zero-crossing test as in createMixedChartData picks between plain and
                // relative bars.
                if (this.m_yMax * this.m_yMin >= 0.0D)
                    createBarChartData(document, barCount, i, i);
                else {
                    createRelativeBarChartData(document, barCount, i, i);
                }
            }
            createChartType1BodyEnd(document);
        } catch (Exception e) {
            ;
        }
    }


    private void createStackedBarChart(StringBuffer document) {
        try {
            checkYAxisScaleStackedCharts();
            createChartType1Body(document);

            createBarChartStackedData(document);
            createChartType1BodyEnd(document);
        }
        catch (Exception e) {
            ;
        }
    }


    private void createStacked100BarChart(StringBuffer document) {
        try {
            checkYAxisScalePercentCharts();
            createChartType1Body(document);

            createBarChartStacked100Data(document);
            createChartType1BodyEnd(document);
        } catch (Exception e) {
            ;
        }
    }


    private void create3DBarChart(StringBuffer document) {
        try {
            checkYAxisScale();
            createChart3DType1Body(document);
            create3DBarChartData(document);
            createChart3DType1BodyEnd(document);
        }
        catch (Exception e) {
            ;
        }
    }


    private void createLineChart(StringBuffer document) {
        try {
            checkYAxisScale();
            if (this.m_hasSecondYAxis) {
                checkSecondYAxisScale();
            }
            createChartType1Body(document);

            for (int i = 0; i < this.m_dataDescriptionArray.size(); i++) {
                createLineChartData(document, i);
            }
            createChartType1BodyEnd(document);
        }
        catch (Exception e) {
            ;
        }
    }


    /**
     * Unlike createLineChart, this has no catch, so exceptions reach the caller.
     */
    private void createAreaChart(StringBuffer document) {
        checkYAxisScale();
        if (this.m_hasSecondYAxis) {
            checkSecondYAxisScale();
        }
        createChartType1Body(document);

        for (int i = 0; i < this.m_dataDescriptionArray.size(); i++) {
            createAreaChartData(document, i);
        }
        createChartType1BodyEnd(document);
    }


    private void createPointChart(StringBuffer document) {
        checkYAxisScale();
        if (this.m_hasSecondYAxis) {
            checkSecondYAxisScale();
        }
        createChartType1Body(document);

        for (int i = 0; i < this.m_dataDescriptionArray.size(); i++) {
            createPointChartData(document, i);
        }
        createChartType1BodyEnd(document);
    }


    private void createDotLineChart(StringBuffer document) {
        checkYAxisScale();
        if (this.m_hasSecondYAxis) {
            checkSecondYAxisScale();
        }
        createChartType1Body(document);

        for (int i = 0; i < this.m_dataDescriptionArray.size(); i++) {
            createDotLineChartData(document, i);
        }
        createChartType1BodyEnd(document);
    }


    private void createDashedLineChart(StringBuffer document) {
        checkYAxisScale();
        if (this.m_hasSecondYAxis) {
            checkSecondYAxisScale();
        }
        createChartType1Body(document);

        for (int i = 0; i < this.m_dataDescriptionArray.size(); i++) {
            createDashedLineChartData(document, i);
        }
        createChartType1BodyEnd(document);
    }


    private void createPieChart(StringBuffer document) {
        try {
            checkYAxisScale();
            createChartType2Body(document);
            createPieChartData(document);
            createChartType2BodyEnd(document);
        }
        catch (Exception e) {
            ;
        }
    }


    private void createPie2Chart(StringBuffer document) {
        try {
            checkYAxisScale();
            createChartType2Body(document);
            createPieChart2Data(document);
            createChartType2BodyEnd(document);
        }
        catch (Exception e) {
            ;
        }
    }


    private void createPieExplodedChart(StringBuffer document) {
        try {
            checkYAxisScale();
            createChartType2Body(document);
            createPieExplodedChartData(document);
            createChartType2BodyEnd(document);
        }
        catch (Exception e) {
            ;
        }
    }


    private void createPieExploded2Chart(StringBuffer document) {
        try {
            checkYAxisScale();
            createChartType2Body(document);
            createPieExplodedChart2Data(document);
            createChartType2BodyEnd(document);
        }
        catch (Exception e) {
            ;
        }
    }


    private void createGaugeChart(StringBuffer document) {
        try {
            checkYAxisScale();
            createChartGaugeBody(document);
            createGaugeChartData(document);
            createChartGaugeBodyEnd(document);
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


    protected void setBackground(StringBuffer document, int x, int y, int width, int height)
    {
        // The user background is appended as given, and only when non-empty.
        if (!this.m_userBackground.equals(""))
            document.append(this.m_userBackground);
    }


    private void buildReferenceLinesHorizontal(StringBuffer document, boolean drawOnTop, double lastChartWidth)
    {
        try
        {
            // Only the pass below the data stores the chart width; the top pass reuses it, so the
            // drawOnTop=false call must run first or top-pass lines use a stale width.
            if (!drawOnTop) {
                this.m_lastChartWidth = lastChartWidth;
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
                    document.append("    <svg:g transform=\"scale(1,1) translate(" + tPosX + ", " + tPos + ") \">\n");
                    // The font size is applied as a scale factor, with y negated so the text is
                    // mirrored vertically inside this group.
                    document.append("      <svg:g transform=\"scale(" + tFontSize + "," + -tFontSize + ") translate(1, -1)\">\n");

                    document.append("        <svg:text x=\"" + x_start + "\" y=\"1\" text-anchor=\"" + tTextAnchor + "\" style=\"fill:" + rl2.getChartTextColor() + "\" >" + rl2.getChartText() + "</svg:text>\n");
                    document.append("      </svg:g>\n");
                    document.append("    </svg:g>\n");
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

                document.append("    <svg:line y1=\"" + tPos + "\" x1=\"150\" y2=\"" + tPos + "\" x2=\"" + (this.m_lastChartWidth + 150.0D) + "\" style=\"fill:none; stroke:" + rl2.getLineColor() + "; stroke-width:" + rl2.getLineWidth() + dashStyle + "\" />\n");
            }
        }
        catch (Exception e)
        {
        }
    }


    private void buildReferenceLinesVertical(StringBuffer document, int x, double startXValues, double chartSpaceX, boolean drawOnTop)
    {
        try
        {
            // E.g. start 150, x = 2 and spacing 100 give 150 + 3 × 100 = 450.
            double tPos = startXValues + (x + 1) * chartSpaceX;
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
                document.append("    <svg:line x1=\"" + tPos + "\" y1=\"150\" x2=\"" + tPos + "\" y2=\"1150\" style=\"fill:none; stroke:" + rl1.getLineColor() + "; stroke-width:" + rl1.getLineWidth() + dashStyle + "\" />\n");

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

                    document.append("    <svg:g transform=\"scale(1,1) translate(" + tPos + ", " + tPosText + ")\">\n");
                    document.append("      <svg:g transform=\"scale(" + this.m_xAxisScaleFontSizeX + "," + -this.m_xAxisScaleFontSizeY + ") translate(1, -1)\">\n");
                    document.append("        <svg:g transform=\"rotate(" + tRotate + ")\">\n");
                    document.append("          <svg:text x=\"1\" y=\"1\" text-anchor=\"" + tTextAnchor + "\" style=\"fill:" + rl1.getChartTextColor() + "\" >" + rl1.getChartText() + "</svg:text>\n");
                    document.append("        </svg:g>\n");
                    document.append("      </svg:g>\n");
                    document.append("    </svg:g>\n");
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
                for (int i = 0; i < m_dataDescriptionArray.size(); i++) {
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

    

    

    /**
     * Writes the report data table if enabled, then closes the outer group and the SVG root left
     * open by the type 1 body. Nothing may be appended after this.
     */
    private void createChartType1BodyEnd(StringBuffer output) {
	/**
	 * Here, the horizontal reference lines as well as the format guide lines will be set.
	 */
	buildReferenceLinesHorizontal(output, true, -1.0); 


	// Build the report data
	if(m_printReportData == true) {

	    // Position 2 puts the table at a fixed offset, whatever the number of legend entries. Any
	    // other value puts it below the chart.
	    if(m_reportDataOutputPosition == 2) {
		output.append("    <svg:g transform=\"scale(1,1) translate(150, 150) \">\n"); // <<<<
	    }
	    else {
		// The table starts below the chart, one 18-unit row per legend entry plus one, scaled by
		// the font size. For example, 2 entries at size 3.0 give 3 * 18 * 3.0 + 1225 = 1387.
		double yOutPutStartPosition = ((m_dataDescriptionArray.size() + 1) * ((double) 18) * m_reportDataFontSizeY) + 1225.0;
		output.append("    <svg:g transform=\"scale(1,1) translate(150, " + yOutPutStartPosition + ") \">\n"); // <<<<
	    }

	    // Create the legend
	    this.buildReportLegend(output);										// Build the chart guide (Legend)

	    // Create the complete report data table
	    this.getReportTable(output);										// Build the chart data

	    // END Table         
	    output.append("    </svg:g>\n");
	}

	// Adds some additional text
	addAdditionalText(output); 
	// These two closes must come last, after the report table and the additional text, or that
	// content falls outside the document.
	output.append("  </svg:g>\n");                                                  // Big End
	output.append("</svg:svg>\n");                                                  // End
    }



    /**
     * Creates the 2D Body for chart type 2.
     */

    private void createChartType2Body(StringBuffer output) {
	// These are the viewBox width and height. The origin stays at (-550,-550), so without a legend
	// or title the visible range is -550..550 on both axes.
	double offsetX = 1100.0;                                           // Diagrams width
	double offsetY = 1100.0;
	double v1 = 1.0;
	double v = 1.0;
	double v3 = 1.0;
	double v4 = 1.0;
	int legendW = 0;
	int legendH = 0;
	// The legend height is computed once up front. Only top and bottom legends use it; left and
	// right legends add a fixed 250 to the width instead.
	double calculatedLegendHeight = calculateLegendHeight();

	// Set the legend position
	if(m_legendPrint == true) {

	    // The legend position is top or bottom
	    if(m_legendPosition.equalsIgnoreCase("top")) {
		// A top legend makes the picture taller. v = -legendHeight moves the flipped diagram down
		// by that amount, so the legend at y -550 does not overlap it.
		offsetX = 1100.0;
		offsetY = offsetY + calculatedLegendHeight;

		v1 = 1.0;
		v = -calculatedLegendHeight;

		v3 = -500.0;
		v4 = -550.0;

		legendW = 330;
		legendH = 0;
	    }

	    // A bottom legend makes the picture taller but leaves the diagram in place. The legend is
	    // drawn at y 550, in the added band.
	    if(m_legendPosition.equalsIgnoreCase("bottom")) {
		offsetX = 1100.0; 
		offsetY = offsetY + calculatedLegendHeight;
		v1 = 1.0;
		v = 1.0;

		v3 = -500.0;
		v4 = 550.0;

		legendW = 330;
		legendH = 0;
	    }

	    // A left legend adds 250 to the width. v1 = 250 moves the diagram right so the legend fits
	    // at x -540.
	    if(m_legendPosition.equalsIgnoreCase("left")) {
		// left
		offsetX = 1100.0 + 250.0;
		offsetY = 1100.0;
		v1 = 250.0;
		v = 1.0;

		v3 = -540.0;
		v4 = -500.0;

		legendW = 0;
		legendH = 200;
	    }

	    // A right legend adds 250 to the width without moving the diagram. The legend goes at x
	    // 550, in the added strip.
	    if(m_legendPosition.equalsIgnoreCase("right")) {
		offsetX = 1100.0 + 250.0;
		offsetY = 1100.0;

		v1 = 1.0;
		v = 1.0;

		v3 = 550.0;
		v4 = -500.0;

		legendW = 0;
		legendH = 200;
	    }
	}

	// Modify the height of the picture depending on the defined chart title
	double titleOffset = 0.0;

	// The title band is 18 units per font size step, so the default size 4.0 gives 72. The height,
	// the legend y and the diagram shift all grow by the same amount, so they stay aligned.
	if(m_printTitle == true) {
	    titleOffset = 18.0 * m_chartTitleFontSize;
	    offsetY = offsetY + titleOffset;
	    v4 = v4 + titleOffset;
	    v = v - titleOffset;
	}	

	// Opens the SVG document
	output.append("<svg:svg width=\"" + this.m_width + "\" height=\"" + this.m_height + "\" viewBox=\"" + -550  + " " + -550 + " " + offsetX + " " + offsetY + "\" preserveAspectRatio=\"none\" onload=\"initChart(evt)\" >\n");

	// Creates the references to a JavaScript, needed to display the values
	addJavaScriptForValue(output); 
	output.append("  <svg:g>\n");

	// Frame and background of the diagram
	output.append("    <svg:rect x=\"" + (-550) + "\" y=\"" + (-550) + 
		"\" width=\"" + (offsetX) + "\" height=\"" + (offsetY) 
		+ "\" style=\"fill:none; stroke:black; stroke-width:2\" />\n");

	// The three nested rectangles, each 2 units further in, draw a black/white/black frame. Only
	// the innermost one is filled with the background color.
	output.append("    <svg:rect x=\"" + (-548) + "\" y=\"" + (-548) + 
		"\" width=\"" + (offsetX - 4.0) + "\" height=\"" + (offsetY - 4.0) 
		+ "\" style=\"fill:none; stroke:white; stroke-width:2\" />\n");

	output.append("    <svg:rect x=\"" + (-546) + "\" y=\"" + (-546) + 
		"\" width=\"" + (offsetX - 8.0) + "\" height=\"" + (offsetY - 8.0) 
		+ "\" style=\"fill:" + m_backgroundColor + "; stroke:black; stroke-width:2\" />\n");

	// This closes the frame group, so the legend and title are not nested inside it.
	output.append("  </svg:g>\n");                                                                                    // Big > End

	// Build the legend
	if (m_legendPrint == true) {
	    output.append(buildLegend(v3, v4, legendW, legendH)); 
	}

	// Print the diagram title, if defined
	if (m_printTitle == true) {
	    // This holds the SVG text-anchor value, not the title text.
	    String title = "start"; 
	    // Set the allignment
	    double v2 = -500.0;

	    // v1/2 is the horizontal center of the viewBox. That is 0.5 without a left legend and 125
	    // with one (the width 1350 starts at -550).
	    if(m_chartTitleAlign == 1) {
		title = "middle";
		v2 = v1 / 2.0;
	    }

	    // This is 50 units inside the right edge. With a width of 1100 it gives 500, and the edge
	    // is at 550.
	    if(m_chartTitleAlign == 2) {
		title = "end";
		v2 = offsetX - 600.0; 
	    }

	    // The baseline sits at the bottom of the title band, which is titleOffset units below the
	    // top edge.
	    output.append("    <svg:g transform=\"scale(1,1) translate(" + v2 + ", " + (-550.0 + titleOffset) + ")\">\n");                                   
	    output.append("      <svg:g transform=\"scale(" + (m_chartTitleFontSize) + "," + m_chartTitleFontSize + ") translate(" + (1) + ", " + (1) + ")\">\n");     
	    output.append("        <svg:g fill=\"" + m_chartTitleColor + "\" >\n"); 
	    output.append("        <svg:text x=\"" + (1) + "\" y=\"" + (1) + "\" text-anchor=\"" + title + "\" >" + escapeSvg(m_chartTitle) + "</svg:text>\n"); 
	    output.append("        </svg:g>\n");
	    output.append("      </svg:g>\n");
	    output.append("    </svg:g>\n");
	}

	// Transform the diagram
	output.append("  <svg:g transform=\"scale(1,-1) translate(" + (v1) + "," + (v) + ")\" >\n");

	// Create the text element needed to display the value
	output.append("    <svg:g transform=\"scale(1,1) translate(-540,490)\">\n");
	// The negative y scale cancels the surrounding scale(1,-1), so the value text is not drawn
	// upside down.
	output.append("      <svg:g id=\"ChartColorID\"  fill=\"blue\" transform=\"scale(" + m_chartValueFontsize + "," +  (-m_chartValueFontsize) +  ") translate(" + (1) + ", " + (-1) + ")\">\n");      
	output.append("          <svg:text id=\"ChartValueID\" x=\"0\" y=\"0\"> </svg:text>\n");       
	output.append("      </svg:g>\n");
	// The diagram group opened with scale(1,-1) stays open here. createChartType2BodyEnd closes
	// it.
	output.append("    </svg:g>\n");
    }



    /**
     * Closes the 2D Body for chart type 2
     */
    private void createChartType2BodyEnd(StringBuffer output) {
	try {
	    // This closes the flipped diagram group and the SVG root opened by createChartType2Body.
	    output.append("  </svg:g>\n</svg:svg>\n");
	}
	catch ( Exception e ) {
	}
    }



    /**
     * Creates the 3D Body.
     */
    private void createChart3DType1Body(StringBuffer output) {

	// **************** Begin of: calculate some values

	// The width added (live parts), regarding calculation of the angle
	double addedWidth = 1000.0 * Math.cos(m_3DViewAngle);

	// The height added (live parts), regarding calculation of the angle
	double addedHeight = 1000.0 * Math.sin(m_3DViewAngle);

	// At the default 30 degree angle, addedWidth is about 866 and addedHeight is 500. With no
	// extra right space this gives a width of 2466 and a height of 1850.
	long dataWidth = Math.round(1600.0 + addedWidth + m_3DSpaceBesideChartRight); // Add also the distance

	// The difference from 500 is then -1350. It is used as the y shift of the flipped diagram
	// group.
	long dataHeight = Math.round(1350.0 + addedHeight); 

	// The difference between height and the value 500, needed to transform the output view to the view box coordinate system
	long heightDifferenz = -dataHeight + 500L;

	// **************** End of: calculate some values


	double v5 = 0.0;
	if(m_printTitle == true) {
	    v5 = (18.0 * m_chartTitleFontSize);
	    // The title band of 18 * font size makes the picture taller and moves the diagram down by
	    // the same amount. The cast to long drops any fractional part.
	    dataHeight = (long) (dataHeight + v5);         // Regarding the title off set to the output view
	    heightDifferenz = (long) (heightDifferenz - v5); 
	}

	double v4 = 0.0;

	// Unless the report data is at position 2, room is added for the x-axis scale. v4 moves the
	// x-axis description down by that height.
	if(m_reportDataOutputPosition != 2) {
	    dataHeight = (long) (dataHeight + m_xAxisScaleHeight);
	    v4 = m_xAxisScaleHeight;
	}


	// Opens the SVG document
	output.append("<svg:svg width=\"" + m_width + "\" height=\"" + m_height + "\" viewBox=\"" + -250 + " " + -250 + " " + dataWidth + " " + dataHeight + "\" preserveAspectRatio=\"none\" onload=\"initChart(evt)\" >\n");

	// Creates the references to a JavaScript, needed to display the values
	addJavaScriptForValue(output); 

	// The frame is drawn the same way as in the 2D body, but with 2-unit insets and stroke width
	// 1.
	output.append("  <svg:g>\n");

	// Frame and background
	output.append("    <svg:rect x=\"" + (-250) + "\" y=\"" + (-250) + 
		"\" width=\"" + (dataWidth) + "\" height=\"" + (dataHeight) 
		+ "\" style=\"fill:none; stroke:black; stroke-width:1\" />\n");

	output.append("    <svg:rect x=\"" + (-250 + 2) + "\" y=\"" + (-250 + 2) + 
		"\" width=\"" + (dataWidth - 4) + "\" height=\"" + (dataHeight - 4) 
		+ "\" style=\"fill:none; stroke:white; stroke-width:1\" />\n");

	output.append("    <svg:rect x=\"" + (-250 + 4) + "\" y=\"" + (-250 + 4) + 
		"\" width=\"" + (dataWidth - 8) + "\" height=\"" + (dataHeight - 8) 
		+ "\" style=\"fill:" + m_backgroundColor + "; stroke:black; stroke-width:1\" />\n");

	output.append("  </svg:g>\n");


	if(m_printTitle == true) {

	    String title = "start"; 
	    // Set the allignment
	    double v2 = -200.0;                                   // -250 + 50

	    if(m_chartTitleAlign == 1) {
		title = "middle";
		// This uses long division, so the fraction is dropped before the conversion to double. For
		// example, a width of 2466 gives 983.
		v2 = (dataWidth - (450L + 50L)) / 2L;
	    }

	    if(m_chartTitleAlign == 2) {
		title = "end";
		// This is 50 units inside the right edge. A width of 2466 gives 2166, and the edge is at
		// -250 + 2466 = 2216.
		v2 = (double) (dataWidth - 300L); 
	    }

	    output.append("    <svg:g transform=\"translate(" + v2 + ", " + (-238.0 + v5) + ")\">\n");                                   
	    output.append("      <svg:g transform=\"scale(" + (m_chartTitleFontSize) + "," + m_chartTitleFontSize + ")\">\n");     
	    output.append("        <svg:g fill=\"" + m_chartTitleColor + "\" >\n"); 
	    output.append("        <svg:text x=\"" + (0) + "\" y=\"" + (0) + "\" text-anchor=\"" + title + "\" >" + escapeSvg(m_chartTitle) + "</svg:text>\n"); 
	    output.append("        </svg:g>\n");
	    output.append("      </svg:g>\n");
	    output.append("    </svg:g>\n");   
	}


	// Moving this group down by the title height keeps the value text below the title.
	output.append("    <svg:g transform=\"scale(1,1) translate(-200," + (v5) + ")\">\n");


	// Needed for data description, like 100%, 500$, ...
	// Create the text element needed to display the value
	output.append("      <svg:g id=\"ChartColorID\"  fill=\"blue\" transform=\"scale(" + (m_chartValueFontsize + 2.0) + "," +  (m_chartValueFontsize + 2.0) +  ") translate(" + (1) + ", " + (-1) + ")\">\n");      
	output.append("          <svg:text id=\"ChartValueID\" x=\"0\" y=\"0\" > </svg:text>\n");       
	output.append("      </svg:g>\n");
	output.append("    </svg:g>\n");

	// Transform the diagram
	output.append("  <svg:g transform=\"scale(" + (1) + "," + (-1) + ") translate(" + (50) + "," + (heightDifferenz) + ")\">\n");


	// Build the axis-description -----------------------
	// x-axis description
	if(!m_xDescription.getDescription().equals("") && !m_xDescription.getColor().equals("")) {
	    // The x description sits 200 units below the cube floor, plus the scale height when that
	    // was added to the picture.
	    output.append("    <svg:g transform=\"scale(" + (1) + "," + (1) + ") translate(" + (500) + ", " + (-200 - v4) + ")\">\n"); 
	    output.append("      <svg:g transform=\"scale(" + (m_xDescription.getFontSize()) + "," +  (-m_xDescription.getFontSize()) +  ") translate(" + (1) + ", " + (-1) + ")\"").append(">\n");

	    output.append("        <svg:text x=\"" + (1) + "\" y=\"" + (1) + "\" text-anchor=\"middle\" style=\"fill:" + (m_xDescription.getColor()) + "\" >" + m_xDescription.getDescription() + "</svg:text>\n");      
	    output.append("      </svg:g>\n");
	    output.append("    </svg:g>\n");
	}

	// y-axis description
	if(!m_yDescription.getDescription().equals("") && !m_yDescription.getColor().equals("")) {
	    // The y description is centered at half the 1000-unit cube height, to the left of the
	    // axis, and rotated to run vertically.
	    output.append("    <svg:g transform=\"scale(" + (1) + "," + (1) + ") translate(" + (-200) + ", " + (500) + ")\">\n");   
	    // Rotate the text
	    output.append("      <svg:g transform=\"rotate(90) scale(" + (m_yDescription.getFontSize()) + "," +  (-m_yDescription.getFontSize()) +  ") translate(" + (1) + ", " + (-1) + ")\"").append(">\n"); 
	    output.append("        <svg:text x=\"" + (1) + "\" y=\"" + (1) + "\" text-anchor=\"middle\" style=\"fill:" + (m_yDescription.getColor()) + "\" >" + m_yDescription.getDescription() + "</svg:text>\n");      
	    output.append("      </svg:g>\n");
	    output.append("    </svg:g>\n");
	}


	// ********************************************


	// Build the cube guides
	// background Cube
	// 1. Floor 
	output.append("    <svg:line x1=\"0\" y1=\"0\" x2=\"1000\" y2=\"0\" style=\"fill:none; stroke:black; stroke-width:4\" />\n");	

	//Vertical bottom left
	output.append("    <svg:line x1=\"0\" y1=\"0\" x2=\"0\" y2=\"1000\" style=\"fill:none; stroke:black; stroke-width:4\" />\n");	

	// Diagonal 
	output.append("    <svg:line x1=\"0\" y1=\"0\" x2=\"" + (addedWidth) + "\" y2=\"" + (addedHeight) + "\" style=\"fill:none; stroke:black; stroke-width:4\" />\n");

	// Diagonal Top
	output.append("    <svg:line x1=\"" + (addedWidth) + "\" y1=\"" + (addedHeight) + "\" x2=\"" + (addedWidth) + "\" y2=\"" + (addedHeight + 1000.0) + "\" style=\"fill:none; stroke:black; stroke-width:4\" />\n");

	// Diagonal Bottom
	output.append("    <svg:line x1=\"" + (addedWidth) + "\" y1=\"" + (addedHeight) + "\" x2=\"" + (addedWidth + 1000.0) + "\" y2=\"" + (addedHeight) + "\" style=\"fill:none; stroke:black; stroke-width:4\" />\n");

	// Vertical right
	output.append("    <svg:line x1=\"1000\" y1=\"0\" x2=\"" + (addedWidth + 1000.0) + "\" y2=\"" + (addedHeight) + "\" style=\"fill:none; stroke:black; stroke-width:4\" />\n");

	// Vertical right outer
	output.append("    <svg:line x1=\"" + (addedWidth + 1000.0) + "\" y1=\"" + (addedHeight) + "\" x2=\"" + (addedWidth + 1000.0) + "\" y2=\"" + (addedHeight + 1000.0) + "\" style=\"fill:none; stroke:black; stroke-width:4\" />\n");

	// Set the x axis values
	int xValuesCount = m_xScaleValues.size();

	// The labels are spaced evenly and never placed on the cube corners. For example, 4 labels
	// give a distance of 200 and positions 200, 400, 600 and 800. An empty list draws nothing.
	double distance = 1000.0 / ((double) (xValuesCount + 1));

	for(int iter = 0; iter < xValuesCount; iter++) {
	    int index = iter + 1;
	    DataValueClass dataValueClassFileData = (DataValueClass) m_xScaleValues.get(iter); // Reuse the class, here, is the x and y position equal (y always zero)
	    double xDistance = distance * index;
	    // The 20-unit shift is applied only to the label. The helper line below uses the unshifted
	    // xDistance.
	    double xPos = xDistance - 20.0;

	    String orientation = "middle"; 
	    // Rotated labels are anchored at the end nearest the axis: start for positive angles, end
	    // for negative ones. Unrotated labels are centered.
	    if(m_rotateXAxisScale > 0.0) {
		orientation = "start";
	    }

	    if(m_rotateXAxisScale < 0.0) {
		orientation = "end";
	    }

	    output.append("    <svg:g transform=\"scale(" + (1) + "," + (1) + ") translate(" + (xPos) + ", " + (-75) + ")\">\n");   
	    output.append("      <svg:g transform=\"scale(" + (m_xAxisScaleFontSizeX) + "," +  (-m_xAxisScaleFontSizeY) +  ") translate(" + (1) + ", " + (-1) + ")\">\n"); 
	    output.append("        <svg:g transform=\"rotate(" + (m_rotateXAxisScale) + ")\">\n");                           
	    output.append("          <svg:text x=\"" + (1) + "\" y=\"" + (1) + "\" text-anchor=\"" + orientation + "\" style=\"fill:" + dataValueClassFileData.getColor() + "\" >" + dataValueClassFileData.getDescription() + "</svg:text>\n");      
	    output.append("        </svg:g>\n");
	    output.append("      </svg:g>\n");
	    output.append("    </svg:g>\n");

	    // Create the helper lines
	    if(m_xScaleColor.equals("") == false) {
		// Each helper line runs from the label's point on the front floor edge back along the
		// depth diagonal.
		output.append("    <svg:line x1=\"" + (xDistance) + "\" y1=\"0\"" + 
			" x2=\"" + ((xDistance + addedWidth)) + "\" y2=\"" + (addedHeight) 
			+ "\" style=\"fill:none; stroke:" + dataValueClassFileData.getColor() + "; stroke-width:1\" />\n");			
	    }
	}

	// Set the y axis values 
	int yValuesCount = m_yScaleValues.size();


	for(int iter = 0; iter < yValuesCount; iter++) {

	    DataValueClass dataValueClassFileData = (DataValueClass) m_yScaleValues.get(iter); 

	    // Need the original value for height calculations
	    double originalValue = dataValueClassFileData.getValue();
	    String value = formatOutputValue(originalValue, 1, true); 

	    // The same zScale positions the label and both grid lines, so they always line up.
	    double zScale = calculateYValue(originalValue, 1000.0); 

	    // The 20-unit offsets put the label left of and just below its grid line.
	    output.append("    <svg:g transform=\"scale(" + (1) + "," + (1) + ") translate(-20, " + (zScale - 20.0) + ") \">\n");

	    output.append("      <svg:g transform=\"scale(" + (m_yAxisScaleFontSize) + "," +  (-m_yAxisScaleFontSize) +  ") translate(" + (1) + ", " + (-1) + ")\">\n"); 
	    output.append("        <svg:text x=\"" + (0) + "\" y=\"" + (0) + "\" text-anchor=\"end\" style=\"fill:" + dataValueClassFileData.getColor() + "\" >" + value + "</svg:text>\n");

	    output.append("      </svg:g>\n");
	    output.append("    </svg:g>\n");

	    // Create the horizontal  lines
	    if(m_yScaleColor.equals("") == false) {

		// Line bottom
		output.append("    <svg:line x1=\"0\" y1=\"" + (zScale) + 
			"\" x2=\"" + (addedWidth) + "\" y2=\"" + (addedHeight + zScale) 
			+ "\" style=\"fill:none; stroke:" + dataValueClassFileData.getColor() + "; stroke-width:1\" />\n");

		// Line Top

		output.append("    <svg:line x1=\"" + (addedWidth) + "\" y1=\"" + (addedHeight + zScale) + 
			"\" x2=\"" + (addedWidth + 1000.0) + "\" y2=\"" + (addedHeight + zScale) 
			+ "\" style=\"fill:none; stroke:" + dataValueClassFileData.getColor() + "; stroke-width:1\" />\n");	

	    }
	}

	// Build the legend
	if(m_legendPrint == true) {

	    // Calculate the text output position
	    double xOutPutFactor = (addedWidth) / (double) (m_dataDescriptionArray.size() + 1);                                       
	    // The legend entries are spread along the depth diagonal. For example, 3 entries at 30
	    // degrees give steps of about 216.5 in x and 125 in y.
	    double yOutPutFactor = (addedHeight) / (double) (m_dataDescriptionArray.size() + 1); 

	    // Counting from 1 keeps every entry off the front and back edges of the cube. Index iter -
	    // 1 maps back to the list.
	    for(int iter = 1; iter <= m_dataDescriptionArray.size(); iter++) {
		DataValueClass dataValueClassFileData = (DataValueClass) m_dataDescriptionArray.get(iter - 1); 

		// The 1040 places the text 40 units to the right of the cube's front right edge at x 1000,
		// at the same depth as its guide line.
		double xOutput = iter * xOutPutFactor + 1040.0;
		double yOutput = (iter * yOutPutFactor) - 20.0;

		output.append("    <svg:g transform=\"scale(" + (1) + "," + (1) + ") translate(" + (xOutput) + ", " + (yOutput) + ") \">\n"); 
		output.append("      <svg:g transform=\"scale(" + (4) + "," +  (-4) +  ") translate(" + (1) + ", " + (-1) + ")\">\n");
		output.append("        <svg:text x=\"" + (0) + "\" y=\"" + (0) + "\" text-anchor=\"start\" style=\"fill:" + dataValueClassFileData.getColor() + "\">" + dataValueClassFileData.getDescription() + "</svg:text>\n"); 
		output.append("      </svg:g>\n");
		output.append("    </svg:g>\n");

		// ********************************* 
		// Create the guides
		output.append("    <svg:line x1=\"" + (iter * xOutPutFactor) + "\" y1=\"" + (iter * yOutPutFactor) + 
			"\" x2=\"" + ((iter * xOutPutFactor + 1000.0)) + "\" y2=\"" + ((iter * yOutPutFactor)) 
			+ "\" style=\"fill:none; stroke:" + dataValueClassFileData.getColor() + "; stroke-width:1\" />\n");	

	    }
	}

    }


    /**
     * Creates the 3D Body end for chart type 1
     */
    private void createChart3DType1BodyEnd(StringBuffer output) {
	try {
	    // This closes the flipped diagram group and the SVG root opened by createChart3DType1Body.
	    output.append("  </svg:g>\n</svg:svg>\n");
	}
	catch ( Exception e ) {
	}
    }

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
            String textAlign = "start";
            // Subtracting svgXShiftFactor cancels the outer translate, so the title is placed in
            // whole-canvas x. Align 0 starts at 50, 1 centres on the width, 2 ends 50 before the
            // right edge.
            double titleMoveRight = -svgXShiftFactor + 50.0;
            if (m_chartTitleAlign == 1) {
                titleMoveRight = -svgXShiftFactor + svgChartWidth / 2.0;
                textAlign = "middle";
            }
            if (m_chartTitleAlign == 2) {
                titleMoveRight = -svgXShiftFactor + svgChartWidth - 50.0;
                textAlign = "end";
            }
            // In the flipped group, -svgYShiftFactor - titleHeight puts the title in the band
            // added at the top. For example, with no legend and font size 4 the shift is -1072, so
            // y is 1072 - 72 = 1000.
            svgBuffer.append("    <svg:g transform=\"scale(" + 1 + "," + 1 + ") translate(" + titleMoveRight + ", " + (-svgYShiftFactor - titleHeight) + ")\">\n");
            svgBuffer.append("      <svg:g transform=\"scale(" + m_chartTitleFontSize + "," + (-m_chartTitleFontSize) + ") translate(" + 1 + ", " + -1 + ")\">\n");
            svgBuffer.append("        <svg:g fill=\"" + this.m_chartTitleColor + "\" >\n");
            svgBuffer.append("        <svg:text x=\"" + 1 + "\" y=\"" + 1 + "\" text-anchor=\"" + textAlign + "\" >" + escapeSvg(m_chartTitle) + "</svg:text>\n");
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


    private void createRelativeBarChartData(StringBuffer svgBuffer, int numberOfSeries, int indexSerie, int barNumberInSeries) {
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
            // The offset inside the slot uses this bar's number among the bars, so series of
            // other types take no bar place.
            double svgXPosTemp = svgXPos + (0.5 * barWith) + (indexDataValue * movePos) + (barNumberInSeries * barWith);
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
                DataValueClass actualPoint = m_chartData.getData(scv, sc);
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
                actualPoint = m_chartData.getData(scv, sc);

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
                            if (aboveText == null) aboveText = lastValue + "";

                            String onTopText = renderData.getTopText();
                            if (onTopText == null) onTopText = lastValue + "";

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
                actualPoint = m_chartData.getData(scv, sc);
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
                            if (aboveText == null) aboveText = curValue + "";

                            String onTopText = renderData.getTopText();
                            if (onTopText == null) onTopText = curValue + "";

                            String textToRender = textAttributes.getSVGText(x2, 155.0,
                                                                            y2 - (double) m_yAxisZeroPoint - 20.0,
                                                                            y2 - (double) m_yAxisZeroPoint + 20.0, aboveText, "", "", onTopText,
                                                                            null);
                            m_additionalRenderText.append(textToRender);
                        }
                        x1 = x2;
                        y1 = y2;
                        lastValue = curValue;
                    }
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
            DataValueClass actualPoint = m_chartData.getData(scv, sc);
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
                        if (aboveText == null) aboveText = lastValue + "";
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
            DataValueClass actualPoint = m_chartData.getData(scv, sc);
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
                        if (aboveText == null) aboveText = curValue + "";
                        // Area labels use only the above text. The top text is always empty.
                        String textToRender = textAttributes.getSVGText(x2, 155.0,
                                                                        y2 - (double) m_yAxisZeroPoint - 20.0,
                                                                        y2 - (double) m_yAxisZeroPoint + 20.0, aboveText, "", "", "",
                                                                        null);
                        m_additionalRenderText.append(textToRender);
                    }
                    x1 = x2;
                    y1 = y2;
                    lastValue = curValue;
                }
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
            DataValueClass actualPoint = m_chartData.getData(scv, sc);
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
                        if (aboveText == null) aboveText = value + "";
                        String onTopText = renderData.getTopText();
                        if (onTopText == null) onTopText = value + "";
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

	private void createDotLineChartData( StringBuffer outputData, int r )
	{
		int xMaxValue = m_xScaleValues.size();
		int i=0;
		// data values of the previous and the current point
		double yValue1=0;
		double yValue2=0;
		// y coordinates of the previous and the current point
		double yPos1=0;
		double yPos2=0;
		DataValueClass dvc;
		CHARTAdditionalRenderInformation crndi;

		double xValue1=0.0d;
		double xValue2 = 0.0d;
		int yMaxValue = 1000;
		int xScaleStart = 200;
		// Printing report data moves the x scale start from 200 to 150.
		if (m_printReportData)
		{
			xScaleStart = 150;
		}
		double deltaX = m_xAxisWidth; 
		// With no x values this is a double division yielding Infinity, not an exception. Both
		// loops are then skipped.
		deltaX = deltaX/xMaxValue;
		double defaultXaxisValue = 155.0;
		String oldcolor = null;
		
		String rdn="";
		// The series description selects the y axis, its min and max, and the mouse-over
		// description. Index r must be within m_dataDescriptionArray.
		DataValueClass dvcTmp = (DataValueClass)m_dataDescriptionArray.get(r); 
		CHARTTextParamsInfo ctp = dvcTmp.getTextParams();
		// Get the first point
		for (i=0; i < xMaxValue; i++)
		{
			dvc = m_chartData.getData(i,r);
			// A missing value adds an empty report entry. A NaN value is skipped without any
			// report entry.
			if (dvc == null )
			{
				addReportData(""); 
				continue;
			}
			else 
			{			
				yValue1 = dvc.getValue();
				if (Double.isNaN(yValue1))
				{
					continue;
				}
				if (dvcTmp.getFirstYAxis() == true)
				{		
					if (yValue1 < m_yMin)
					{
						ServerLog.append("I","ChartInfo.createDotLineChartData(): value(" + yValue1 + ") is less than min(" + m_yMin + ")!");
					}
					if (yValue1 > m_yMax)
					{
						ServerLog.append("I","ChartInfo.createDotLineChartData(): value(" + yValue1 + ") is greater than max(" + m_yMax + ")!");
					}
					// Values outside the axis range are only logged; they are still placed.
					// calculateYValue gives an offset from the axis zero point.
					yPos1 = m_yAxisZeroPoint + calculateYValue(yValue1, yMaxValue, true);
				}
				else
				{
					if (yValue1 < m_yMinSecond)
					{
						ServerLog.append("I","ChartInfo.createDotLineChartData(): value(" + yValue1 + ") is less than min(" + m_yMinSecond + ") second axis!");
					}
					if (yValue1 > m_yMaxSecond)
					{
						ServerLog.append("I","ChartInfo.createDotLineChartData(): value(" + yValue1 + ") is greater than max("  + m_yMaxSecond + ") second axis!");
					}
					yPos1 = m_yAxisZeroPoint + calculateYValue(yValue1, yMaxValue, false);
				}	
				rdn = formatOutputValue(yValue1, 3, dvcTmp.getFirstYAxis());
				addReportData(rdn);
				xValue1= (double) xScaleStart;
				// Each point sits in the middle of its x slot. With a width of 1000 and 4 x
				// values, deltaX is 250, so point 0 lies at 200+125=325, or 275 when report data
				// is printed.
				xValue1 += (i+0.5)*deltaX;
				crndi = dvc.getTextData();
				// Labels need both the series text parameters and per-value text data. A missing
				// above or top text falls back to the value itself.
				if (ctp != null )
				{
					if (crndi != null)
					{
						String aboveTxt = crndi.getAboveText();
						if (aboveTxt == null) { aboveTxt = yValue1 + ""; }
						String topTxt = crndi.getTopText(); 
						if (topTxt == null) {topTxt = yValue1+"";}
						// The label y positions are 20 above and below the point, relative to the
						// axis zero point.
						String tmpStr = ctp.getSVGText(xValue1, 
							defaultXaxisValue, yPos1 - m_yAxisZeroPoint -20., 
							yPos1 - m_yAxisZeroPoint +20., 
							aboveTxt, "", "", topTxt, null);
						m_additionalRenderText.append(tmpStr);

					}
				}
				// The break keeps i at the first drawable point, so the second loop starts just
				// after it. If none is found, i equals xMaxValue and no line is drawn.
				break;
			}
		}
				
		// do the remaining lines
		for (i= i+1; i < xMaxValue; i++)
		{
			dvc = m_chartData.getData(i,r);
			if (dvc == null )
			{
				addReportData(""); 				
				continue;
			}
			else 
			{					
				yValue2 = dvc.getValue();
				if (Double.isNaN(yValue2))
				{
					continue;
				}
				if (dvcTmp.getFirstYAxis() == true)
				{		
					if (yValue2 < m_yMin)
					{
						ServerLog.append("I","ChartInfo.createDotLineChartData(): value(" + yValue2 + ") is less than min(" + m_yMin + ")!");
					}
					if (yValue2 > m_yMax)
					{
						ServerLog.append("I","ChartInfo.createDotLineChartData(): value(" + yValue2 + ") is greater than max(" + m_yMax + ")!");
					}
					yPos2 = m_yAxisZeroPoint + calculateYValue(yValue2, yMaxValue, true);
				}
				else
				{
					if (yValue2 < m_yMinSecond)
					{
						ServerLog.append("I","ChartInfo.createDotLineChartData(): value(" + yValue2 + ") is less than min(" + m_yMinSecond + ") second axis!");
					}
					if (yValue2 > m_yMaxSecond)
					{
						ServerLog.append("I","ChartInfo.createDotLineChartData(): value(" + yValue2 + ") is greater than max("  + m_yMaxSecond + ") second axis!");
					}
					yPos2 = m_yAxisZeroPoint + calculateYValue(yValue2, yMaxValue, false);
				}	
				
				rdn = formatOutputValue(yValue2, 3, dvcTmp.getFirstYAxis());
				addReportData(rdn);
				//print the line
				xValue2 = (double) xScaleStart;
				xValue2 += (i+0.5)*deltaX;
				// Each segment uses the colour of its end point. The circle drawn with it belongs
				// to the start point, so every point except the last gets its circle here.
				outputData.append("        <svg:line x1=\"" + xValue1 + "\" y1=\"" + yPos1 + "\"  x2=\"" + xValue2 + "\" y2=\"" + yPos2 + "\" stroke=\"" + dvc.getColor() + "\" stroke-width=\"" + m_lineWidth + "\" stroke-linecap=\"round\" />\n");
				rdn = formatOutputValue(yValue1, 2, dvcTmp.getFirstYAxis());
				outputData.append("        <svg:g fill=\"" + dvc.getColor() + "\" pointer-events=\"visible\">\n");
				outputData.append("          <svg:circle cx=\"" + xValue1 + "\" cy=\"" + yPos1 + "\" r=\"" + m_pointRadius + "\" fill=\"" + dvc.getColor() + "\" ");
				outputData.append(buildMouseOverScript(dvcTmp.getDescription(), rdn, m_chartValuePrintColor) + "/>\n");
				outputData.append("        </svg:g>\n");
				crndi = dvc.getTextData();
				if (ctp != null )
				{
					if (crndi != null)
					{
						String aboveTxt = crndi.getAboveText();
						if (aboveTxt == null) { aboveTxt = yValue2 + ""; }
						String topTxt = crndi.getTopText(); 
						if (topTxt == null) {topTxt = yValue2+"";}
						String tmpStr = ctp.getSVGText(xValue2, 
							defaultXaxisValue, yPos2 - m_yAxisZeroPoint -20., 
							yPos2 - m_yAxisZeroPoint +20., 
							aboveTxt, "", "", topTxt, null);
						m_additionalRenderText.append(tmpStr);

					}
				}
				// oldcolor is only set once a segment has been drawn. A series with a single
				// drawable point therefore gets no final circle.
				oldcolor = dvc.getColor();
				// The current point becomes the previous one for the next segment. Slots with null
				// or NaN values are bridged by one longer line.
				xValue1 = xValue2;
				yPos1 = yPos2;
				yValue1 = yValue2;	
			}		
		}
		// draw the circle of the last point
		if (oldcolor != null)
		{
			rdn = formatOutputValue(yValue1, 2, dvcTmp.getFirstYAxis());
			outputData.append("        <svg:g fill=\"" + oldcolor + "\" pointer-events=\"visible\">\n");
			outputData.append("          <svg:circle cx=\"" + xValue2 + "\" cy=\"" + yPos2 + "\" r=\"" + m_pointRadius + "\" fill=\"" + oldcolor + "\" ");
			outputData.append(buildMouseOverScript(dvcTmp.getDescription(), rdn, m_chartValuePrintColor) + "/>\n");
			outputData.append("        </svg:g>\n");
		}
	}

	//---------------------------------------------------------------------------------------------
	private void createDashedLineChartData( StringBuffer outputData, int r )
	{
		int xMaxValue = m_xScaleValues.size();
		int i=0;
		// data values of the previous and the current point
		double yValue1=0;
		double yValue2=0;
		// y coordinates of the previous and the current point
		double yPos1=0;
		double yPos2=0;
		DataValueClass dvc = null;
		double xValue1=0.0d;
		double xValue2 = 0.0d;
		int yMaxValue = 1000;
		int xScaleStart = 200;
		if (m_printReportData)
		{
			xScaleStart = 150;
		}
		double deltaX = m_xAxisWidth; 
		deltaX = deltaX/xMaxValue;
		double defaultXaxisValue = 155.0;
		
		String rdn="";
		DataValueClass dvcTmp = (DataValueClass)m_dataDescriptionArray.get(r); 
		CHARTTextParamsInfo ctp = dvcTmp.getTextParams();
		// Get the first point
		for (i=0; i < xMaxValue; i++)
		{
			dvc = m_chartData.getData(i,r);
			if (dvc == null)
			{
				addReportData("");
				continue;
			}
			else
			{			
				yValue1 = dvc.getValue();
				if (Double.isNaN(yValue1))
				{
					continue;
				}
				if (dvcTmp.getFirstYAxis() == true)
				{		
					if (yValue1 < m_yMin)
					{
						ServerLog.append("I","ChartInfo.createDashedLineChartData(): value(" + yValue1 + ") is less than min(" + m_yMin + ")!");
					}
					if (yValue1 > m_yMax)
					{
						ServerLog.append("I","ChartInfo.createDashedLineChartData(): value(" + yValue1 + ") is greater than max(" + m_yMax + ")!");
					}
					yPos1 = m_yAxisZeroPoint + calculateYValue(yValue1, yMaxValue, true);
				}
				else
				{
					if (yValue1 < m_yMinSecond)
					{
						ServerLog.append("I","ChartInfo.createDashedLineChartData(): value(" + yValue1 + ") is less than min(" + m_yMinSecond + ") second axis!");
					}
					if (yValue1 > m_yMaxSecond)
					{
						ServerLog.append("I","ChartInfo.createDashedLineChartData(): value(" + yValue1 + ") is greater than max("  + m_yMaxSecond + ") second axis!");
					}
					yPos1 = m_yAxisZeroPoint + calculateYValue(yValue1, yMaxValue, false);
				}	
				rdn = formatOutputValue(yValue1, 3, dvcTmp.getFirstYAxis());
				addReportData(rdn);
				xValue1= (double) xScaleStart;
				xValue1 += (i+0.5)*deltaX;
				CHARTAdditionalRenderInformation crndi = dvc.getTextData();
				if (ctp != null )
				{
					if (crndi != null)
					{
						String aboveTxt = crndi.getAboveText();
						if (aboveTxt == null) { aboveTxt = yValue1 + ""; }
						String topTxt = crndi.getTopText(); 
						if (topTxt == null) {topTxt = yValue1+"";}
						String tmpStr = ctp.getSVGText(xValue1, 
							defaultXaxisValue, yPos1 - m_yAxisZeroPoint -20., 
							yPos1 - m_yAxisZeroPoint +20., 
							aboveTxt, "", "", topTxt, null);
						m_additionalRenderText.append(tmpStr);
					}
				}
				break;
			}
		}				
		// do the remaining lines
		for (i= i+1; i < xMaxValue; i++)
		{
			dvc = m_chartData.getData(i,r);
			if (dvc == null)
			{
				addReportData("");
				continue;
			}
			else
			{			
				yValue2 = dvc.getValue();
				if (Double.isNaN(yValue2))
				{
					continue;
				}
				
				if (dvcTmp.getFirstYAxis() == true)
				{		
					if (yValue2 < m_yMin)
					{
						ServerLog.append("I","ChartInfo.createDashedLineChartData(): value(" + yValue2 + ") is less than min(" + m_yMin + ")!");
					}
					if (yValue2 > m_yMax)
					{
						ServerLog.append("I","ChartInfo.createDashedLineChartData(): value(" + yValue2 + ") is greater than max(" + m_yMax + ")!");
					}
					yPos2 = m_yAxisZeroPoint + calculateYValue(yValue2, yMaxValue, true);
				}
				else
				{
					if (yValue2 < m_yMinSecond)
					{
						ServerLog.append("I","ChartInfo.createDashedLineChartData(): value(" + yValue2 + ") is less than min(" + m_yMinSecond + ") second axis!");
					}
					if (yValue2 > m_yMaxSecond)
					{
						ServerLog.append("I","ChartInfo.createDashedLineChartData(): value(" + yValue2 + ") is greater than max("  + m_yMaxSecond + ") second axis!");
					}
					yPos2 = m_yAxisZeroPoint + calculateYValue(yValue2, yMaxValue, false);
				}
				rdn = formatOutputValue(yValue2, 3, dvcTmp.getFirstYAxis());
				addReportData(rdn);
				//print the line
				xValue2 = (double) xScaleStart;
				xValue2 += (i+0.5)*deltaX;
				outputData.append("        <svg:line x1=\"" + xValue1 + "\" y1=\"" + yPos1 + "\"  x2=\"" + xValue2 + "\" y2=\"" + yPos2 + "\" stroke=\"" + dvc.getColor() + "\" stroke-width=\"" + m_lineWidth + "\" stroke-linecap=\"round\" stroke-dasharray=\"15,15\" />\n");
				CHARTAdditionalRenderInformation crndi = dvc.getTextData();
				rdn = formatOutputValue(yValue1, 2, dvcTmp.getFirstYAxis());
				outputData.append("        <svg:g pointer-events=\"visible\">\n");
				// These are hollow circles of fixed radius 10 that carry the mouse-over script,
				// unlike the filled circles of the dot line chart.
				outputData.append("          <svg:circle cx=\"" + xValue1 + "\" cy=\"" + yPos1 + "\" r=\"10\" fill=\"none\" ");
				outputData.append(buildMouseOverScript(dvcTmp.getDescription(), rdn, m_chartValuePrintColor) + "/>\n");
				outputData.append("        </svg:g>\n");

				if (ctp != null )
				{
					if (crndi != null)
					{
						String aboveTxt = crndi.getAboveText();
						if (aboveTxt == null) { aboveTxt = yValue2 + ""; }
						String topTxt = crndi.getTopText(); 
						if (topTxt == null) {topTxt = yValue2+"";}
						String tmpStr = ctp.getSVGText(xValue2, 
							defaultXaxisValue, yPos2 - m_yAxisZeroPoint -20., 
							yPos2 - m_yAxisZeroPoint +20., 
							aboveTxt, "", "", topTxt, null);
						m_additionalRenderText.append(tmpStr);
					}
				}
				xValue1 = xValue2;
				yPos1 = yPos2;
				yValue1 = yValue2;	
			}		
		}
		// draw the circle of the last point
		if (xValue2 > 0 && dvc != null)
		{
			rdn = formatOutputValue(yValue1, 2, dvcTmp.getFirstYAxis());
			outputData.append("        <svg:g fill=\"" + dvc.getColor() + "\" pointer-events=\"visible\">\n");
			// The radius is the line width plus 10.
			outputData.append("          <svg:circle cx=\"" + xValue2 + "\" cy=\"" + yPos2 + "\" r=\"" + (m_lineWidth+10) + "\" fill=\"none\" ");
			outputData.append(buildMouseOverScript(dvcTmp.getDescription(), rdn, m_chartValuePrintColor) + "/>\n");
			outputData.append("        </svg:g>\n");	
		}

	}

	//---------------------------------------------------------------------------------------------

	private void createPieChartData(StringBuffer outputData)
	{
		// This literal equals Math.PI at double precision.
		double pi = 3.1415926535897932384626433832795d;
		double p1 = 0.0d;
		double x1=0;
		double x2=0;
		// The first slice starts at the edge point straight along the positive y axis.
		double y1=500;
		double y2=0;
		double portion=0;
		double tmp;
		String rdn ="";	
		DataValueClass dvc;
		double yTotal = 0;
		int noOfValues = m_dataDescriptionArray.size();
		for(int i= 0; i < noOfValues; i++)
		{
			// Only x index 0 is read, giving one slice per series.
			dvc = m_chartData.getData(0,i);
			if (dvc == null)
				continue;
			else
			{			
				tmp = dvc.getValue();
				if (Double.isNaN(tmp))
				{
					continue;
				}
				yTotal += tmp;
			}
		}
		// A zero total would make every angle NaN or infinite, so nothing is drawn.
		if (yTotal == 0.0)
		{
			return;
		}

		for(int i= 0; i < noOfValues; i++)
		{
			dvc = m_chartData.getData(0,i);
			if (dvc == null)
			{
				continue;
			}

			tmp = dvc.getValue();
			if (Double.isNaN(tmp))
			{
				continue;
			}
			DataValueClass dvcTmp = (DataValueClass)m_dataDescriptionArray.get(i); 
			rdn = formatOutputValue(tmp, 2, dvcTmp.getFirstYAxis());
			// a slice above half of the pie is drawn as two arcs
			portion = 1;
			// Because the large-arc flag is always 0, a slice over half the total is drawn as two
			// equal arcs. For example, 60 of a total of 100 becomes two arcs of 30, each spanning
			// 108 degrees.
			if ((tmp/yTotal) > 0.5)
			{
				portion = 2;
			}
			// The value is split into portion equal parts, and p1 accumulates them into the
			// running angle.
			tmp = tmp/portion;

			for (int j=1; j<= portion; j++)
			{
				p1 += tmp;
				// The angle is measured from the positive y axis, using sin for x and cos for y.
				// This matches the start point (0,500) set in y1.
				x2 = Math.sin(2*pi*p1/yTotal)*500;
				y2 = Math.cos(2*pi*p1/yTotal)*500;
				outputData.append("        <svg:g fill=\"none\" pointer-events=\"visible\">\n");
				// Each slice is a wedge: move to the centre, line out to the previous edge point,
				// arc to the new edge point, then Z closes back to the centre. The large-arc flag
				// is fixed at 0, so one arc can cover at most 180 degrees.
				outputData.append("\t      <svg:path d=\"M0,0 L" + x1 + "," + y1 + " A500,500 0 0,0 " + x2 + "," + y2 + " Z\" fill=\"" + dvc.getColor() + "\" ");
				outputData.append(buildMouseOverScript(dvcTmp.getDescription(), rdn, m_chartValuePrintColor) + "/>\n");
				outputData.append("        </svg:g>\n");
				x1 = x2;
				y1 = y2;
			}
		}
	}

	//---------------------------------------------------------------------------------------------
	private void createPieChart2Data(StringBuffer outputData)
	{
		double pi = 3.1415926535897932384626433832795d;
		double p1 = 0.0d;
		double x1=0;
		double x2=0;
		double y1=500;
		double y2=0;
		double portion=0;
		double tmp;
		String rdn ="";
		DataValueClass dvc;
		DataValueClass dvcTmp;
		double yTotal = 0;
		int noOfValues = m_dataDescriptionArray.size();
		int xMaxValue = m_xScaleValues.size();
		for(int i= 0; i < noOfValues; i++)
		{
			for(int k= 0; k < xMaxValue; k++)
			{
				// Every x value of every series becomes its own slice. The total sums all of them,
				// so the angles share one full circle.
				dvc = m_chartData.getData(k,i);
				if (dvc == null)
				{
					continue;
				}
				else 
				{			
					tmp = dvc.getValue();
					if (Double.isNaN(tmp))
					{
						continue;
					}
					yTotal += tmp;
				}
			}
		}
		if (yTotal == 0.0)
		{
			return;
		}
		for(int i= 0; i < noOfValues; i++)
		{
			dvcTmp = (DataValueClass)m_dataDescriptionArray.get(i); 
			for(int k= 0; k < xMaxValue; k++) 
			{
				dvc = m_chartData.getData(k,i);
				if (dvc == null)
				{
					continue;
				}

				tmp = dvc.getValue();
				if (Double.isNaN(tmp))
				{
					continue;
				}
								
				rdn = formatOutputValue(tmp, 2, dvcTmp.getFirstYAxis());
				portion = 1;
				// The half-circle test uses the grand total of all series and x values.
				if ((tmp/yTotal) > 0.5)
				{
					portion = 2;
				}
				tmp = tmp/portion;

				for (int j=1; j<= portion; j++)
				{
					p1 += tmp;
					x2 = Math.sin(2*pi*p1/yTotal)*500;
					y2 = Math.cos(2*pi*p1/yTotal)*500;
					outputData.append("        <svg:g fill=\"none\" pointer-events=\"visible\">\n");
					outputData.append("          <svg:path d=\"M0,0 L" + x1 + "," + y1 + " A500,500 0 0,0 " + x2 + "," + y2 + " Z\" style=\"fill:" + dvc.getColor() + "; stroke:black; stroke-width:5\" ");
					outputData.append(buildMouseOverScript(dvcTmp.getDescription(), rdn, m_chartValuePrintColor) + "/>\n");
					outputData.append("        </svg:g>\n");
					x1 = x2;
					y1 = y2;
				}
			}
		}
	}


	//---------------------------------------------------------------------------------------------
	private void createPieExplodedChartData(StringBuffer outputData)
	{
		double pi = 3.1415926535897932384626433832795d;
		double p1 = 0.0d;
		double x1=0;
		double x2=0;
		// The exploded pie uses radius 400 so that the 100 offset still fits within 500.
		double y1=400;
		double y2=0;
		double portion=0;
		double tmp;
		String rdn ="";
		DataValueClass dvc;
		double yTotal = 0;
		int noOfValues = m_dataDescriptionArray.size();
		for(int i= 0; i < noOfValues; i++)
		{
			dvc = m_chartData.getData(0,i);
			if (dvc == null)
				continue;
			else
			{
				tmp = dvc.getValue();
				if (Double.isNaN(tmp))
				{
					continue;
				}
				yTotal += tmp;
			}
		}
		if (yTotal == 0.0)
		{
			return;
		}
		for(int i= 0; i < noOfValues; i++)
		{
			dvc = m_chartData.getData(0,i);
			if (dvc == null)
				continue;
			else
			{			
				tmp = dvc.getValue();
				if (Double.isNaN(tmp))
				{
					continue;
				}
				DataValueClass dvcTmp = (DataValueClass)m_dataDescriptionArray.get(i); 
				rdn = formatOutputValue(tmp, 2, dvcTmp.getFirstYAxis());
				//calculate central coordinates
				double xTmp = Math.sin(2*pi*(p1 + (tmp/2))/yTotal)*100;
				double yTmp = Math.cos(2*pi*(p1 + (tmp/2))/yTotal)*100;

				portion = 1;
				if ((tmp/yTotal) > 0.5)
				{
					portion = 2;
				}
				tmp = tmp/portion;

				for (int j=1; j<= portion; j++)
				{
					p1 += tmp;
					x2 = Math.sin(2*pi*p1/yTotal)*400;
					y2 = Math.cos(2*pi*p1/yTotal)*400;
					outputData.append("        <svg:g fill=\"none\" pointer-events=\"visible\">\n");
					// Every point of the wedge, centre included, is shifted by the same offset.
					// This moves the slice outward without changing its shape.
					outputData.append("    \t  <svg:path d=\"M" + xTmp + "," + yTmp + " L" + (x1+xTmp) + "," + (y1+yTmp) + " A400,400 0 0,0 " + (x2+xTmp) + "," + (y2+yTmp) + " Z\" fill=\"" + dvc.getColor() + "\" ");
					outputData.append(buildMouseOverScript(dvcTmp.getDescription(), rdn, m_chartValuePrintColor) + "/>\n");
					outputData.append("        </svg:g>\n");
					x1 = x2;
					y1 = y2;
				}
			}
		}
	}

	//---------------------------------------------------------------------------------------------
	private void createPieExplodedChart2Data(StringBuffer outputData)
	{
		// Any exception ends drawing, but the elements already appended to outputData stay there.
		try
		{
			double pi = 3.1415926535897932384626433832795d;
			double p1 = 0.0d;
			double x1=0;
			double x2=0;
			double y1=400;
			double y2=0;
			double portion=0;
			double tmp;
			String rdn ="";
			DataValueClass dvc;
			DataValueClass dvcTmp;

			double yTotal = 0;
			int noOfValues = m_dataDescriptionArray.size();
			int xMaxValue = m_xScaleValues.size();
			for(int i= 0; i < noOfValues; i++)
			{
				for(int k= 0; k < xMaxValue; k++)
				{
					dvc = m_chartData.getData(k,i);
					if (dvc == null)
						continue;

					else 
					{			
						tmp = dvc.getValue();
						if (Double.isNaN(tmp))
						{
							continue;
						}
						yTotal += tmp;
					}
				}
			}

			if (yTotal == 0.0)
			{
				return;
			}
			for(int i= 0; i < noOfValues; i++)
			{
				dvcTmp = (DataValueClass)m_dataDescriptionArray.get(i); 
				for(int k= 0; k < xMaxValue; k++)
				{
					dvc = m_chartData.getData(k,i);
					if (dvc == null)
					{
						continue;
					}
					tmp = dvc.getValue();
					if (Double.isNaN(tmp))
					{
						continue;
					}
					rdn = formatOutputValue(tmp, 2, dvcTmp.getFirstYAxis());
					//calculate central coordinates
					double xTmp = Math.sin(2*pi*(p1 + (tmp/2))/yTotal)*100;
					double yTmp = Math.cos(2*pi*(p1 + (tmp/2))/yTotal)*100;

					portion = 1;
					// The half-circle test uses the grand total of all series and x values.
					if ((tmp/yTotal) > 0.5)
					{
						portion = 2;
					}
					tmp = tmp/portion;

					for (int j=1; j<= portion; j++)
					{
						p1 += tmp;
						x2 = Math.sin(2*pi*p1/yTotal)*400;
						y2 = Math.cos(2*pi*p1/yTotal)*400;
						outputData.append("        <svg:g fill=\"none\" pointer-events=\"visible\">\n");
						outputData.append("          <svg:path d=\"M" + xTmp + "," + yTmp + " L" + (x1+xTmp) + "," + (y1+yTmp) + " A400,400 0 0,0 " + (x2+xTmp) + "," + (y2+yTmp) + " Z\" style=\"fill:" + dvc.getColor() + "; stroke:black; stroke-width:5\" ");
						outputData.append(buildMouseOverScript(dvcTmp.getDescription(), rdn, m_chartValuePrintColor) + "/>\n");
						outputData.append("        </svg:g>\n");
						x1 = x2;
						y1 = y2;
					}
				}
			}
		}
		catch (Exception e)
		{
			return;
		}
	}

  
  /**
   * Draws one gauge per data description. Each gauge is drawn in a 1000x1000 box, then scaled and
   * moved into its cell of a square grid.
   */
  private void createGaugeChartData(StringBuffer svg) {
    
    double x = 0;
    double y = 0;
    int column = m_dataDescriptionArray.size ();
    int row = m_xScaleValues.size ();
    // Side length of the square gauge grid, which is the ceiling of sqrt(count), e.g. 5 series
    // give round(2.236+0.4999)=3 and 4 give round(2.4999)=2. With no series it is 0, but the loop
    // then never runs, so nothing divides by it.
    long sqarePerLine = Math.round (Math.sqrt (m_dataDescriptionArray.size ()) + 0.4999);

    for (int x_axis = 0; x_axis < column ; x_axis++) {
      DataValueClass desc = (DataValueClass) m_dataDescriptionArray.get (x_axis);
      
      // Only the first x-scale entry is read, with the series index as the data index. A missing
      // value ends the whole drawing, not just this gauge.
      DataValueClass dataValue = m_chartData.getData (0, x_axis);
      
      if (dataValue == null) {
        return;
      }
   
      double value = dataValue.getValue ();
      // A NaN value skips the gauge but still uses up its grid cell.
      if (Double.isNaN (value) == true) {
        continue;
      }

      
      // Rows fill from the bottom up. For 3 per line the cell is 333, so index 4 lands at row 1,
      // ay=1000-333*2=334, ax=333.
      long ay = 1000 - (1000 / sqarePerLine) * ((x_axis / sqarePerLine) + 1);
      long ax = 1000 / sqarePerLine * (x_axis % sqarePerLine);

      // The float division keeps the scale fractional; long division would give 0 for two or more
      // per line.
      svg.append ("  " + "<svg:g transform=\"translate(" + ax + "," + ay + ") scale(" + ((float) 1) / sqarePerLine + ")\">" + "\n");
      
      String labelVal = formatOutputValue (value, 2, desc.getFirstYAxis ());
      
      
      // angle of the gauge needle in radians
      double v = -90.0 * (Math.PI / 180.0) + 180.0 * (Math.PI / 180.0) * value / 50.0;

      // Half-width of the needle base, at right angles to the needle, so the path below is a thin
      // triangle.
      double ltx = Math.cos (v) * 10.0;
      double lty = Math.sin (v) * 10.0;

      // The tip lies 420 from the pivot (500,400). Value 0 gives (80,400), 25 gives (500,820) and
      // 50 gives (920,400). Values outside 0..50 swing past the ends of the arc.
      double rbx = 500.0 + (Math.sin (v) * 420.0);
      double rby = 400.0 + (Math.cos (v) * 420.0);

      svg.append ("    " + "<svg:rect x=\"0\" y=\"0\" width=\"1000\" height=\"1000\" style=\"fill:none; stroke:black; stroke-width:3\" />" + "\n");
      
      svg.append ("        " + "<svg:g fill=\"none\" pointer-events=\"visible\">" + "\n");
      svg.append ("        " + "<svg:path d=\"M100,400 a400,400 0 0,0 800,0 h-50 M150,400 a300,300 0 0,0 700,0 M100,400 h50\" style=\"fill:none; stroke:black; stroke-width:5\" />" + "\n");
      svg.append ("        " + "<svg:path d=\"M" + (500 - ltx) + "," + (400 + lty) + " L" + (rbx) + "," + (rby) + " L" + (500 + ltx) + "," + (400 - lty) + " Z\" style=\"fill:" + dataValue.getColor () + "; stroke:none; stroke-width:0\" ");
      
      svg.append (buildMouseOverScript (desc.getDescription (), labelVal, m_chartValuePrintColor));
      svg.append ("/>" + "\n");
      svg.append ("        " + "<svg:circle cx=\"500\" cy=\"400\" r=\"10\"  style=\"fill:#000000; stroke:none\" />" + "\n");
    
      
      svg.append ("    " + "</svg:g>" + "\n");
      svg.append ("  " + "</svg:g>" + "\n");
    }
  }


  
  protected String buildMouseOverScript(String txt, String value, String color) {
    try {
     
      // Quotes are escaped because the text sits inside a single-quoted script string.
      String modifiedText = StringMgmt.replaceInString ("'", "\\'", txt);
      return " onmouseover=\"showValue('" + modifiedText + ": " + value + "','" + color + "')\" onmouseout=\"emptyValue()\" ";
    } catch (Exception e) {
      
      return null;
    }
  }

  
  


  /**
   * Maps each x-axis label to its slot in m_valueArray. Each slot holds values keyed by
   * description.
   */
  private class ChartDataArrayClass {
    HashMap m_xAxisDefinitions; 
    Vector m_valueArray;

    public ChartDataArrayClass() {
      m_xAxisDefinitions = new HashMap ();
      m_valueArray = new Vector ();
    }

    public void clear() {
      try {
        DataArrayClass array;
        for (int iter = 0 ; iter < m_valueArray.size () ; iter++) {
          array = (DataArrayClass) m_valueArray.get (iter);
          if (array != null) {
            array.clear ();
          }
        }
        m_valueArray.clear ();
        m_xAxisDefinitions.clear ();
      } catch (Exception e) {
      }
      return;
    }

    public void addXAxisDefinition(String xAxis) {
      try {
        DataArrayClass newXAxisArray = new DataArrayClass ();
        // The index is taken before the add, so it equals the new slot's position. A repeated
        // label points the map at the new slot, and the old slot stays in the vector.
        m_xAxisDefinitions.put (xAxis, new Integer (m_valueArray.size ()));
        m_valueArray.add (newXAxisArray);
      } catch (Exception e) {
      }
      return;
    }

    public void addData(String xAxis, String descr, double value, String color, CHARTAdditionalRenderInformation info) {
      Integer xAxisPos = (Integer) m_xAxisDefinitions.get (xAxis);
      
      if (xAxisPos == null) {
        
        // The second lookup expects addXAxisScale to have registered xAxis in this map.
        addXAxisScale (xAxis);
        xAxisPos = (Integer) m_xAxisDefinitions.get (xAxis);
      }

      

      ((DataArrayClass) m_valueArray.get (xAxisPos)).addData (descr, value, color, info);
      DataValueClass dataDsrpt = getDataDescription (descr);

      checkMinMaxDataValue (value, dataDsrpt.getFirstYAxis ());

      return;
    }

    /**
     * Any failure, such as an index out of range, is swallowed, and the value is dropped.
     */
    public void addData(int xAxisIndex, String descr, double value, String color, CHARTAdditionalRenderInformation info) {
      try {
        ((DataArrayClass) m_valueArray.get (xAxisIndex)).addData (descr, value, color, info);
        DataValueClass dataDsrpt = getDataDescription (descr);
        checkMinMaxDataValue (value, dataDsrpt.getFirstYAxis ());
      } catch (Exception e) {
      }
      return;
    }

    public DataValueClass getData(int xAxisIndex, int dataIndex) {
      DataValueClass xAxisDescr = null;
      
      @SuppressWarnings ("unused")
      String xAxisValue = "";
      String dataDecr;
      DataValueClass dataDescr;

      // ArrayList.get throws on an out-of-range index, so this check only covers null entries.
      xAxisDescr = (DataValueClass) m_xScaleValues.get (xAxisIndex);
      if (xAxisDescr == null) {
        return null;
      }

      dataDescr = (DataValueClass) m_dataDescriptionArray.get (dataIndex);
      if (dataDescr == null) {
        return null;
      }

      dataDecr = dataDescr.getDescription ();

      return ((DataArrayClass) m_valueArray.get (xAxisIndex)).getData (dataDecr);
    }
  }



  private class DataArrayClass {
    
    HashMap m_dataArray;

    public DataArrayClass() {
      m_dataArray = new HashMap ();
    }

    public void clear() {
      try {
        m_dataArray.clear ();
      } catch (Exception e) {
      }
      return;
    }

    public void addData(String description, double value, String color, CHARTAdditionalRenderInformation info) {
      try {
        DataValueClass dataValue = new DataValueClass (description, value, color);
        dataValue.addAdditionalRenderInfo (info);
        // A second value with the same description replaces the first for this x-axis.
        m_dataArray.put (description, dataValue); 
      } catch (Exception e) {
      }

      return;
    }
    
    public DataValueClass getData(String key) {
      try {
        return (DataValueClass) m_dataArray.get (key);
      } catch (Exception e) {
      }
      return null;
    }
  }


  protected class DataValueClass {
    private String m_description;
    private String m_color;
    private double m_value;
    private int m_chartType;
    private double m_fontSize;
    private boolean m_firstYAxis;
    private CHARTTextParamsInfo m_textParams;
    
    private CHARTAdditionalRenderInformation m_info;

    public DataValueClass() {
      m_description = "";
      m_color = "";
      m_value = 0;
      m_chartType = 10;
      m_firstYAxis = true;
      m_textParams = null;
      m_fontSize = 4.0;
      m_info = null;
    }

    public DataValueClass(String description, String color) {
      m_description = description;
      m_color = color;
      m_value = 0.0; 
      m_chartType = 10; 
      m_firstYAxis = true;
      m_textParams = null;
      m_info = null;
      m_fontSize = 4.0;
    }

    public DataValueClass(String description, int chartType) {
      m_description = description;
      m_color = "";
      m_value = 0.0; 
      m_chartType = chartType; 
      m_firstYAxis = true;
      m_textParams = null;
      m_info = null;
      m_fontSize = 4.0;
    }
    
    public DataValueClass(String description, String color, int chartType) {
      m_description = description;
      m_color = color;
      m_value = 0.0; 
      m_chartType = chartType; 
      m_firstYAxis = true;
      m_textParams = null;
      m_info = null;
      m_fontSize = 4.0;
    }

    public DataValueClass(String description, double value, String color) {
      m_description = description;
      m_color = color;
      m_value = value;
      m_chartType = 10; 
      m_firstYAxis = true;
      m_textParams = null;
      m_fontSize = 4.0;
      m_info = null;
    }

    public void addTextParameter(CHARTTextParamsInfo param) {
      try {
        m_textParams = param;
      } catch (Exception e) {
      }
    }

    public void addAdditionalRenderInfo(CHARTAdditionalRenderInformation info) {
      try {
        m_info = info;
      } catch (Exception e) {
      }
    }

    public void setData(String description, String color) {
      try {
        m_description = description;
        m_color = color;
      } catch (Exception e) {
      }
      return;
    }
    
    public void setYAxis(boolean value) {
      try {
        m_firstYAxis = value;
      } catch (Exception e) {
      }
      return;
    }

    public void setFontSize(double value) {
      try {
        m_fontSize = value;
      } catch (Exception e) {
      }
      return;
    }

    /**
     * Returns the XML-converted description, or null if the conversion throws.
     */
    public String getDescription() {
      try {
        return StringMgmt.convertStringToProperXML (m_description);
      } catch (Exception e) {
      }
      return null;
    }
    
    public double getValue() {
      return m_value;
    }
    
    public String getColor() {
      return m_color;
    }

    public int getChartType() {
      return m_chartType;
    }

    public double getFontSize() {
      return m_fontSize;
    }

    public boolean getFirstYAxis() {
      return m_firstYAxis;
    }

    public CHARTTextParamsInfo getTextParams() {
      return m_textParams;
    }
    
    public CHARTAdditionalRenderInformation getTextData() {
      return m_info;
    }
    
  }
}
