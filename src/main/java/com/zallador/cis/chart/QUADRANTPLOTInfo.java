package com.zallador.cis.chart;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.util.UniqueIdMgmt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import org.apache.batik.transcoder.Transcoder;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.batik.transcoder.image.TIFFTranscoder;

/**
 * 
 * This class is provided to make it easier to create QUADRANTPLOTS. The QUADRANTPLOTS are
 * based on x/y coordinate systems with a plot area divided into quadrants. An
 * object of this class is tied to an object on the abstract screen to a
 * picture.
 *
 */
public class QUADRANTPLOTInfo {
    /**
     * Incremented by every setter and by clearDrawAreaData; starts from a session-unique id so
     * that two instances rarely report the same value.
     */
    private long m_changeIndex;
    /**
     * Set by every change and cleared only in getHtml, so getHtml rebuilds the SVG, image and
     * image map exactly once after one or more changes.
     */
    private boolean m_changeData;
    private IQUADRANTPLOTListener m_listener;
    private String m_selId;
    private String m_quadrantplotprop;

    // width of the svg output
    private double m_width = 1000;
    // height of the svg output
    private double m_height = 1000;
    // quadrant background color
    private String m_backgroundColor;
    // quadrant scale line color
    private String m_scaleLineColor;
    // if the frame is to print round the output
    private boolean m_printFrameAround;
    // html output for the UI
    private String m_html;
    /**
     * Session buffer key of the current image map; getHtml removes the old entry before adding a
     * new one, so each instance keeps one map in the buffer.
     */
    private String m_shapeSessionbufferName;
    /* x axis definition */

    private String m_xAxisDescription;
    private String m_xAxisDescriptionColor;
    private double m_xAxisDescriptionFontSize;
    private double m_xAxisDescriptionHeight;
    private String m_xAxisColor;

    /* attributes are added as array to string array */
    private String[] m_xAxisStringArray;
    /**
     * Always the same length as m_xAxisStringArray; createPlot indexes all three x arrays by the
     * same i.
     */
    private String[] m_xAxisColorArray;
    private double[] m_xAxisSizeArray;
    private double m_rotateXAxisScale;
    private double m_xAxisScaleHeight;

    /* y axis definition */
    private String m_yAxisDescription;
    private String m_yAxisDescriptionColor;
    private double m_yAxisDescriptionFontSize;
    private double m_yAxisDescriptionWidth;
    private String m_yAxisColor;

    /* attributes are added as array to string array */
    private String[] m_yAxisStringArray;
    /**
     * Always the same length as m_yAxisStringArray; createPlot indexes all three y arrays by the
     * same i.
     */
    private String[] m_yAxisColorArray;
    private double[] m_yAxisSizeArray;
    private double m_yAxisScaleWidth;

    /* plot items and quadrant areas */
    private Vector m_PlotDataArray;
    private Vector m_QuadrantInfoArray;
    /**
     * Empty until the first image is stored; transformChartToGraphicWithHotspots removes the
     * previous image by this key before adding the next one.
     */
    private String m_jpegSessionBufferName;

    /**
     * Constructor for the QUADRANTPLOTInfo object
     *
     * @param p_listener
     *            Listener component for data changes.
     */
    public QUADRANTPLOTInfo(IQUADRANTPLOTListener p_listener) {
        // The vectors must exist before clearDrawAreaData, which clears them.
        m_PlotDataArray = new Vector();
        m_QuadrantInfoArray = new Vector();
        m_width = 1000;
        m_height = 1000;
        m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
        m_jpegSessionBufferName = "";
        m_listener = p_listener;
        // Resets the drawing defaults, which also raises the change index and sets m_changeData.
        clearDrawAreaData();
        // A new object counts as unchanged, but getHtml still builds once because m_html is null.
        m_changeData = false;
    }

    /**
     * Clear all internal data
     */
    public void clearDrawAreaData() {
        try {
            m_html = null;
            m_printFrameAround = true;
            m_scaleLineColor = "black";
            m_backgroundColor = "white";
            m_xAxisColor = "black";
            m_yAxisColor = "black";
            // Empty axes give a plot with no columns or rows; createPlot then draws only the frame
            // and the axis lines.
            m_xAxisStringArray = new String[0];
            m_yAxisStringArray = new String[0];
            m_PlotDataArray.clear();
            m_QuadrantInfoArray.clear();
            // Only the x description is reset; the y description and both description sizes
            // survive a clear.
            m_xAxisDescription = null;
            // Resets the rotation and both scale sizes set by rotateXAxisScaleText and
            // setLeftYAxisDistance.
            m_rotateXAxisScale = 0.0;
            m_xAxisScaleHeight = 0.0;
            m_yAxisScaleWidth = 0.0;
            m_changeIndex++;
            m_changeData = true;
        } catch (QUADRANTPLOTInfoArrayOutOfBoundsException ex) {
        }
    }

    /**
     * Set the x axis description
     *
     * @param p_xAxisDescription
     *            description over the x axis e.g. Adults (35+)
     * @param p_xAxisDescriptionColor
     *            Color of description for the x values array
     * @param p_xAxisDescriptionFontSize
     *            font size for the scale description
     * @param p_xAxisDescriptionHeight
     *            height of x axis description area in pixel
     */
    public void setXAxisDescription(String p_xAxisDescription, String p_xAxisDescriptionColor,
            double p_xAxisDescriptionFontSize, double p_xAxisDescriptionHeight) {
        m_xAxisDescription = p_xAxisDescription;
        m_xAxisDescriptionColor = p_xAxisDescriptionColor;
        // Font sizes outside 8 to 24, including NaN, fall back to 12.
        if (!((p_xAxisDescriptionFontSize >= 8) && (p_xAxisDescriptionFontSize <= 24)))
            p_xAxisDescriptionFontSize = 12.0; // use normal font size
        m_xAxisDescriptionFontSize = p_xAxisDescriptionFontSize;
        // Not checked; it feeds the view box height in createPlot and the ratio in
        // computeOutputWidth.
        m_xAxisDescriptionHeight = p_xAxisDescriptionHeight;
        m_changeIndex++;
        m_changeData = true;
    }

    /**
     * Set the x axis with string array
     *
     * @param p_xAxisStringArray
     *            x axis array
     */
    public void setXAxis(String[] p_xAxisStringArray) {
        try {
            m_xAxisStringArray = p_xAxisStringArray;
            int a_maxSize = 1;
            // The size and color arrays are rebuilt to the label count so createPlot can index
            // them in step with the labels.
            m_xAxisSizeArray = new double[m_xAxisStringArray.length];
            m_xAxisColorArray = new String[m_xAxisStringArray.length];
            for (int i = 0; i < m_xAxisStringArray.length; i++) {
                // A label can hold several lines separated by newlines; the tallest label sets the
                // scale height.
                String[] a_Array = CSVManager.decodeString(m_xAxisStringArray[i], "\n");
                if (a_maxSize < a_Array.length) {
                    a_maxSize = a_Array.length;
                }
                m_xAxisSizeArray[i] = 12.0; // normal X axis text size
                m_xAxisColorArray[i] = "black";
            }
            // 13 per line at text size 12 for the tallest label; for example, a three line label
            // gives 13 * 12 * 3 = 468.
            m_xAxisScaleHeight = 13 * 12 * a_maxSize; // default: 12 pixel
            m_changeIndex++;
            m_changeData = true;
        } catch (QUADRANTPLOTInfoArrayOutOfBoundsException ex) {
        }
    }

    /**
     * Set the x axis with string array and size and color array
     *
     * @param p_xAxisStringArray
     *            x axis array
     * @param p_xAxisSizeArray
     *            size multiplyer
     * @param p_xAxisColorArray
     *            color array
     */
    public void setXAxis(String[] p_xAxisStringArray, double[] p_xAxisSizeArray,
            String[] p_xAxisColorArray) {
        // Mismatched lengths would make createPlot index past the end of the shorter array, so
        // they are refused here with an Error.
        if ((p_xAxisStringArray.length != p_xAxisSizeArray.length)
                || (p_xAxisStringArray.length != p_xAxisColorArray.length)) {
            throw new Error("Size of the x axis arrays is not the same!");
        }
        m_xAxisStringArray = p_xAxisStringArray;
        m_xAxisSizeArray = p_xAxisSizeArray;
        m_xAxisColorArray = p_xAxisColorArray;
        m_xAxisScaleHeight = 0.0;
        for (int i = 0; i < m_xAxisStringArray.length; i++) {
            String[] a_Array = CSVManager.decodeString(m_xAxisStringArray[i], "\n");
            // Each label needs 13 * size * lines; for example, size 12 with two lines needs 312,
            // and the largest label wins.
            if (m_xAxisScaleHeight < (13 * m_xAxisSizeArray[i] * a_Array.length)) {
                m_xAxisScaleHeight = 13 * m_xAxisSizeArray[i] * a_Array.length;
            }
        }
        m_changeIndex++;
        m_changeData = true;
    }

    /**
     * Set the y axis description
     *
     * @param p_yAxisDescription
     *            description over the y axis e.g. Adults (35+)
     * @param p_yAxisDescriptionColor
     *            Color of description for the y values array
     * @param p_yAxisDescriptionFontSize
     *            font size for the scale description
     * @param p_yAxisDescriptionWidth
     *            width of y axis description area in pixel
     */
    public void setYAxisDescription(String p_yAxisDescription, String p_yAxisDescriptionColor,
            double p_yAxisDescriptionFontSize, double p_yAxisDescriptionWidth) {
        m_yAxisDescription = p_yAxisDescription;
        m_yAxisDescriptionColor = p_yAxisDescriptionColor;
        // Font sizes outside 8 to 24, including NaN, fall back to 12.
        if (!((p_yAxisDescriptionFontSize >= 8) && (p_yAxisDescriptionFontSize <= 24)))
            p_yAxisDescriptionFontSize = 12.0; // use normal font size
        m_yAxisDescriptionFontSize = p_yAxisDescriptionFontSize;
        m_yAxisDescriptionWidth = p_yAxisDescriptionWidth;
        m_changeIndex++;
        m_changeData = true;
    }

    /**
     * Set the y axis with string array
     *
     * @param p_yAxisStringArray
     *            y axis array
     */
    public void setYAxis(String[] p_yAxisStringArray) {
        try {
            m_yAxisStringArray = p_yAxisStringArray;
            // Unlike the x variant, this does not compute a scale width; m_yAxisScaleWidth is set
            // only by setLeftYAxisDistance.
            m_yAxisSizeArray = new double[m_yAxisStringArray.length];
            m_yAxisColorArray = new String[m_yAxisStringArray.length];
            for (int i = 0; i < m_yAxisStringArray.length; i++) {
                m_yAxisSizeArray[i] = 12.0; // normal Y axis text size
                m_yAxisColorArray[i] = "black";
            }
            m_changeIndex++;
            m_changeData = true;
        } catch (QUADRANTPLOTInfoArrayOutOfBoundsException ex) {
        }
    }

    /**
     * Set the y axis with string array and size and color array
     *
     * @param p_yAxisStringArray
     *            y axis array
     * @param p_yAxisSizeArray
     *            size multiplyer
     * @param p_yAxisColorArray
     *            color array
     */
    public void setYAxis(String[] p_yAxisStringArray, double[] p_yAxisSizeArray,
            String[] p_yAxisColorArray) {
        try {
            // Equal lengths are required because createPlot indexes the three y arrays with the
            // same i.
            if ((p_yAxisStringArray.length != p_yAxisSizeArray.length)
                    || (p_yAxisStringArray.length != p_yAxisColorArray.length)) {
                throw new Error("Size of the y axis arrays is not the same!");
            }
            m_yAxisStringArray = p_yAxisStringArray;
            m_yAxisSizeArray = p_yAxisSizeArray;
            m_yAxisColorArray = p_yAxisColorArray;
            m_changeIndex++;
            m_changeData = true;
        } catch (QUADRANTPLOTInfoArrayOutOfBoundsException ex) {
        }
    }

    /**
     * Add the color of a quadrant
     *
     * @param p_x
     *            x value of the quadrant
     * @param p_y
     *            y value of the quadrant
     * @param p_color
     *            color of the quadrant
     * @param p_ID
     *            id of the quadrant on click
     */
    public void addQuadrantInfo(int p_x, int p_y, String p_color, String p_ID) {
        try {
            // p_x and p_y are column and row indexes; cell (1, 0) covers plot x from 1150 to 2150
            // and y from 150 to 1150.
            QuadrantAreaData a_PlotData = new QuadrantAreaData(p_x, p_y, p_color, p_ID);
            m_QuadrantInfoArray.add(a_PlotData);
            m_changeIndex++;
            m_changeData = true;
        } catch (QUADRANTPLOTInfoArrayOutOfBoundsException ex) {
        }
    }

    /**
     * Add the range data array
     *
     * @param p_x
     *            x value
     * @param p_y
     *            y value
     * @param p_text
     *            text of the data
     * @param p_size
     *            multiplyer
     * @param p_color
     *            text color
     */
    public void addPlotData(double p_x, double p_y, String p_text, double p_size, String p_color) {
        try {
            // p_x and p_y are in cell units, so 0.5 places the text in the middle of the first
            // column and row.
            QuadrantItemData a_PlotData = new QuadrantItemData(p_x, p_y, p_text, p_size, p_color);
            m_PlotDataArray.add(a_PlotData);
            m_changeIndex++;
            m_changeData = true;
        } catch (QUADRANTPLOTInfoArrayOutOfBoundsException ex) {
        }
    }

    /**
     * rotate the x axis with additional space
     *
     * @param p_rotationDegree
     *            rotation of the x axis in degree
     * @param p_xAxisScaleHeight
     *            height of the x axis scale
     */
    public void rotateXAxisScaleText(double p_rotationDegree, double p_xAxisScaleHeight) {
        try {
            // Angles outside -90 to 90 fall back to 0; the sign of the angle sets the label anchor
            // in createPlot.
            if (!((p_rotationDegree >= -90) && (p_rotationDegree <= 90))) {
                p_rotationDegree = 0;
            }
            m_rotateXAxisScale = p_rotationDegree;
            // Replaces the height computed by setXAxis; zero or negative values leave no room
            // below the axis.
            if (p_xAxisScaleHeight > 0.0) {
                m_xAxisScaleHeight = p_xAxisScaleHeight;
            } else {
                m_xAxisScaleHeight = 0.0;
            }
            m_changeIndex++;
            m_changeData = true;
        } catch (QUADRANTPLOTInfoArrayOutOfBoundsException ex) {
        }
    }

    /**
     * set the distance between the quadrant lay and the left border
     *
     * @param p_leftYAxisDistance
     *            distance, must fit in to the html output window else it get
     *            cut off
     */
    public void setLeftYAxisDistance(double p_leftYAxisDistance) {
        try {
            // Also moves the plot to the right and widens the view box and output width.
            m_yAxisScaleWidth = p_leftYAxisDistance;
            m_changeIndex++;
            m_changeData = true;
        } catch (QUADRANTPLOTInfoArrayOutOfBoundsException ex) {
        }
    }

    /**
     * Flag the frame around the chart if it must be printed
     *
     * @param printFrameAround
     *            Flag if frame must be printed around the chart
     */
    public void printFrameAround(boolean printFrameAround) {
        try {
            m_printFrameAround = printFrameAround;
            m_changeIndex++;
            m_changeData = true;
        } catch (QUADRANTPLOTInfoArrayOutOfBoundsException ex) {
        }
    }

    /**
     * Set the color of the scale lines
     *
     * @param p_scaleLineColor
     *            color of the scale lines
     */
    public void setScaleLineColor(String p_scaleLineColor) {
        try {
            m_scaleLineColor = p_scaleLineColor;
            // Here m_changeData is set before the index is raised; the order makes no difference
            // to callers.
            m_changeData = true;
            m_changeIndex++;
        } catch (QUADRANTPLOTInfoArrayOutOfBoundsException ex) {
        }
    }

    /**
     * Set the background color of the chart
     *
     * @param p_backgroundColor
     *            Background color of the chart
     */
    public void setBackgroundColor(String p_backgroundColor) {
        try {
            m_backgroundColor = p_backgroundColor;
            m_changeData = true;
            m_changeIndex++;
        } catch (QUADRANTPLOTInfoArrayOutOfBoundsException ex) {
        }
    }

    /**
     * Set the id data structure
     *
     * @param p_selId
     *            id of the selected quadrant
     */
    public void setSelectedID(String p_selId) {
        try {
            m_selId = p_selId;
            m_changeData = true;
            m_changeIndex++;
        } catch (QUADRANTPLOTInfoArrayOutOfBoundsException ex) {
        }
    }

    /**
     * Getter the current change index
     *
     * @return a long value which shows the data change volume
     */
    public final long getCi() {
        // Rises with every change; a caller can compare it with an earlier value to see that the
        // chart changed.
        return m_changeIndex;
    }

    /**
     * Getter for the html string
     *
     * @return html of an iframe that shows the chart image with its hotspots
     */

    public String getHtml() {
        // Rebuilds when nothing is cached yet or when any setter ran since the last build;
        // otherwise the cached iframe is returned.
        if (m_html == null || m_changeData) {
            String svg = getSvg();
            if (svg == null)
                return null;
            // On failure this returns the exception message, which is then stored in place of the
            // image map.
            String imageMap = transformChartToGraphicWithHotspots(svg, 1,
                    m_listener);
            // The previous map is removed first so the session buffer holds only the current map.
            if (m_shapeSessionbufferName != null)
                m_listener.findCISSessionContext().getSessionBuffer()
                        .remove(m_shapeSessionbufferName);
            m_shapeSessionbufferName = "quadrantPlot_" + UniqueIdMgmt.createPseudoGUID();
            String shapeSessionbufferURL = m_listener.findCISSessionContext().getSessionBuffer()
                    .addHTML(m_shapeSessionbufferName, imageMap.getBytes());
            m_html = "<IFRAME ID=IFrame1 FRAMEBORDER=0 STYLE=\"background-color:white\" ALIGN=\"center\" width=\""
                    + m_width + "\" height=\"" + m_height + "\" src=\"" + shapeSessionbufferURL
                    + "\" >\n";
            m_html += "</IFRAME>\n";
            // Cleared only after the new map is stored, so a failed build is tried again on the
            // next call.
            m_changeData = false;
        }

        return m_html;
    }

    /**
     * Setter method for the Quadrantplot style definition property name
     *
     * @param p_quadrantplotprop
     *            property name for the quadrantplot style definition
     */
    public void setQuadrantplotprop(String p_quadrantplotprop) {
        try {
            // Only the click handler uses this name, so the change index and m_changeData stay
            // unchanged.
            this.m_quadrantplotprop = p_quadrantplotprop;
        } catch (QUADRANTPLOTInfoArrayOutOfBoundsException ex) {
        }
    }

    /**
     * Setter method for the selected id, the change index is kept
     *
     * @param p_selId
     *            id of the selected quadrant
     */
    public void setSelId(String p_selId) {
        // Marks a rebuild without raising the change index, unlike setSelectedID.
        try {
            this.m_selId = p_selId;
            m_changeData = true;
        } catch (QUADRANTPLOTInfoArrayOutOfBoundsException ex) {
        }
    }

    /**
     * React on the user activation of the delegate
     */
    public void onClick() {
        try {
            // Passes the id last stored by setSelId or setSelectedID; this may be null if none was
            // set.
            m_listener.reactOnClick(m_selId);
        } catch (QUADRANTPLOTInfoArrayOutOfBoundsException ex) {
        }
    }

    /**
     * Transform data from a serialized SVG DOM
     *
     * @param svg
     *            String that contains svg (XML) source
     * @param format
     *            not evaluated, a JPEG image is always created
     * @param listener
     *            listener that provides the session context
     * @return image map document, or the error message on failure
     */
    public String transformChartToGraphicWithHotspots(String svg, int format,
            IQUADRANTPLOTListener listener) {

        long width, height;

        try {
            // The image map gets the same whole pixel size as the iframe set up in getHtml.
            width = Math.round(m_width);
            height = Math.round(m_height);

            SVG2MAPTranslator translator = new SVG2MAPTranslator(Long.toString(width),
                    Long.toString(height), svg);
            // Reference comparison with the empty literal; after the first call the name is a new
            // string and the old image is removed.
            if (m_jpegSessionBufferName != "") {
                listener.findCISSessionContext().getSessionBuffer().remove(m_jpegSessionBufferName);
            }
            m_jpegSessionBufferName = "Jpeg_" + UniqueIdMgmt.createPseudoGUID();
            // Always renders as JPEG, format 1, whatever the format argument says.
            return translator.createMapDoc(listener.findCISSessionContext().getSessionBuffer()
                    .addJPEG(m_jpegSessionBufferName, createSVGImage(svg, 1)));

        } catch (Exception e) {
            // Any failure, including a null listener or a transcoding error, returns the message
            // instead of throwing.
            return e.getMessage();
        }
    }

    /**
     * Getter the SVG document
     *
     * @return a svg representation of the data
     */
    public String getSvg() {
        try {
            StringBuffer svg = new StringBuffer();
            // createSVGChart must follow createPlot, because it rewrites the "svg:" prefixed
            // output into plain SVG.
            createPlot(svg);
            createSVGChart(svg);
            return svg.toString();
        } catch (QUADRANTPLOTInfoArrayOutOfBoundsException ex) {
            return null;
        }
    }

    /**
     * Compute the output width for the chart link to the height
     *
     * @param height
     *            of the output window
     * @return width of the output window
     */
    public long computeOutputWidth(int height) {
        // Keeps the output ratio equal to the plot's width to height ratio; for example, 2 columns
        // and 1 row with no extra space give round(2350 * 500 / 1350) = 870 for height 500.
        try {
            // This ratio omits the x axis scale height from the width and omits the y description
            // width from the divisor, so it matches the view box only when those are zero.
            return Math.round(
                    (350 + m_xAxisStringArray.length * 1000 + m_yAxisScaleWidth + m_yAxisDescriptionWidth)
                            * height
                            / (350 + m_yAxisStringArray.length * 1000 + m_xAxisScaleHeight
                                    + m_xAxisDescriptionHeight));
        } catch (QUADRANTPLOTInfoArrayOutOfBoundsException ex) {
        }
        return 0L;
    }

    /**
     * Set the output width for the chart link to the height
     *
     * @param height
     *            of the output window
     */
    public void setSVGOutputWidth(int height) {

        try {
            m_height = height;
            // Height must be set first; the width is derived from it.
            m_width = computeOutputWidth(height);
        } catch (QUADRANTPLOTInfoArrayOutOfBoundsException ex) {
        }
    }

    // ----------------------------------
    // create image from SVG
    // ----------------------------------

    /**
     * Create an image byte array from an SVG XML document.
     *
     * @param svg
     *            String that contains svg (XML) source
     * @param format
     *            Image format 1 = JPEG, 2 = PNG, 3 = TIFF
     * @return byte[] the image file as byte array
     */
    private byte[] createSVGImage(String svg, int format) {
        Transcoder transcoder;
        byte[] bytes;

        // Make a converter based on format.
        switch (format) {
        case 1:
            // Transcoder for JPEG
            transcoder = new JPEGTranscoder();
            // JPEG quality 0.8 in the 0 to 1 range used by the JPEGTranscoder quality hint.
            transcoder.addTranscodingHint(JPEGTranscoder.KEY_QUALITY, new Float(.8));
            break;
        case 2:
            // Transcoder for PNG
            transcoder = new PNGTranscoder();
            break;
        case 3:
            // Transcoder for TIFF
            transcoder = new TIFFTranscoder();
            break;
        default:
            // Unknown formats return null and no transcoding is done.
            return null;
        }
        try {
            // Transform an SVG XML represented as a string
            // into a byte array.
            ByteArrayInputStream input = new ByteArrayInputStream(
                    svg.toString().getBytes("UTF-8"));
            // Create a Transcoder Input
            TranscoderInput transcoderInput = new TranscoderInput(input);
            // Create a Transcoder Output
            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            TranscoderOutput output = new TranscoderOutput(ostream);
            // Save the image.
            transcoder.transcode(transcoderInput, output);
            // Flush and close the stream.
            ostream.flush();
            ostream.close();
            // Convert the stream to a byte array
            if (ostream == null)
                return null;
            bytes = ostream.toByteArray();
        } catch (Exception e) {
            // Transcoding failures are wrapped in DelegateError and reach the caller unchecked.
            throw new DelegateError(e);
        }

        return bytes;
    }

    // -----------------------
    // finish the SVG document
    // -----------------------

    /**
     * Complete the SVG document by adding the namespace definition
     *
     * @param doc
     *            StringBuffer that contains svg (XML) source
     */
    protected void createSVGChart(StringBuffer doc) {
        try {

            // Too short to hold the leading "<svg" that is cut off below, so the buffer is left as
            // it is.
            if (doc == null || doc.length() < 4) {
                return;
            }

            String svg = doc.toString();

            // Removing "svg:" turns "<svg:svg ..." into "<svg ..."; substring(4) drops "<svg" so
            // the header can add it back with the namespace.
            svg = StringMgmt.replaceInString("svg:", "", svg).substring(4);

            String header = "<?xml version=\"1.0\"?>\n"
                    + "<svg xmlns=\"http://www.w3.org/2000/svg\" \n";

            svg = header + svg;

            doc.delete(0, doc.length());
            doc.append(svg);
        } catch (QUADRANTPLOTInfoArrayOutOfBoundsException ex) {
        }
    }

    // ------------------------
    // graphic of the chart
    // ------------------------

    /**
     * Graphic of the chart
     *
     * @param doc
     *            StringBuffer with current SVG structure
     */
    private void createPlot(StringBuffer doc) {

        // Each column and row is 1000 user units wide.
        int a_xCoordinateNumber = 1000 * m_xAxisStringArray.length;
        int a_yCoordinateNumber = 1000 * m_yAxisStringArray.length;

        // 350 units of margin around the plot, plus the space for the y description.
        double a_svgViewXWidth = 350 + a_xCoordinateNumber + m_yAxisDescriptionWidth;
        double a_svgViewYWidth = 350 + a_yCoordinateNumber + m_xAxisDescriptionHeight;

        double TranslateX = 100 + m_yAxisScaleWidth + m_yAxisDescriptionWidth;
        // The group below flips y with scale(1,-1), so this negative shift brings the flipped plot
        // back into the view box with y growing upward.
        double TranslateY = -a_svgViewYWidth + 100 + m_xAxisDescriptionHeight;

        double borderLineViewY = a_svgViewYWidth;
        borderLineViewY += m_xAxisScaleHeight;

        double borderLineViewX = a_svgViewXWidth;
        borderLineViewX += m_yAxisScaleWidth;

        double borderTranslateX = 50 + 100;
        borderTranslateX += m_yAxisScaleWidth;

        double xScale = 1000, yScale = 1000;

        int a_LineTextXAxisNewLineHeight = 13;

        // preserveAspectRatio none stretches the view box to the given width and height, so a
        // ratio that does not match computeOutputWidth distorts the text.
        doc.append("<svg:svg width=\"" + m_width + "\" height=\"" + m_height + "\" viewBox=\"0 0 "
                + borderLineViewX + " " + borderLineViewY + "\"" + " preserveAspectRatio=\"none\" >\n");

        doc.append("  <svg:g>\n");
        if (m_printFrameAround) {
            // Three nested rectangles 2 units apart: a black outline, a white gap, then the
            // background filled box.
            doc.append("    <svg:rect x=\"" + 0 + "\" y=\"" + 0 + "\" " + "width=\"" + borderLineViewX
                    + "\" height=\"" + borderLineViewY + "\" "
                    + "style=\"fill:none; stroke:black; stroke-width:1\" />\n");
            doc.append("    <svg:rect x=\"" + 2 + "\" y=\"" + 2 + "\" " + "width=\"" + (borderLineViewX - 4)
                    + "\" height=\"" + (borderLineViewY - 4) + "\" "
                    + "style=\"fill:none; stroke:white; stroke-width:1\" />\n");
            doc.append("    <svg:rect x=\"" + 4 + "\" y=\"" + 4 + "\" " + "width=\"" + (borderLineViewX - 8)
                    + "\" height=\"" + (borderLineViewY - 8) + "\" " + "style=\"fill:"
                    + m_backgroundColor + "; stroke:black; stroke-width:1\" />\n");
        }
        doc.append("  </svg:g>\n");
        doc.append("  <svg:g transform=\"scale(1,-1) translate(" + (TranslateX) + "," + TranslateY
                + ")\">\n");

        if (m_xAxisDescription != null) {
            // Centers the description under the x labels; it is pushed down by its own height, 50
            // units and the label height.
            doc.append("    <svg:g transform=\"scale(1,1) translate(" + (1000 * m_xAxisStringArray.length / 2 + 100) + ", "
                    + (-m_xAxisDescriptionHeight - 50.0 - m_xAxisScaleHeight) + ")\">\n");
            // A negative y scale flips the text back upright inside the mirrored plot group.
            doc.append("      <svg:g transform=\"scale(" + m_xAxisDescriptionFontSize + ","
                    + (-m_xAxisDescriptionFontSize) + ") translate(1, -1)\">\n");
            doc.append("        <svg:g fill=\"" + m_xAxisDescriptionColor + "\" >\n");
            doc.append("        <svg:text x=\"0\" y=\"0\" text-anchor=\"middle\" >"
                    + escapeXml(m_xAxisDescription) + "</svg:text>\n");
            doc.append("        </svg:g>\n");
            doc.append("      </svg:g>\n");
            doc.append("    </svg:g>\n");
        }

        if (m_yAxisDescription != null) {
            doc.append("    <svg:g transform=\"scale(1,1) translate(" + (-m_yAxisScaleWidth) + ", "
                    + (1000 * m_yAxisStringArray.length / 2 + 100) + ")\">\n");
            doc.append("      <svg:g transform=\"rotate(90) scale(" + m_yAxisDescriptionFontSize
                    + "," + (-m_yAxisDescriptionFontSize) + ") translate(1, -1)\">\n");
            doc.append("        <svg:text x=\"0\" y=\"0\" text-anchor=\"middle\" "
                    + "style=\"fill:" + m_yAxisDescriptionColor + "\" >" + escapeXml(m_yAxisDescription)
                    + "</svg:text>\n");
            doc.append("      </svg:g>\n");
            doc.append("    </svg:g>\n");
        }

        // click handler of a quadrant with an id
        String a_URLparameters;

        double a_x, a_y, len_x, len_y, width, height;
        len_x = xScale;
        len_y = yScale;

        for (int i = 0; i < m_QuadrantInfoArray.size(); i++) {
            QuadrantAreaData aInfo = (QuadrantAreaData) m_QuadrantInfoArray.get(i);

            // Cell origin in plot units; 150 is where the axis lines cross.
            a_y = aInfo.m_y * len_y + 150.0;
            a_x = aInfo.m_x * len_x + 150.0;

            // Despite their names, width and height hold the far corner of the cell, not a size.
            width = (aInfo.m_x + 1) * len_x + 150.0;
            height = (aInfo.m_y + 1) * len_y + 150.0;

            doc.append("    <svg:polygon " + "fill=\"" + aInfo.m_color + "\" stroke=\"none\"" + " stroke-width=\"0\" ");
            doc.append("points=\"" + a_x + "," + a_y + " " + a_x + "," + height + " " + width + "," + height + " "
                    + width + "," + a_y + " \" ");
            // Only quadrants with a non empty id get a click handler; both strings are escaped for
            // JavaScript first and then for the XML attribute.
            if (aInfo.m_id != null && aInfo.m_id.length() > 0) {
                a_URLparameters = " onclick='{ parent.parent.onClickQUADRANTPLOTfirst(" + '"'
                        + escapeXml(escapeJsString(m_quadrantplotprop)) + '"';
                a_URLparameters += ",";
                a_URLparameters += '"' + escapeXml(escapeJsString(aInfo.m_id)) + '"';
                a_URLparameters += "); } '";
                doc.append(a_URLparameters);
            }
            // At most the quadrants whose id equals the selected id are marked selected; a null id
            // is never selected.
            if (aInfo.m_id != null && aInfo.m_id.equals(m_selId)) {
                doc.append(" selected=\"true\"");
            } else {
                doc.append(" selected=\"false\"");
            }
            doc.append(" />\n");
        }

        // x axis line
        doc.append("    <svg:line x1=\"" + 0 + "\" y1=\"" + 150 + "\" x2=\"" + (200 + a_xCoordinateNumber)
                + "\" y2=\"" + 150 + "\" style=\"fill:none; stroke:" + m_xAxisColor
                + "; stroke-width:" + 4 + "\" />\n");
        // y axis line
        doc.append("    <svg:line x1=\"" + 150 + "\" y1=\"" + 0 + "\" x2=\"" + 150 + "\" y2=\""
                + (200 + a_yCoordinateNumber) + "\" style=\"fill:none; stroke:" + m_yAxisColor
                + "; stroke-width:" + 4 + "\" />\n");

        // x axis scale
        for (int i = 0; i < m_xAxisStringArray.length; i++) {
            String anchor = "middle";
            // Moves labels below the x axis by 12 units per size step; for example, size 12 gives
            // 150 - 144 = 6.
            double x0 = 150.0 - (4.0 + 8.0) * m_xAxisSizeArray[i];
            // Positive angles anchor at the start and negative angles at the end, so rotated text
            // runs away from the axis.
            if (m_rotateXAxisScale > 0) {
                anchor = "start";
            }
            if (m_rotateXAxisScale < 0) {
                anchor = "end";
            }
            // 650 is the middle of column i: 150 plus half of 1000.
            doc.append("    <svg:g transform=\"scale(1,1) translate(" + (650 + (i * 1000)) + ", " + x0
                    + ")\">\n");
            doc.append("      <svg:g transform=\"scale(" + m_xAxisSizeArray[i] + ","
                    + (-m_xAxisSizeArray[i]) + ") translate(1, -1)\">\n");
            doc.append("        <svg:g transform=\"rotate(" + m_rotateXAxisScale + ")\">\n");
            String[] a_Array = CSVManager.decodeString(m_xAxisStringArray[i], "\n");
            if (a_Array.length > 1) {
                doc.append("          <svg:text x=\"1\" y=\"1\" text-anchor=\"" + anchor + "\" "
                        + "style=\"fill:" + m_xAxisColorArray[i] + "\" >\n");
                doc.append("              <tspan x=\"1\" y=\"1\">" + escapeXml(a_Array[0]) + "</tspan>\n");
                for (int j = 1; j < a_Array.length; j++) {
                    // Fixed 13 unit line spacing, the same value that setXAxis uses for the scale
                    // height.
                    int y = j * a_LineTextXAxisNewLineHeight;
                    doc.append("              <tspan x=\"1\" y=\"" + y + "\">" + escapeXml(a_Array[j])
                            + "</tspan>\n");
                }
                doc.append("          </svg:text>\n");
            } else {
                doc.append("          <svg:text x=\"1\" y=\"1\" text-anchor=\"" + anchor + "\" "
                        + "style=\"fill:" + m_xAxisColorArray[i] + "\" >" + escapeXml(m_xAxisStringArray[i])
                        + "</svg:text>\n");
            }
            doc.append("        </svg:g>\n");
            doc.append("      </svg:g>\n");
            doc.append("    </svg:g>\n");
            // Divider on the right edge of column i.
            doc.append("    <svg:line x1=\"" + (150 + ((i + 1) * xScale)) + "\" y1=\"" + 0 + "\" x2=\""
                    + (150 + ((i + 1) * xScale)) + "\" y2=\"" + (200 + a_yCoordinateNumber)
                    + "\" style=\"fill:none; stroke:" + m_scaleLineColor + "; stroke-width:" + 3
                    + "\" />\n");
        }

        // y axis scale
        for (int i = 0; i < m_yAxisStringArray.length; i++) {
            String[] a_Array = CSVManager.decodeString(m_yAxisStringArray[i], "\n");
            // 660 puts the label near the middle of row i; multiline labels move up 5 units per
            // extra line per size step so the block stays centered.
            double y0 = 660 + ((a_Array.length - 1) * m_yAxisSizeArray[i] * 5.0) + (i * 1000);
            doc.append("    <svg:g transform=\"scale(1,1) translate(" + (100) + ", " + y0 + ") \">\n");
            doc.append("      <svg:g transform=\"scale(" + m_yAxisSizeArray[i] + ","
                    + (-m_yAxisSizeArray[i]) + ") translate(1, -1)\">\n");
            if (a_Array.length > 1) {
                doc.append("          <svg:text x=\"1\" y=\"1\" text-anchor=\"end\" " + "style=\"fill:"
                        + m_yAxisColorArray[i] + "\" >\n");
                doc.append("              <tspan x=\"1\" y=\"1\">" + escapeXml(a_Array[0]) + "</tspan>\n");
                for (int j = 1; j < a_Array.length; j++) {
                    // line height grows with the text size
                    double y = j * (m_yAxisSizeArray[i] / 9.0 + 12.0);
                    doc.append("              <tspan x=\"1\" y=\"" + y + "\">" + escapeXml(a_Array[j])
                            + "</tspan>\n");
                }
                doc.append("          </svg:text>\n");
            } else {
                doc.append("          <svg:text x=\"1\" y=\"1\" text-anchor=\"end\" " + "style=\"fill:"
                        + m_yAxisColorArray[i] + "\" >" + escapeXml(m_yAxisStringArray[i]) + "</svg:text>\n");
            }
            doc.append("      </svg:g>\n");
            doc.append("    </svg:g>\n");
            // Divider on the top edge of row i.
            doc.append("    <svg:line y1=\"" + (150 + ((i + 1) * yScale)) + "\" x1=\"" + 0 + "\" y2=\""
                    + (150 + ((i + 1) * yScale)) + "\" x2=\"" + (200 + a_xCoordinateNumber)
                    + "\" style=\"fill:none; stroke:" + m_scaleLineColor + "; stroke-width:" + 3
                    + "\" />\n");
        }

        // add the range data
        for (int i = 0; i < m_PlotDataArray.size(); i++) {
            QuadrantItemData aInfo = (QuadrantItemData) m_PlotDataArray.get(i);

            // The same cell to plot mapping as the quadrants, so plot data at (0, 0) starts at the
            // axis crossing.
            a_y = aInfo.m_y * len_y + 150.0;
            a_x = aInfo.m_x * len_x + 150.0;

            doc.append("    <svg:g transform=\"scale(1,1) translate(" + a_x + ", " + a_y + ") \">\n");
            doc.append("      <svg:g transform=\"scale(" + aInfo.m_size + ","
                    + (-aInfo.m_size) + ") translate(1, -1)\">\n");
            doc.append("        <svg:text x=\"0\" y=\"0\" text-anchor=\"start\" " + "style=\"fill:"
                    + aInfo.m_color + "\" >" + escapeXml(aInfo.m_text) + "</svg:text>\n");
            doc.append("      </svg:g>\n");
            doc.append("    </svg:g>\n");
        }

        doc.append("  </svg:g>\n" + "</svg:svg>\n");
    }

    /**
     * Returns null for null input; the callers then insert the text "null" into the SVG.
     */
    private static String escapeXml(String p_text) {
        if (p_text == null)
            return null;
        StringBuffer sb = new StringBuffer(p_text.length());
        for (int i = 0; i < p_text.length(); i++) {
            char c = p_text.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Backslash escapes quotes and backslashes so the text stays one JavaScript string literal in
     * the onclick handler.
     */
    private static String escapeJsString(String p_text) {
        if (p_text == null)
            return null;
        StringBuffer sb = new StringBuffer(p_text.length());
        for (int i = 0; i < p_text.length(); i++) {
            char c = p_text.charAt(i);
            if (c == '\\' || c == '"' || c == '\'')
                sb.append('\\');
            sb.append(c);
        }
        return sb.toString();
    }

    // --------------------
    // internal data class
    // --------------------
    private class QuadrantAreaData {
        int m_x;
        int m_y;
        String m_color;
        String m_id;

        public QuadrantAreaData(int p_x, int p_y, String p_color, String p_id) {
            // A missing color becomes "none", so the quadrant is drawn without a fill.
            if (p_color == null || p_color.length() == 0)
                p_color = "none";
            m_x = p_x;
            m_y = p_y;
            m_color = p_color;
            m_id = p_id;
        }
    }

    private class QuadrantItemData {
        double m_x;
        double m_y;
        double m_size;
        String m_text;
        String m_color;

        public QuadrantItemData(double p_x, double p_y, String p_text, double p_size,
                String p_color) {
            // A missing color becomes "none", so the text is drawn without a fill.
            if (p_color == null || p_color.length() == 0)
                p_color = "none";
            m_x = p_x;
            m_y = p_y;
            m_text = p_text;
            m_color = p_color;
            m_size = p_size;
        }
    }

}
