package com.zallador.cis.print.fop;

import org.xml.sax.AttributeList;

/**
 * Wraps the content in an fo:table-cell. The m_height field is never read or written here.
 */
public class TABLECELLHandler implements IFOPTagHandler 
{
  String  m_height;
 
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
      StringBuffer sb = new StringBuffer();
      // Inner content must be block-level, because fo:table-cell holds only blocks.
      sb.append("<fo:table-cell>\n");
      return(sb.toString());
	  }
    catch (TABLECELLHandlerException e) {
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
    try {
      StringBuffer sb = new StringBuffer();       
      sb.append("</fo:table-cell>\n");    
      return(sb.toString());
	  }
    catch (TABLECELLHandlerException e) {
      // Exception factory
      return(null);
    }
}
}
