package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * Registers a named style in the FOP2Style set and writes no output. The example comment shows the
 * tag form.
 */
public class STYLE2Handler implements IFOPTag2Handler 
{
  // <STYLE STYLENAME="TDLeft" FONTWEIGHT="Bold"/>
  private String m_styleName;
  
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
      // Because style is null here, this overload only reads attributes and writes nothing to the
      // protocol.
      return generateXMLForStartTag(tag, attributes, obj, null, null);
	  }
    catch (STYLE2HandlerException e) {
      // Exception factory
      return(null);
    }
}  
  /** Generates the XML for the Start element tag including the attributes 
   * 
   * @param attributes Represents the attribute list
   * @param proto The current protocol
   * @param style The {@link FOP2Style} instance which is used to hold the configured styles
   * @return Empty string
   */ 
  public String generateXMLForStartTag (String            tag, 
                                        AttributeList     attributes,
                                        Object            dataObject,
                                        ProtocolItem      proto, 
                                        FOP2Style         style) 
  {
    try {
      // Read the mandatory inline attributes
      readAttributes(attributes);
      
      if (proto != null) {
        fillProtocol(proto);
      }
      
      if (style != null) {
        // Update the inline style
        boolean bStyle = style.setStyle(m_styleName, proto, attributes);
        
        if (proto != null) {
          if (bStyle == false) {
            if (proto.isAdminLayoutWarnings()) {
              proto.addMessage4Problem(Protocol.CIS_FOP_VALUE,
                                       "Style '" + m_styleName + "' exists!");
            }
            else {
              proto.addMessage(new Message(Message.TYPE_ERROR, 
                                           "Style '" + m_styleName + "' exists!"));
            }
          }
          else {
            proto.addMessage(new Message(Message.TYPE_INFO,
                                         "Add style '" + m_styleName + "'"));
          }
        }
      }
      
      // An empty string, not null, means the tag contributes no FO markup.
      return("");
	  }
    catch (STYLE2HandlerException e) {
      // Exception factory
      return(null);
    }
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
    return("");
}
  /**Reads the attributes from the XML attribute list. 
   * 
   * @param attributes Represents the attribute list
   */ 
  private void readAttributes (AttributeList attributes) 
  {                                        
    try {
      m_styleName = attributes.getValue("stylename");
    }
    catch (STYLE2HandlerException e) {
      // No exception factory
    }
  }

  /**Fills the protocol with useful information                                   
   * @param proto 
   */                                   
  private void fillProtocol(ProtocolItem proto)
  {
    if (m_styleName != null) {
      m_styleName = m_styleName.trim();
      if (m_styleName.length() == 0) {
        m_styleName = null;
      }
    }
    // The missing name is reported but processing goes on, and setStyle still receives null.
    if (m_styleName == null) {
      if (proto.isAdminLayoutWarnings()) {
        proto.addMessage4Problem(Protocol.CIS_FOP_PROPERTY, 
                                 "The attribute STYLENAME should be set");
      }
      else {
        proto.addMessage(new Message(Message.TYPE_ERROR,
                                     "The attribute STYLENAME should be set"));
      }
    }
  }

}
