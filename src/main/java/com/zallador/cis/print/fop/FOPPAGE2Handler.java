/*
 * Turns the attributes of a page tag into the opening of an XSL-FO document, and closes it again
 * at the end tag. The start tag first reads the attributes into fields, giving unset page sizes,
 * margins and columns a default. It may then log what it found into a protocol item, and when a
 * data object is given it points the shared translation singleton at the tag's project and
 * translation file. It writes fo:root, one page master named first inside the sequence master
 * basicPSM, and an open fo:page-sequence, so start and end calls must come in pairs.
 */
package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class FOPPAGE2Handler implements IFOPTag2Handler, IDataObjectPropertyProvider
  {
  /**
   * Object class, project and translation reference from the last start tag; they stay null when
   * the tag omits them, and fillProtocol reports that.
   */
  String m_objectclass;
  String m_project;
  String m_translationreference;
  
  /**
   * Page geometry as raw attribute text, copied into the output unchanged; readAttributes puts a
   * default in place of each missing value.
   */
  String m_pageheight;
  String m_pagewidth;
  String m_margintop;
  String m_marginbottom;
  String m_marginright;
  String m_marginleft;
  String m_headerheight;
  String m_footerheight;
  String m_columncount;
  String m_columngap;
  
  /**
   * Returns the objectclass attribute of the most recent start tag, or null before any start tag
   * or when the attribute was absent.
   */
  public String getFOPDataObject() { return m_objectclass; }
  
  public String getFOPProject() { return m_project; }
  
  public String getFOPTranslationreference() { return m_translationreference; }
  
  public String generateXMLForStartTag(String tagName, AttributeList attribute, Object dataObject)
    {
    try
      {
      // Delegates with no protocol item and no style, so nothing is logged; the five-argument
      // method does not read style in any case.
      return generateXMLForStartTag(tagName, attribute, dataObject, null, null);
      }
    catch (FOPPAGE2HandlerException ex)
      {
      // A FOPPAGE2HandlerException from the delegate gives the caller null instead of markup.
      return null;
      }
    }

  public String generateXMLForStartTag(String tagName, AttributeList attribute, Object dataObject, ProtocolItem protocolItem, FOP2Style style)
    {
    // Must come first: fillProtocol and the translation setup below both read the fields set here.
    readAttributes (attribute);
    if (protocolItem != null)
      {
      fillProtocol (protocolItem);
      }
    // Runs only with a data object. FOPTranslationObject.getInstance returns the instance made by
    // initSingleton, so initSingleton must have been called before this.
    if (dataObject != null)
      {
      FOPTranslationObject trans = FOPTranslationObject.getInstance();
      // A null project or translation reference is stored as it is, and
      // FOPTranslationObject.getText then returns an empty string.
      trans.setProject (m_project);
      trans.setTranslationFileName (m_translationreference);
      }
    
    StringBuffer sb = new StringBuffer ();
    // Declares the fo namespace and also the svg and cisfo prefixes, so content nested in the page
    // can use those prefixes.
    sb.append ("<fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\" xmlns:svg=\"http://www.w3.org/2000/svg\" xmlns:cisfo=\"http://www.zallador.com\">\n");

    sb.append ("  <fo:layout-master-set>\n");
    // The only page master; its name first is the one the conditional reference below points at.
    sb.append ("    <fo:simple-page-master master-name=\"first\"");
    sb.append (" page-height=\""+ m_pageheight + "\"");
    sb.append (" page-width=\"" + m_pagewidth + "\"");
    sb.append (" margin-top=\"" + m_margintop + "\"");
    sb.append (" margin-bottom=\"" + m_marginbottom + "\"");
    sb.append (" margin-left=\"" + m_marginleft + "\"");
    sb.append (" margin-right=\"" + m_marginright +"\"");
    sb.append (" >\n");
    // The body's top and bottom margins equal the header and footer heights, so body content
    // starts below region-before and ends above region-after, whose extents use the same values.
    sb.append ("      <fo:region-body margin-top=\"" + m_headerheight + "\" margin-bottom=\"" + m_footerheight + "\"");
    // Columns are written only when columncount is not the literal text 1; the default is 1, so
    // the value is never null here. E.g. columncount=2 with no columngap gives column-count="2"
    // column-gap="0pt".
    if(!m_columncount.equals("1"))
      {
      sb.append (" column-count=\"" + m_columncount + "\"");
      sb.append (" column-gap=\"" + m_columngap + "\"");
      }
    sb.append ("/>\n");
    sb.append ("      <fo:region-before extent=\"" + m_headerheight + "\"/>\n");
    sb.append ("      <fo:region-after extent=\"" + m_footerheight + "\"/>\n");
    sb.append ("    </fo:simple-page-master>\n");
    // basicPSM repeats the first master for every page; the page-sequence opened below refers to
    // it by name.
    sb.append ("    <fo:page-sequence-master master-name=\"basicPSM\">\n");
    sb.append ("      <fo:repeatable-page-master-alternatives>\n");
    sb.append ("        <fo:conditional-page-master-reference master-reference=\"first\"/>\n");
    sb.append ("      </fo:repeatable-page-master-alternatives>\n");
    sb.append ("    </fo:page-sequence-master>\n");
    sb.append ("  </fo:layout-master-set>\n");
    
    // Left open so nested tags can add their content; generateXMLForEndTag closes it together with
    // fo:root.
    sb.append ("  <fo:page-sequence master-reference=\"basicPSM\">\n");
    

    return sb.toString ();
    }

  /**
   * Closes the page-sequence and fo:root opened by the start tag, and reads no state.
   */
  public String generateXMLForEndTag (String tagName, Object object)
    {
    try
      {
      StringBuffer sb = new StringBuffer ();
      sb.append ("  </fo:page-sequence>\n");
      sb.append ("</fo:root>\n");
      return sb.toString();
      }
    catch (FOPPAGE2HandlerException ex)
      {
      return null;
      }
    }

  /**
   * Fills every field from the tag's attributes and overwrites the values of any earlier start
   * tag. Defaults: page 29cm high and 21cm wide; margins, header and footer 0cm; one column with a
   * 0pt gap.
   */
  private void readAttributes (AttributeList attribute)
    {

    // These three get no default; null marks them as unset for fillProtocol and the getters.
    m_translationreference = attribute.getValue("translationreference");
    
    m_project = attribute.getValue("project");
    m_objectclass = attribute.getValue("objectclass");

    m_pageheight = attribute.getValue("pageheight");
    if (m_pageheight == null)
      {
      m_pageheight = "29cm";
      }

    m_pagewidth = attribute.getValue("pagewidth");
    if (m_pagewidth == null)
      {
      m_pagewidth = "21cm";
      }

    m_margintop = attribute.getValue("margintop");
    if (m_margintop == null)
      {
      m_margintop = "0cm";
      }

    m_marginbottom = attribute.getValue("marginbottom");
    if (m_marginbottom == null)
      {
      m_marginbottom = "0cm";
      }

    m_marginright = attribute.getValue("marginright");
    if (m_marginright == null)
      {
      m_marginright = "0cm";
      }

    m_marginleft = attribute.getValue("marginleft");
    if (m_marginleft == null)
      {
      m_marginleft = "0cm";
      }

    m_headerheight = attribute.getValue("headerheight");
    if (m_headerheight == null)
      {
      m_headerheight = "0cm";
      }

    m_footerheight = attribute.getValue("footerheight");
    if (m_footerheight == null)
      {
      m_footerheight = "0cm";
      }
    
    m_columncount = attribute.getValue("columncount");
    if (m_columncount == null)
      {
      m_columncount = "1";
      }
    
    m_columngap = attribute.getValue("columngap");
    if (m_columngap == null)
      {
      m_columngap = "0pt";
      }
    }

  /**
   * Logs the object class, translation reference and project. A value that is set becomes an info
   * message, and the first two also set the item's Java class name and page name. A missing value
   * is logged as a recommended-property problem when admin layout warnings are on, and as a plain
   * warning otherwise.
   */
  private void fillProtocol (ProtocolItem protocolItem)
    {
    
    if (m_objectclass != null)
      {
      protocolItem.setJavaClassName (m_objectclass);
      protocolItem.addMessage (new Message (Message.TYPE_INFO, "Set object class: '" + m_objectclass + 
                                                              "' "));
      }
      else
        {
        if (protocolItem.isAdminLayoutWarnings())
          {
          protocolItem.addMessage4Problem (Protocol.CIS_FOP_RECOMMENDED_PROPERTY, 
                                          "OBJECTCLASS not set. The code assistant could not be started.");
          }
          else
            {
            protocolItem.addMessage (new Message (Message.TYPE_WARNING, 
                                                 "OBJECTCLASS not set. The code assistant could not be started."));
            }
        }

    if (m_translationreference != null)
      {
      // The translation reference doubles as the protocol item's page name.
      protocolItem.setPageName(m_translationreference);   
      protocolItem.addMessage (new Message (Message.TYPE_INFO, "Set translation file: '" + m_translationreference + "' "));
      }
      else
        {
        if (protocolItem.isAdminLayoutWarnings())
          {
          protocolItem.addMessage4Problem (Protocol.CIS_FOP_RECOMMENDED_PROPERTY, 
                                          "TRANSLATIONREFERENCE not set. The literal assistant could not be started");
          }
          else
            {
            protocolItem.addMessage (new Message (Message.TYPE_WARNING, 
                                                 "TRANSLATIONREFERENCE not set. The literal assistant could not be started"));
            }
        }

    if (m_project != null)
      {
      protocolItem.addMessage (new Message (Message.TYPE_INFO, "Set project: '" + m_project + "' "));
      }
      else
        {
        if (protocolItem.isAdminLayoutWarnings())
          {
          protocolItem.addMessage4Problem (Protocol.CIS_FOP_RECOMMENDED_PROPERTY, 
                                          "PROJECT not set. The literal assistant save the file in the project of the editor.");
          }
          else
            {
            protocolItem.addMessage (new Message (Message.TYPE_WARNING, 
                                                 "PROJECT not set. The literal assistant save the file in the project of the editor."));
            }
        }
      }
  }
