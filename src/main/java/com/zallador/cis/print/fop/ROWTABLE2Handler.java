package com.zallador.cis.print.fop;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * Emits an XSL-FO table row whose single cell holds a nested fixed-layout table. The start tag
 * leaves the table body open, and generateXMLForEndTag closes it.
 */
public class ROWTABLE2Handler implements IFOPTag2Handler 
{  
  String  m_columnwidths;
  String  m_style;
  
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
      // This passes no protocol and no style. With no protocol, fillProtocol is skipped, so blank
      // attributes are not normalized and the default column width is never applied.
      return generateXMLForStartTag(tag, attributes, obj, null, null);
	  }
    catch (ROWTABLE2HandlerException e) {
      // Exception factory
      return(null);
    }
}
  /** Generates the XML for the Start element tag including the attributes and   
   * the entry tag for a table 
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
    StringBuffer sb = new StringBuffer();
    // The attribute fields are overwritten on every call, so an instance carries state from the
    // last tag it handled.
    readAttributes(attributes);

    if (proto != null) {
      // Normalization lives inside fillProtocol. Only when a protocol is present is an empty width
      // list replaced by "10cm" and a blank style name turned into null.
      fillProtocol(proto);
    }
    
    BuildFOPStyleProperties properties;
    if (m_style != null && style != null) {
      // The style is looked up only when a style name is set and a style instance is given.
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
        // An unknown style name is reported and then ignored, and only the element's own
        // attributes are used.
        properties = new BuildFOPStyleProperties(attributes);
      }
    }
    else {
      properties = new BuildFOPStyleProperties(attributes);
    }
    
    // Each decoded entry becomes one fo:table-column. For example, "3cm,5cm" gives column-number 1
    // width 3cm and column-number 2 width 5cm.
    String [] sColumnWidths = CSVManager.decodeString(m_columnwidths);
    
    //Generate row container
    sb.append("<fo:table-row>\n");                 
    sb.append("<fo:table-cell>");                                    
    sb.append("<fo:block" + properties.getStyleAttributes() + ">");
                          
    //Generate the table
    sb.append("<fo:table table-layout=\"fixed\">\n");                
    // Calculates the columns
    for (int j = 0; j < sColumnWidths.length; j++) {            
      // Column numbers are 1-based, as XSL-FO expects.
      sb.append("<fo:table-column column-number=\"" + (j + 1) + "\" column-width=\"" + sColumnWidths[j] + "\"/>\n");
    }    
    // The start of the table body  
    sb.append("<fo:table-body>\n");                            
    
    // The output is left open at fo:table-body. Rows added between the start and end tags go into
    // this nested table.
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
    // These closing tags must mirror the start tag in reverse order: body, table, block, cell,
    // row.
    try {
      StringBuffer sb = new StringBuffer();

      //The end tag of the table
      sb.append("</fo:table-body>\n");               
      //The end tag
      sb.append("</fo:table>\n");                    
      sb.append("</fo:block>");
      //The end of the table-row
      sb.append("</fo:table-cell>\n");    
      sb.append("</fo:table-row>\n");   
                         
      return(sb.toString());
	  }
    catch (ROWTABLE2HandlerException e) {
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
      // A missing attribute yields null from AttributeList.getValue.
      m_columnwidths = attributes.getValue("columnwidths");
      m_style = attributes.getValue("stylename");
    }
    catch (ROWTABLE2HandlerException e) {
    }
  }                             
  
  private void fillProtocol(ProtocolItem proto)
  {
    if (m_columnwidths != null) {                          
      m_columnwidths = m_columnwidths.trim();
      // A width list made only of blanks is treated the same as a missing one.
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
        proto.addMessage(new Message(Message.TYPE_ERROR, "The attribute COLUMNSWIDTH must be set."));
      }
      // Once the problem is reported, a single 10cm column is used so the table still renders.
      m_columnwidths = "10cm";
    }
    
    if (m_style != null) {
      m_style = m_style.trim();
      // A blank style name counts as no style, so no style lookup or error happens later.
      if (m_style.length() == 0) {
        m_style = null;
      }
    }
    
    if (m_style != null) {
      proto.addMessage(new Message(Message.TYPE_INFO, "Style '" + m_style + "' should be used."));
    }
  }
}
