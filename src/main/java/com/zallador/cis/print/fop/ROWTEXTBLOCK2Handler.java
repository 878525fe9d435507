package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * Emits a table row whose single cell holds one inline text block. The start tag leaves the
 * inline, block, cell and row open.
 */
public class ROWTEXTBLOCK2Handler implements IFOPTag2Handler 
{  
  String  m_text;
  String  m_textId;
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
      return generateXMLForStartTag(tag, attributes, obj, null, null);
	  }
    catch (ROWTEXTBLOCK2HandlerException e) {
      // Exception factory
      return(null);
    }
}

  /** Generates the XML for the Start element tag including the attributes and
   * the entry tag for a table
   * @param tag Represents the Tag Name.
   * @param attributes Represents the attribute list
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
    // The text, textid and stylename fields are overwritten on each call.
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
        if (proto != null && proto.isAdminLayoutWarnings()) {
          proto.addMessage4Problem(Protocol.CIS_FOP_VALUE, 
                                   "Property STYLENAME '" + m_style + "' not found");
        }
        else if (proto != null) {
          proto.addMessage(new Message(Message.TYPE_ERROR, 
                                       "Attribute STYLENAME '" + m_style + "' not found"));
        }
        properties = new BuildFOPStyleProperties(attributes);
      }
    }
    else {
      properties = new BuildFOPStyleProperties(attributes);
    }
    
    //Generate row container
    sb.append("<fo:table-row>");
    // The style attributes go on the cell, and the inline attributes go on the fo:inline below.
    // Both come from the same properties.
    sb.append("<fo:table-cell " + properties.getStyleAttributes() + ">");
    //Generate text block
    sb.append("<fo:block>");
    sb.append("<fo:inline " + properties.getInlineAttributes() + ">");
    //Add text
    if (m_textId != null) {
      // A non-null textid takes priority and overwrites any literal text with the translated text.
      // Without a protocol, a blank textid is not trimmed to null and is still looked up.
      m_text = FOPTranslationObject.getInstance().getText(m_textId);
    }    
    if (m_text != null) {
      // The text is appended as-is without XML escaping, so markup characters in it become part of
      // the FO output.
      sb.append(m_text);
    }
    sb.append("\n");      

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
    // These closing tags mirror the start tag: inline, block, cell, row.
    try {
      StringBuffer sb = new StringBuffer();
      //The end tag of the text block
      sb.append("</fo:inline>");                                                 
      sb.append("</fo:block>");
      sb.append("</fo:table-cell>");
    
      //The end of the table-row
      sb.append("</fo:table-row>\n");                            
      return(sb.toString());
	  }
    catch (ROWTEXTBLOCK2HandlerException e) {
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
      m_text = attributes.getValue("text");
      m_textId = attributes.getValue("textid");
      m_style = attributes.getValue("stylename");
    }
    catch (ROWTEXTBLOCK2HandlerException e) {
      /* Exception factory */
    }
  }                             
  
  private void fillProtocol(ProtocolItem proto)
  {
    // This check runs before the trimming below, so a blank textid still counts as set here.
    if ((m_text == null) && (m_textId == null)) {
      if (proto.isAdminLayoutWarnings() == true) {
        proto.addMessage4Problem(Protocol.CIS_FOP_RECOMMENDED_PROPERTY,
                                 "One of the properties TEXT or TEXTID should be set");
      }
      else {
        proto.addMessage(new Message(Message.TYPE_WARNING, 
                                     "One of the attributes TEXT or TEXTID should be set"));
      }
    }
    if (m_textId != null) {
      m_textId = m_textId.trim();
      // A textid made only of blanks is neither registered with the protocol nor translated.
      if (m_textId.length() == 0) {
        m_textId = null;
      }
    }
    if (m_textId != null) {
      proto.addTextId(m_textId);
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
  
}
