package com.zallador.cis.print.fop;

import com.zallador.cis.util.StringMgmt;

import org.xml.sax.AttributeList;

/**
 * Emits one fo:list-item. The label is optional, and the body is closed by the start tag. The end
 * tag closes only the list item.
 */
public class SIMPLELISTITEMHandler implements IFOPTagHandler {
  String m_listitemlabel;
  String m_listitemblock;
  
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
      m_listitemlabel = attributes.getValue("listitemlabel");
      m_listitemblock = attributes.getValue("listitemblock");  
      
      StringBuffer sb = new StringBuffer();  
      //Start list item
      sb.append("<fo:list-item>\n");                            

      // The indent functions are needed only when a label exists. Without one, the body has no
      // start indent.
      if (m_listitemlabel != null) {      
          sb.append("<fo:list-item-label end-indent=\"label-end()\">\n");
          sb.append("<fo:block>" + StringMgmt.convertStringToProperXML(m_listitemlabel) + "</fo:block>\n");
          sb.append("</fo:list-item-label>\n");
          sb.append("<fo:list-item-body start-indent=\"body-start()\">\n");
      }
      else {
          sb.append("<fo:list-item-body>\n");           
      }           
      //Text block
      sb.append("<fo:block>");
      //Add the text for the list item.
      sb.append(StringMgmt.convertStringToProperXML(m_listitemblock));
      //The end of the list body
      sb.append("</fo:block>\n");
      sb.append("</fo:list-item-body>\n");
      return(sb.toString());
	  }
    catch (SIMPLELISTITEMHandlerException e) {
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
      //The end of the list item
      sb.append("</fo:list-item>\n");      
      return(sb.toString());
	  }
    catch (SIMPLELISTITEMHandlerException e) {
      // Exception factory
      return(null);
    }
}
}
