package com.zallador.cis.chart;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.util.UniqueIdMgmt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.apache.batik.transcoder.Transcoder;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.batik.transcoder.image.TIFFTranscoder;

/**
 * Holds the data and layout settings for one chart. The getSVG methods render them into an SVG
 * string, and the transform methods turn such a string into image bytes with Batik. The lists are
 * plain ArrayLists, so an instance must not be filled from several threads at once.
 */
public class CHARTInfo extends java.lang.Object
{
    /**
     * Width and height are handed to SVG2MAPTranslator when hotspot maps are built.
     */
    protected String                     m_width         = "100%";                                       // Width of Chart in SVG resolution
    protected String                     m_height        = "100%";                                       // Height of Chart in SVG resolution
    /**
     * Passed to SVG2MAPTranslator to convert pixel positions into SVG units for the hotspot map.
     */
    protected float                      m_pixelFaktor   = 0.264F;                                       // Factor for transforming pixels into SVG units
    protected boolean                    m_hasSecondYAxis          = false;                               // set to true if second scale data should be rendered
    protected boolean                    m_setSecondYAxisScale     = false;                               // set to true if scale values for the second y axis were added
    protected ArrayList                  m_yScaleValuesSecond      = new ArrayList();                      // second scale value array
    boolean                              m_drawYAxisScaleLinesSecond = true;                               // draw scale lines for second scale on x axes
    protected String                     m_xValuesDefaultColor       = "black";                            // Standard color for values of x axes

    private ArrayList                    m_xScaleValues            = new ArrayList();                      // array for definition of x axis
    double                               m_rotateXAxisScale        = 0.0;                                  // rotation of the x axis scale text in degrees
    double                               m_xAxisScaleHeight;                                               // height of the x axis scale text

    private ArrayList                    m_dataDescriptionArray    = new ArrayList();                      // Array for data Series names
    private ChartDataArrayClass          m_chartData               = new ChartDataArrayClass();            // Array for data values
    
    protected String                     m_legendPosition  = "top";                                        // set position of legend, Values TOP, BOTTOM, LEFT, RIGHT
    protected boolean                    m_legendPrint     = false;                                        // default no legend boxes should be printet
   
   // layout options for multiline legend box
    double                               m_legendDataSize = 4.0;                                          // font size in pixel   
    /**
     * Only 0, 1 and 2 have a meaning, but arrangeLegendData stores any int without checking.
     */
    int                                  m_arrangeLegendData = 2;                                         // 0=vertikal, 1=horizontal, 2=smart

    /**
     * Stored in radians; 30 degrees is about 0.5236. set3DAngle converts from degrees.
     */
    private double                       m_3DViewAngle = 30.0 * Math.PI / 180.0;                          // View angle for 3D view
    private double                       m_set3DBarWidth = 0.5;                                           // relative width of 3D bar distance between bars = 1 - width
    private double                       m_3DSpaceBesideChartRight = (double) 0;                          // space right beside the 3D chart

    protected double                     m_lineWidth   = 3.0;                                             // Line Width
    protected double                     m_pointRadius = 10.0;                                            // Point Radius size
   
    String                               m_chartValuePrintColor = "gray";                                // Color for values of data printing
    double                               m_chartValueFontsize = 3.0;                                     // standard font size for values
    
    boolean                              m_printReportData = false;                                      // switch for printing the report data
    double                               m_reportDataFontSizeX = 3.0;                                    // standard font size for reportlist in x axis
    double                               m_reportDataFontSizeY = 3.0;                                    // standard font size for reportlist in y axis
    int                                  m_reportDataOutputPosition;                                     // position of the reportcontrol 0 = bottom, 1 = rigth
    int                                  m_reportDataLegendPosition;                                     // position of the datalegend 0 = none, 1 = left, 2 = rigth
    /**
     * -1.0 means the width is computed automatically.
     */
    double                               m_reportDataLegendWidth = -1.0;                                 // width of the datalegend

    boolean                              m_printTitle = false;                                           // print a chart title top of the chart
    String                               m_chartTitle = "";                                              // Title for chart
    double                               m_chartTitleFontSize = 4.0;                                     // font size fo the chart title
    int                                  m_chartTitleAlign = 0;                                          // 0: left; 1: center; 2: right
    String                               m_chartTitleColor = "#000000";                                  // color of the title font   

    private ArrayList                    m_referencelLineHorizontalArray = new ArrayList();              // ArrayList with horizontal reference lines within a chart
    private ArrayList                    m_referencelLineVerticalArray = new ArrayList();                // ArrayList with vertical reference lines within a chart
    private ArrayList                    m_referencelLineLegendTopArray = new ArrayList();               // ArrayList with reference lines within a top legend
    private ArrayList                    m_referencelLineLegendBottomArray = new ArrayList();            // ArrayList with reference lines within a bottom legend

    /**
     * Name of the last image put into the session buffer, kept so the next hotspot rendering can
     * remove it.
     */
    private String                       m_jpegSessionBufferName = "";                                   // Name of a JPEG in the session buffer connected to the map

   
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
            DataValueClass dataValue = getDataDescription(dataDescription);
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
            DataValueClass dataValue = getDataDescription(dataDescription);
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
        // against the defined scale values or descriptions here; both go to m_chartData as given.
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
     * @param paramArrangeLegendData 0: Print data description vertical, 1: Print data description horizontal, 2 Find the best.
     */
    public void arrangeLegendData(int paramArrangeLegendData)
    {
        try
        {
            m_arrangeLegendData = paramArrangeLegendData;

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
}
