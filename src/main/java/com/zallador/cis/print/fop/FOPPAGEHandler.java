/*
 * Wraps the document in an XSL-FO root with one page master named first, a sequence master
 * basicPSM that repeats it, and an open page-sequence. The start tag copies eight geometry
 * attributes straight into the markup, and the end tag closes the page-sequence and the root, so
 * the two calls must come in pairs. It writes no defaults, no columns and no svg namespace.
 */
package com.zallador.cis.print.fop;

import java.util.ArrayList;

import org.xml.sax.AttributeList;

public class FOPPAGEHandler implements IFOPTagHandler
  {
  /**
   * Raw attribute values from the last start tag; an absent one stays null, and Java string
   * concatenation writes it as the text null.
   */
  String m_pageheight;
  String m_pagewidth;
  String m_margintop;
  String m_marginbottom;
  String m_marginright;
  String m_marginleft;
  String m_headerheight;
  String m_footerheight;
  
  ArrayList m_columnInfos = new ArrayList ();
  StringBuffer m_fop = new StringBuffer();
  Object m_dataObject;
  
  public String generateXMLForStartTag(String tagName, AttributeList attribute, Object dataObject)
    {
    try
      {
      // Each call overwrites the values of the previous start tag.
      m_pageheight = attribute.getValue("pageheight");
      m_pagewidth = attribute.getValue("pagewidth");
      m_margintop = attribute.getValue("margintop");
      m_marginbottom = attribute.getValue("marginbottom");
      m_marginright = attribute.getValue("marginright");
      m_marginleft = attribute.getValue("marginleft");
      m_headerheight = attribute.getValue("headerheight");
      m_footerheight = attribute.getValue("footerheight");

      StringBuffer sb = new StringBuffer ();
      sb.append ("<fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\" xmlns:cisfo=\"http://www.zallador.com\">\n");
      sb.append ("  <fo:layout-master-set>\n");
      sb.append ("    <fo:simple-page-master master-name=\"first\"");
      sb.append ("     page-height=\""+ m_pageheight + "\"");
      sb.append ("     page-width=\"" + m_pagewidth + "\"");
      sb.append ("     margin-top=\"" + m_margintop + "\"");
      sb.append ("     margin-bottom=\"" + m_marginbottom + "\"");
      sb.append ("     margin-left=\"" + m_marginleft + "\"");
      sb.append ("     margin-right=\"" + m_marginright +"\""); 
      sb.append ("    >\n");
      // The body margins match the header and footer heights, so the body does not overlap the
      // regions whose extents use the same values.
      sb.append ("      <fo:region-body margin-top=\"" + m_headerheight + "\" margin-bottom=\"" + m_footerheight + "\"/>\n");
      sb.append ("      <fo:region-before extent=\"" + m_headerheight + "\"/>\n");
      sb.append ("      <fo:region-after extent=\"" + m_footerheight + "\"/>\n");
      sb.append ("    </fo:simple-page-master>\n");
      sb.append ("    <fo:page-sequence-master master-name=\"basicPSM\">\n");
      sb.append ("      <fo:repeatable-page-master-alternatives>\n");
      sb.append ("        <fo:conditional-page-master-reference master-reference=\"first\"/>\n");
      sb.append ("      </fo:repeatable-page-master-alternatives>\n");
      sb.append ("    </fo:page-sequence-master>\n");
      sb.append ("  </fo:layout-master-set>\n");
      
      // Left open for nested content; generateXMLForEndTag closes it.
      sb.append ("  <fo:page-sequence master-reference=\"basicPSM\">\n");

      return sb.toString();
      }
    catch (FOPPAGEHandlerException ex)
      {
      // A FOPPAGEHandlerException gives null instead of markup.
      return null;
      }
    }

  public String generateXMLForEndTag (String tagName, Object object)
    {
    try
      {
      StringBuffer sb = new StringBuffer ();
      sb.append ("  </fo:page-sequence>\n");
      sb.append ("</fo:root>\n");
      return sb.toString();
      }
    catch (FOPPAGEHandlerException ex)
      {
      return null;
      }
    }
  }
