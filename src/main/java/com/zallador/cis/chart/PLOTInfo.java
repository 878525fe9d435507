/*
 * Builds an SVG plot of lines, filled areas and points as markup text, on top of the chart
 * settings and helpers inherited from CHARTInfo. The add methods collect scale ticks and data
 * records and widen the running x range as values arrive, and clearPlotData resets all of that.
 * getPlot first fills in axis ticks, then writes the frame, axes and ticks, then every data
 * record, then closes the groups, and then hands the buffer to createSVGChart. Data coordinates
 * are mapped into a 1250 by 1250 view box in which the plot area runs from 150 to 1150 on both
 * axes.
 */
package com.zallador.cis.chart;

import com.zallador.cis.util.StringMgmt;

import java.util.Vector;

public class PLOTInfo extends CHARTInfo {

  /**
   * Tick entries for the x axis, drawn in insertion order; if still empty at render time,
   * checkXAxisScale fills it.
   */
  private Vector  m_xScale = new Vector();
  private Vector  m_yScale = new Vector();
  /**
   * Data records of PlotData type, rendered in insertion order, so later records are painted over
   * earlier ones.
   */
  private Vector  m_PlotDataArray = new Vector();

  /**
   * Running x range that calculateXValue maps onto the 1000 unit plot width.
   */
  private int     m_xMax;
  private int     m_xMin;

  private boolean m_setXMinDimension;
  private boolean m_setXMaxDimension;
  /**
   * Set by every addPlotXScale call, including the ones checkXAxisScale makes, so ticks are
   * generated at most once until clearPlotData runs.
   */
  private boolean m_setXAxisScale;

  /**
   * Type codes read by createPlotData; a record with any other type is skipped without output.
   */
  public static final int PLOTLINE = 101;
  public static final int PLOTAREA = 102;
  public static final int PLOTPOINT = 103;

  public PLOTInfo()
  {
    super();
    clearPlotData();
  }

  public PLOTInfo(String  name, String  lang)
  {
    super(name, lang);
    clearPlotData();
  }
  public void clearPlotData()
  {
    try
    {
      m_xScale.clear();
      m_yScale.clear();
      m_PlotDataArray.clear();
      // The range starts inverted, at MAX_VALUE and MIN_VALUE, so the first x passed to
      // checkXValue becomes both the minimum and the maximum.
      m_xMin = Integer.MAX_VALUE;
      m_xMax = Integer.MIN_VALUE;
      m_setXMinDimension = false;
      m_setXMaxDimension = false;
      m_setXAxisScale = false;
    } catch(PLOTInfoIOException e) { }
  }

  public void addPlotXScale(long pos, String outputText, String color)
  {
    try
    {
      PlotScaleData scaleData = new PlotScaleData(pos, outputText, color);
      m_xScale.add(scaleData);
      m_setXAxisScale = true;
    } catch(PLOTInfoIOException e) { }
  }

  public void addPlotYScale(double pos, String outputText,  String color)
  {
    try
    {
      PlotScaleData scaleData = new PlotScaleData(pos, outputText, color);
      m_yScale.add(scaleData);
    } catch(PLOTInfoIOException e) { }
  }

  public void addPlotData(int x, double y, int type, String color)
  {
    try
    {
      // A single point is stored with both second coordinates at zero; only the first pair is used
      // by createPlotPoint.
      PlotData plotData = new PlotData(x, y, 0, 0, type, color);
      m_PlotDataArray.add(plotData);

      if(!m_setXMinDimension)
        checkXValue(x);
      if(!m_setYMinDimension)
        checkMinMaxDataValue(y);
    } catch(PLOTInfoIOException e) { }
  }

  public void addPlotData(int x1, double y1, int x2, double y2, int type, String color)
  {
    PlotData plotData = new PlotData(x1, y1, x2, y2, type, color);
    m_PlotDataArray.add(plotData);

    // Both ends of a segment widen the ranges, so lines and areas fit inside the axes.
    if(!m_setXMinDimension)
    {
      checkXValue(x1);
      checkXValue(x2);
    }
    if(!m_setYMinDimension)
    {
      checkMinMaxDataValue(y1);
      checkMinMaxDataValue(y2);
    }
  }

  /**
   * Returns null when rendering throws PLOTInfoIOException.
   */
  public String getPlot()
  {
    try
    {
      StringBuffer strBuf = new StringBuffer();
      createPlot(strBuf);
      createSVGChart(strBuf);
      return strBuf.toString();
    } catch(PLOTInfoIOException e) {
      return null;
    }
  }

  private void checkXValue(int xValue)
  {
    // The two bounds are checked on separate flags so that each can be held fixed on its own.
    if(!m_setXMaxDimension)
      if(m_xMax < xValue)
        m_xMax = xValue;
    if(!m_setXMinDimension)
      if(m_xMin > xValue)
        m_xMin = xValue;
  }

  protected void checkXAxisScale()
  {
    if(!m_setXAxisScale)
    {
      // The tick step comes from calculateExponent of the larger absolute bound and is halved when
      // it would give fewer than three steps. For example, with xMin 0, xMax 250 and a step of
      // 100, delta is 2.5, the step becomes 50, and ticks are added at 200, 150, 100 and 50, then
      // at 250 and 0.
      double found = calculateExponent(Math.max(Math.abs(m_xMax), Math.abs(m_xMin)));
      double delta = (m_xMax-m_xMin) / found;
      if(delta < 3)
        found /= 2;
      long start = m_xMax - Math.round(found);
      while(start > m_xMin)
      {
        addPlotXScale(start, start + "", m_xAxisColor);
        start -= Math.round(found);
      }
      // The two range ends are added after the loop, so both are always labelled even when they do
      // not fall on a step.
      addPlotXScale(m_xMax, m_xMax + "", m_xAxisColor);
      addPlotXScale(m_xMin, m_xMin + "", m_xAxisColor);
    }
  }

  protected double calculateXValue(double xValue, double max)
  {
    try
    {
      // Linear mapping of xMin..xMax onto 0..max. With xMin 0, xMax 200 and max 1000, the value 50
      // gives 1000 * 50 / 200 = 250. The subtraction is done in double, so the division is not
      // truncated.
      return max * ((xValue-m_xMin) / (m_xMax-m_xMin));
    } catch(PLOTInfoIOException e) { return 0;}
  }

  // Checks that a point lies inside the drawable plot area.
  private boolean checkValues(double x, double y)
  {
    try
    {
      if((x < 150) || (x > 1150))
        return false;
      if((y < 150) || (y > 1150))
        return false;
      return true;
    } catch(PLOTInfoIOException e) { return false;}
  }

  /**
   * Both end points must lie in the plot area; if either lies outside, the whole segment or area
   * is dropped rather than clipped.
   */
  private boolean checkValues(double x1, double y1, double x2, double y2)
  {
    try
    {
      if(checkValues(x1, y1) == true)
        return checkValues(x2, y2);
      else
        return false;
    } catch(PLOTInfoIOException e) { return false;}
  }
  private void createPlot(StringBuffer buf)
  {
    try
    {
      // The axis scales have to be filled before createPlotBody reads them; body, data and end are
      // written in that order because the end closes the group the body leaves open.
      checkYAxisScale();
      checkXAxisScale();

      createPlotBody(buf);
      createPlotData(buf);
      createPlotBodyEnd(buf);
    } catch(PLOTInfoIOException e) { }
  }

  private void createPlotBody(StringBuffer buf)
  {
    int max = 1250;
    int yMax = max;
    int offsetX = 1;
    // The group opened below flips y with scale(1,-1) and shifts by the view box height, so y
    // grows upward from the bottom edge; text inside it is scaled by a negative y factor to stand
    // upright again.
    int offsetY = -max;

    buf.append("<svg:svg width=\"" + m_width + "\" height=\"" + m_height + "\" viewBox=\"0 0 " + max + " " + yMax + "\" preserveAspectRatio=\"none\" onload=\"initChart(evt)\">\n");
    addJavaScriptForValue(buf);
    buf.append("  <svg:g>\n");
    buf.append("    <svg:rect x=\"0\" y=\"0\" width=\"" + max + "\" height=\"" + yMax + "\" style=\"fill:none; stroke:black; stroke-width:1\" />\n");
    buf.append("    <svg:rect x=\"2\" y=\"2\" width=\"" + (max-4) + "\" height=\"" + (yMax-4) + "\" style=\"fill:none; stroke:white; stroke-width:1\" />\n");
    buf.append("    <svg:rect x=\"4\" y=\"4\" width=\"" + (max-8) + "\" height=\"" + (yMax-8) + "\" style=\"fill:" + m_backgroundColor + "; stroke:black; stroke-width:1\" />\n");
    setBackground(buf, 6, 6, max-12, yMax-12);
    buf.append("  </svg:g>\n");
    buf.append("  <svg:g transform=\"scale(1,-1) translate(" + offsetX + "," + offsetY + ")\">\n");
    // Empty text element inside groups with fixed ids ChartColorID and ChartValueID, which markup
    // elsewhere can address by id.
    buf.append("    <svg:g transform=\"scale(1,1) translate(500,1312)\">\n");
    buf.append("      <svg:g id=\"ChartColorID\"  fill=\"blue\" transform=\"scale(3,-3) translate(1, -1)\">\n");
    buf.append("          <svg:text id=\"ChartValueID\" x=\"40\" y=\"35\" > </svg:text>\n");
    buf.append("      </svg:g>\n");
    buf.append("    </svg:g>\n");

    // An axis title is written only when both its text and its color are non-empty.
    if(!m_xDescription.getDescription().equals("") && !m_xDescription.getColor().equals(""))
    {
      buf.append("    <svg:g transform=\"scale(1,1) translate(650, 25)\">\n");
      buf.append("      <svg:g transform=\"scale(" + m_xDescription.getFontSize() + "," + -m_xDescription.getFontSize() + ") translate(1, -1)\">\n");
      buf.append("        <svg:g fill=\"" + m_xDescription.getColor() + "\" >\n");
      buf.append("        <svg:text x=\"1\" y=\"1\" text-anchor=\"middle\" >" + m_xDescription.getDescription() + "</svg:text>\n");
      buf.append("        </svg:g>\n");
      buf.append("      </svg:g>\n");
      buf.append("    </svg:g>\n");
    }

    if(!m_yDescription.getDescription().equals("") && !m_yDescription.getColor().equals(""))
    {
      buf.append("    <svg:g transform=\"scale(1,1) translate(50, 700)\">\n");
      buf.append("      <svg:g transform=\"rotate(90) scale(" + m_yDescription.getFontSize() + "," + -m_yDescription.getFontSize() + ") translate(1, -1)\">\n");
      buf.append("        <svg:text x=\"1\" y=\"1\" text-anchor=\"middle\" style=\"fill:" + m_yDescription.getColor() + "\" >" + m_yDescription.getDescription() + "</svg:text>\n");
      buf.append("      </svg:g>\n");
      buf.append("    </svg:g>\n");
    }

    // The axes cross at (150,150), matching the +150 offset that every data coordinate receives.
    buf.append("    <svg:line x1=\"" + 148 + "\" y1=\"" + 150 + "\" x2=\"" + 1200 + "\" y2=\"" + 150 + "\" style=\"fill:none; stroke:" + m_xAxisColor + "; stroke-width:4\" />\n");
    buf.append("    <svg:line x1=\"" + 150 + "\" y1=\"" + 150 + "\" x2=\"" + 150 + "\" y2=\"" + 1225 + "\" style=\"fill:none; stroke:" + m_yAxisColor + "; stroke-width:4\" />\n");
    for(int i=0;i<m_xScale.size();i++)
    {
      PlotScaleData scaleData = (PlotScaleData)m_xScale.get(i);
      double xPos = calculateXValue(scaleData.m_pos, 1000);
      // Ticks mapped to 1100 or beyond are not drawn; labels sit at y 100, below the x axis, and
      // each tick also gets a vertical grid line.
      if(xPos < 1100)
      {
        buf.append("    <svg:g transform=\"scale(1,1) translate(" + (150+xPos) + ", 100)\">\n");
        buf.append("      <svg:g transform=\"scale(" + m_xAxisScaleFontSizeX + "," + -m_xAxisScaleFontSizeY + ") translate(1, -1)\">\n");
        buf.append("        <svg:text x=\"1\" y=\"1\" text-anchor=\"middle\" style=\"fill:" + scaleData.m_color + "\" >" + scaleData.m_outputString + "</svg:text>\n");
        buf.append("      </svg:g>\n");
        buf.append("    </svg:g>\n");
        buf.append("    <svg:line x1=\"" + (150+xPos) + "\" y1=\"" + 150 + "\" x2=\"" + (150+xPos) + "\" y2=\"" + 1225 + "\" style=\"fill:none; stroke:" + scaleData.m_color + "; stroke-width:" + 1 + "\" />\n");
      }
    }
    // Explicit y ticks take priority; the inherited m_yScaleValues list is used only when none
    // were added.
    if(m_yScale.size() > 0)
    {
      for(int i=0;i<m_yScale.size();i++)
      {
        PlotScaleData scaleData = (PlotScaleData)m_yScale.get(i);
        double yPos = calculateYValue(scaleData.m_pos, 1000);
        if(yPos < 1100)
        {
          buf.append("    <svg:g transform=\"scale(1,1) translate(" + 135 + ", " + (150+yPos) + ") \">\n");
          buf.append("      <svg:g transform=\"scale(" + m_yAxisScaleFontSize + "," + -m_yAxisScaleFontSize + ") translate(1, -1)\">\n");
          buf.append("        <svg:text x=\"1\" y=\"1\" text-anchor=\"end\" style=\"fill:" + scaleData.m_color + "\" >" + scaleData.m_outputString + "</svg:text>\n");
          buf.append("      </svg:g>\n");
          buf.append("    </svg:g>\n");
          buf.append("    <svg:line y1=\"" + (150+yPos) + "\" x1=\"" + 150 + "\" y2=\"" + (150+yPos) + "\" x2=\"" + 1200 + "\" style=\"fill:none; stroke:" + scaleData.m_color + "; stroke-width:" + 1 + "\" />\n");
        }
      }
    }
    else
    {
      for(int i=0;i<m_yScaleValues.size();i++)
      {
        DataValueClass xValue = (DataValueClass)m_yScaleValues.get(i);
        double   mulFactor = xValue.getValue();
        String    txt = mulFactor + "";
        // A trailing ".0" is cut only when the magnitude exceeds 1 or the value is zero, so 5.0
        // prints as "5" and 0.0 as "0", while 1.0 and 0.5 print unchanged.
        if((Math.abs(mulFactor) > 1 || mulFactor == 0) && txt.endsWith(".0"))
          txt = txt.substring(0, txt.length()-2);
        double    yPos = 150 + calculateYValue(mulFactor, 1000);
        buf.append("    <svg:g transform=\"scale(1,1) translate(" + 135 + ", " + yPos + ") \">\n");
        buf.append("      <svg:g transform=\"scale(" + m_yAxisScaleFontSize + "," + -m_yAxisScaleFontSize + ") translate(1, -1)\">\n");
        buf.append("        <svg:text x=\"1\" y=\"1\" text-anchor=\"end\" style=\"fill:" + xValue.getColor() + "\" >" + txt + "</svg:text>\n");
        buf.append("      </svg:g>\n");
        buf.append("    </svg:g>\n");
        // The grid line depends on m_yScaleColor being non-empty but is stroked in the value's own
        // color.
        if(!m_yScaleColor.equals(""))
          buf.append("    <svg:line y1=\"" + yPos + "\" x1=\"" + 150 + "\" y2=\"" + yPos + "\" x2=\"" + 1200 + "\" style=\"fill:none; stroke:" + xValue.getColor() + "; stroke-width:" + 1 + "\" />\n");
      }
    }
  }

  private void createPlotBodyEnd(StringBuffer buf)
  {
    try
    {
      // Closes the flipped group opened in createPlotBody and then the svg root.
      buf.append("  </svg:g>\n</svg:svg>\n");
    } catch(PLOTInfoIOException e) { }
  }

  private void createPlotData(StringBuffer buf)
  {
    try
    {
      for(int i=0;i<m_PlotDataArray.size();i++)
      {
        PlotData plotData = (PlotData)m_PlotDataArray.get(i);
        switch(plotData.m_type)
        {
          case PLOTLINE: createPlotLine(buf, plotData);  break;
          case PLOTAREA: createPlotArea(buf, plotData);  break;
          case PLOTPOINT: createPlotPoint(buf, plotData); break;
        }
      }
    } catch(PLOTInfoIOException e) { }
  }

  private void createPlotLine(StringBuffer buf, PlotData plotData)
  {
    double x1 = calculateXValue(plotData.m_x1, 1000) + 150;
    double x2 = calculateXValue(plotData.m_x2, 1000) + 150;
    double y1 = calculateYValue(plotData.m_y1, 1000) + 150;
    double y2 = calculateYValue(plotData.m_y2, 1000) + 150;

    if(checkValues(x1, y1, x2, y2) == true)
      buf.append("        <svg:line x1=\"" + x1 + "\" y1=\"" + y1 + "\"  x2=\"" + x2 + "\" y2=\"" + y2 + "\" stroke=\"" + plotData.m_color + "\" stroke-width=\"" + m_lineWidth + "\" />\n");
  }

  private void createPlotArea(StringBuffer buf, PlotData plotData)
  {
    double x1 = calculateXValue(plotData.m_x1, 1000) + 150;
    double x2 = calculateXValue(plotData.m_x2, 1000) + 150;
    double y1 = calculateYValue(plotData.m_y1, 1000) + 150;
    double y2 = calculateYValue(plotData.m_y2, 1000) + 150;

    if(checkValues(x1, y1, x2, y2) == true)
    {
      buf.append("    <svg:polygon fill=\"" + plotData.m_color + "\" stroke=\"none\" stroke-width=\"0\" ");
      // The polygon runs from both data points straight down to the x axis at y 150, filling the
      // region beneath the segment.
      buf.append("points=\"" + x1 + "," + y1 + " " + x2 + "," + y2 + " " + x2 + ",150 " + x1 + ",150 \" ");
      buf.append(" />\n");
    }
  }
  private void createPlotPoint(StringBuffer buf, PlotData plotData)
  {
    double x = calculateXValue(plotData.m_x1, 1000) + 150;
    double y = calculateYValue(plotData.m_y1, 1000) + 150;

    if(checkValues(x, y) == true)
    {
      buf.append("        <svg:g fill=\"none\" pointer-events=\"visible\">\n");
      // The radius m_pointRadius is used in view box units, as is the line width.
      buf.append("          <svg:circle cx=\"" + x + "\" cy=\"" + y + "\" r=\"" + m_pointRadius + "\" fill=\"" + plotData.m_color + "\" ");
      buf.append("          />\n");
      buf.append("        </svg:g>\n");
    }
  }

  private class PlotScaleData
  {
    public double  m_pos;
    public String  m_outputString;
    public String  m_color;

    PlotScaleData(double pos, String outputText, String color)
    {
      // A null or empty color becomes "none", so the style attributes never receive an empty
      // value.
      if((color == null) || "".equals(color))
        color = "none";
      m_pos = pos;
      // Label text is passed through StringMgmt.convertStringToProperXML before it is placed
      // between text tags.
      m_outputString = StringMgmt.convertStringToProperXML(outputText);
      m_color = color;
    }
  }
  /**
   * Plain record of one data item; for points only m_x1 and m_y1 are used, and x values stay int
   * while y values are double.
   */
  private class PlotData
    {
      public int    m_x1;
      public int    m_x2;
      public double  m_y1;
      public double  m_y2;
      public String m_color;
      public int    m_type;

      PlotData(int x1, double y1, int x2, double y2, int type, String color)
      {
        if((color == null) || "".equals(color))
          color = "none";
        m_x1 = x1;
        m_y1 = y1;
        m_x2 = x2;
        m_y2 = y2;
        m_type = type;
        m_color = color;
      }
    }
}
