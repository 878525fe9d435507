package com.zallador.cis.print.fop;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.server.util.ObjectAccessUtil;

import org.xml.sax.AttributeList;

/**
 * This works like ROWTABLE2Handler, but the nested table's rows come from an array in the data
 * object that gridprop names.
 */
public class ROWTABLEAREA2Handler implements IFOPTag2Handler, IRepeatArrayPropertyProvider 
{  
  String  m_columnwidths;
  String  m_gridProp;
  String  m_style;
  
  /** returns the full tag name to which the array is defined.
   * Example:
   * If the gridprop attribute in the mapping document is set 
   * to ExampleGrid, this method returns "ExampleGrid.allItems"
	 * @return A string an array resppresentation in an data object
	 */
  public String getArrayProperty()
  {
    try {
      // For example, gridprop "ExampleGrid" yields "ExampleGrid.allItems". If readAttributes has
      // not run or gridprop is missing, this yields "null.allItems".
      return(m_gridProp + ".allItems");
    }
    catch (ROWTABLEAREA2HandlerException e) {
      // Exception factory
      return(null);
    }
}
  /**
	 * Generate the XML for the start tag of the referenced XML element.
   * @wm.label generateXMLForStartTag
* @wm.input-map wm.in.tag = %0
*               wm.in.attributes = %1
*               wm.in.data = %2
* @wm.output-map wm.out.xml = %0
    * @return the XML for the start tag of the referenced XML element or null 
	 */
  public String generateXMLForStartTag(/**
* @wm.param wm.in.mode = in
* @wm.param wm.in.sig = "Ljava/lang/String;"
      * @wm.label tag 
*/
     String                         tag,
    /**
* @wm.param wm.in.mode = in
* @wm.param wm.in.sig = "Lorg/xml/sax/AttributeList;"
      * @wm.label attributes
*/
     org.xml.sax.AttributeList      attributes,
    /**
* @wm.param wm.in.mode = in
* @wm.param wm.in.sig = "Ljava/lang/Object;"
      * @wm.label data 
*/
     Object                           obj)
  {
    try {
      // With a null protocol, the grid-existence check below is skipped, and with a null style
      // the default style properties are used.
      return generateXMLForStartTag(tag, attributes, obj, null, null);
	  }
    catch (ROWTABLEAREA2HandlerException e) {
      // Exception factory
      return(null);
    }
}  

  /** Generates the XML for the Start element tag including the attributes and 
   * the entry tag for a table .                      
   * @param tag Represents the Tag Name.
   * @param attributes Represents the attribute list
   * @param dataObject The dataObject which should be used with this export
   * @param proto The current protocol
   * @param style The {@link FOP2Style} instance which is used to generate the XML
   * @return the XLM for the table-row tag
   */  
  public String generateXMLForStartTag (String            tag,
                                        AttributeList     attributes, 
                                        Object            dataObject, 
                                        ProtocolItem      proto,
                                        FOP2Style         style)                                   
  {                                      
    StringBuffer  sb;
    String [] sColumnWidths;
    
    sb = new StringBuffer();   
    
    // Read the attribute list
    readAttributes(attributes);

    if (proto != null) {
      fillProtocol(proto);
    }
    
    BuildFOPStyleProperties properties;
    if (m_style != null && style != null) {
      if (style.isDefinedStyle(m_style)) {
        properties = new BuildFOPStyleProperties(attributes, style, m_style);
        properties.setStyleTypes(FOP2Style.ALLSTYLE);
      }
      else {
        if (proto.isAdminLayoutWarnings()) {
          proto.addMessage4Problem(Protocol.CIS_FOP_VALUE, 
                                   "Property STYLENAME '" + m_style + "' not found");
        }
        else {
          proto.addMessage(new Message(Message.TYPE_ERROR,
                                       "Attribute STYLENAME '" + m_style + "' not found"));
        }
        properties = new BuildFOPStyleProperties(attributes);
      }
    }
    else {
      properties = new BuildFOPStyleProperties(attributes);
    }
    //Now test, if the grid exists
    if (proto != null && ObjectAccessUtil.getPropertyValue(dataObject, m_gridProp, false) == null) {
      proto.addMessage(new Message(Message.TYPE_WARNING,
                                   "Property " + m_gridProp + " does not exist data object class"));
    }

    sColumnWidths = CSVManager.decodeString(m_columnwidths);
    
    //Generate row container
    sb.append("<fo:table-row>\n");                 
    sb.append("<fo:table-cell>\n");               
    sb.append("<fo:block" + properties.getStyleAttributes() + ">");
                       
    //Generate the table
    sb.append("<fo:table table-layout=\"fixed\">\n");   
    
    // Calculates the columns
    for (int j = 0; j < sColumnWidths.length; j++) { 
      sb.append("<fo:table-column column-number=\"" + (j + 1) + 
                                  "\" column-width=\"" + sColumnWidths[j] + "\"/>\n");
    }                      
    
    // The rows repeated per array item go into this table body, which the end tag closes.
    sb.append("<fo:table-body>\n");
    return(sb.toString());
  }

  /**
	 * Generate the XML for the end tag of the referenced XML element.
   * @wm.label generateXMLForEndTag
* @wm.input-map wm.in.tag = %0
*               wm.in.data = %1
* @wm.output-map wm.out.xml = %0
    * @return the XML for the end tag of the referenced XML element or null 
	 */
  public String generateXMLForEndTag(/**
* @wm.param wm.in.mode = in
* @wm.param wm.in.sig = "Ljava/lang/String;"
      * @wm.label tag 
*/
     String                         tag,
    /**
* @wm.param wm.in.mode = in
* @wm.param wm.in.sig = "Ljava/lang/Object;"
      * @wm.label data 
*/
     Object                           obj)
  {
    try {
      StringBuffer sb = new StringBuffer();
      //The end tag of the table
      sb.append("</fo:table-body>\n");
      sb.append("</fo:table>\n");                    
      sb.append("</fo:block>");
      //The end of the table-row
      sb.append("</fo:table-cell>\n");    
      sb.append("</fo:table-row>\n");                            
      
      return(sb.toString());
	  }
    catch (ROWTABLEAREA2HandlerException e) {
      // Exception factory
      return(null);
    }
}  
  /**Reads the attributes from the XML attribute list. 
   * 
   * @param attributes Represents the attribute list
   */                                   
  private void readAttributes (AttributeList attributes) 
  {                            
    try {
      m_columnwidths = attributes.getValue("columnwidths");
      m_gridProp = attributes.getValue("gridprop");
      m_style = attributes.getValue("stylename");
    }
    catch (ROWTABLEAREA2HandlerException e) {
      /* Exception factory */
    }
  }                             
  
  private void fillProtocol(ProtocolItem proto)
  {
    // Every attribute is trimmed, and a blank value is turned into null before it is checked, so
    // whitespace-only values count as missing.
    try {
      //Read the mandatory attribute. If the attribute is not set, a default width is used
      if (m_columnwidths != null) {
        m_columnwidths = m_columnwidths.trim();
        if (m_columnwidths.equals("") == true) {
          m_columnwidths = null;
        }
      }
      if (m_columnwidths == null) {
        if (proto.isAdminLayoutWarnings() == true) {
          proto.addMessage4Problem(Protocol.CIS_FOP_PROPERTY, 
                                   "Property COLUMNSWIDTH is not set");
        }
        else {
          proto.addMessage(new Message(Message.TYPE_ERROR, 
                                       "The attribute COLUMNSWIDTH must be set."));
        }
        // The table still renders with one 10cm column after a missing width list is reported.
        m_columnwidths = "10cm";
      }

      if (m_gridProp != null) {
        m_gridProp = m_gridProp.trim();
        if (m_gridProp.equals("") == true) {
          m_gridProp = null;
        }
      }
      // No default exists for gridprop. The value stays null and is still used in getArrayProperty
      // and in the data object lookup.
      if (m_gridProp == null) {
        if (proto.isAdminLayoutWarnings() == true) {
          proto.addMessage4Problem(Protocol.CIS_FOP_PROPERTY, 
                                   "Property GRIDPROP is not set");
        }
        else {
          proto.addMessage(new Message(Message.TYPE_ERROR, 
                                       "The attribute GRIDPROP must be set."));
        }
      }
      else {
        // A grid property is registered with the protocol only when it is non-blank.
        proto.addProperty(m_gridProp, "GRIDCollection");
      }
      
      if (m_style != null) {
        m_style = m_style.trim();
        if (m_style.length() == 0) {
          m_style = null;
        }
      }
      
      if (m_style != null) {
        proto.addMessage(new Message(Message.TYPE_INFO, 
                                     "Style '" + m_style + "' should be used."));
      }
    }
    catch (ROWTABLEAREA2HandlerException e) {
      /* Exception factory */
    }
  }
}
