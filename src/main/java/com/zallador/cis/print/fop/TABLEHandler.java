package com.zallador.cis.print.fop;

import com.zallador.cis.file.CSVManager;

import org.xml.sax.AttributeList;

/**
 * Opens a fixed-layout table and its body, and the end tag closes both. This has no protocol
 * checks or default width.
 */
public class TABLEHandler implements IFOPTagHandler 
{
  String  m_columnwidths;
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
  String tag,
  /**
   * @wm.param wm.in.mode = in
   * @wm.param wm.in.sig = "Lorg/xml/sax/AttributeList;"
   * @wm.label attributes
   */
  org.xml.sax.AttributeList attributes,
  /**
   * @wm.param wm.in.mode = in
   * @wm.param wm.in.sig = "Ljava/lang/Object;"
   * @wm.label data
   */
  Object obj) 
  {
    StringBuffer sb = new StringBuffer();
    // Unlike the ROW variants, this has no trimming and no default. A missing attribute passes
    // null straight to the decoder.
    m_columnwidths = attributes.getValue("columnwidths");
    String[] sColumnWidths = CSVManager.decodeString(m_columnwidths);
    //Generate the table
    sb.append("<fo:table table-layout=\"fixed\">\n");
    for (int j = 0; j < sColumnWidths.length; j++) {
      // Column numbers are 1-based. For example, "2cm,4cm" gives columns 1 and 2 with those
      // widths.
      sb.append("<fo:table-column column-number=\"" + (j + 1) + "\" column-width=\"" +
          sColumnWidths[j] + "\"/>\n");
    }
    sb.append("<fo:table-body>\n");
    return (sb.toString());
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
  String tag,
  /**
   * @wm.param wm.in.mode = in
   * @wm.param wm.in.sig = "Ljava/lang/Object;"
   * @wm.label data
   */
  Object obj) 
  {
    try {
      StringBuffer sb = new StringBuffer();
      
      //The end of the table
      sb.append("</fo:table-body>\n");
      sb.append("</fo:table>\n");
      
      return(sb.toString());
	  }
    catch (TABLEHandlerException e) {
      // Exception factory
      return(null);
    }
}  
}
