package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * A grouping tag that only contains STYLE entries. Both tags produce no FO output.
 */
public class STYLECLASSES2Handler implements IFOPTag2Handler 
{    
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
    catch (STYLECLASSES2HandlerException e) {
      // Exception factory
      return(null);
    }
}
  /** Generates the XML for the Start element tag including the attributes 
   * 
   * @param attributes Represents the attribute list
   * @param proto The current protocol
   * @param style The {@link FOP2Style} instance which is used to hold the configured styles
   * @return empty string
   */
  public String generateXMLForStartTag (String            tag, 
                                        AttributeList     attributes,
                                        Object            dataObject,
                                        ProtocolItem      proto, 
                                        FOP2Style         style) 
  {
    // An empty string always comes back here, whatever the arguments.
    return("");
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
    // No attributes
  }

  /**Fills the protocol with useful information
   * 
   * 
   * @param proto The protocol object
   */
  private void fillProtocol(ProtocolItem proto)
  {
    // No hints
  }

}
