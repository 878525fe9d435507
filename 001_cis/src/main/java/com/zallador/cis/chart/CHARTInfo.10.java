package com.zallador.cis.chart;

import com.zallador.cis.util.StringMgmt;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class CHARTInfo {
  
  private ArrayList m_xScaleValues = new ArrayList (); 
  private ArrayList m_dataDescriptionArray = new ArrayList (); 
  private ChartDataArrayClass m_chartData = new ChartDataArrayClass ();  
  String m_chartValuePrintColor = "gray";

  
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
      DataValueClass dataValue = (DataValueClass) m_chartData.getData (0, x_axis);
      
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
      long ay = 1000 - (long) (1000 / sqarePerLine) * ((x_axis / sqarePerLine) + 1);
      long ax = 1000 / sqarePerLine * (x_axis % sqarePerLine);

      // The float division keeps the scale fractional; long division would give 0 for two or more
      // per line.
      svg.append ("  " + "<svg:g transform=\"translate(" + ax + "," + ay + ") scale(" + ((float) 1) / sqarePerLine + ")\">" + "\n");
      
      String lableVal = formatOutputValue (value, 2, desc.getFirstYAxis ());
      
      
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
      
      svg.append (buildMouseOverScript (desc.getDescription (), lableVal, m_chartValuePrintColor));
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
