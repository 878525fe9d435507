package com.zallador.cis.print.fop;

import org.xml.sax.AttributeList;

/**
 * Emits only the fo:table-row wrapper. The cells inside come from nested tags.
 */
public class TABLEROWHandler implements IFOPTagHandler 
{
  public TABLEROWHandler() 
  {     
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
      StringBuffer sb = new StringBuffer();
      //Generate row container
      sb.append("<fo:table-row>\n");
      // The row is left open until generateXMLForEndTag closes it.
      return(sb.toString());
	  }
    catch (TABLEROWHandlerException e) {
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
      //The end of the table-row        
      sb.append("</fo:table-row>\n");    
      return(sb.toString());
	  }
    catch (TABLEROWHandlerException e) {
      // Exception factory
      return(null);
    }
}
}
