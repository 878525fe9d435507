package com.zallador.cis.chart;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Vector;

public class CHARTInfo
{
  protected String    m_width = "100%";
  protected String    m_height = "100%";
  protected float     m_pixelFaktor = (float)0.264;
  protected boolean   m_setYMinDimension = false;
  protected boolean   m_setYMaxDimension = false;
  protected boolean   m_setYAxisScale = false;
  protected double    m_yMin = 0.0;
  protected double    m_yMax = 1000.0;
  /**
   * -1 means the digits are derived from the tick step in checkYAxisScale.
   */
  protected int       m_decimalDiggitsFirstScale = -1;
  /**
   * These are sentinels, so the first value checked replaces both the minimum and the maximum.
   */
  protected double    m_dataMax = Double.NEGATIVE_INFINITY;
  protected double    m_dataMin = Double.MAX_VALUE;
  /**
   * When set, this formatter takes precedence over the decimal-digit fields. It is called with
   * axis 1 or 2.
   */
  IChartOutputFormatter m_yAxisFormatter = null;
  
  protected boolean   m_setSecondYMinDimension = false;
  protected boolean   m_setSecondYMaxDimension = false;
  protected boolean   m_setSecondYAxisScale = false;
  protected int       m_decimalDiggitsSecondScale = -1;
  protected double    m_yMinSecond = 0.0;
  protected double    m_yMaxSecond = 1000.0;
  protected double    m_dataMaxSecond = Double.NEGATIVE_INFINITY;
  protected double    m_dataMinSecond = Double.MAX_VALUE;
  
  private ArrayList   m_xScaleValues = new ArrayList();
  double              m_xAxisWidth = 1000.0;
  
  private ArrayList       m_dataDescriptionArray  = new ArrayList();
  private StringBuffer    m_additionalRenderText  = new StringBuffer();
  
  double                  m_reportDataFontSizeX     = 3.0;
  double                  m_reportDataFontSizeY     = 3.0;
  int                     m_reportDataLegendPosition;
  double                  m_reportDataLegendWidth   = -1.0;
  private Vector          m_reportData    = new Vector ();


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


  private void addAdditonalText(final StringBuffer sb)
  {
    if (m_additionalRenderText.length() > 0)
      sb.append(m_additionalRenderText);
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
}
