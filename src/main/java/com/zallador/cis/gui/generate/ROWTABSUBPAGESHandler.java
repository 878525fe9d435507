/*
 * Generates the HTML and client script for a tab-subpages control: a tab strip span above one
 * iframe that shows the selected sub page, bound to the property named by the pagesprop attribute.
 * generateHTMLForStartTag must run first, because it stores the id and reads attributes into the
 * fields. It then reports problems, registers scripts and properties in the protocol item, and
 * emits the strip row and the opening of the pages cell. generateHTMLForEndTag emits the padded
 * iframe, closes what the start tag opened and defines per-id script functions.
 * generateJavaScriptForInit binds C_<id> to the strip span and CIS_<id> to the iframe, and passes
 * on the first straight tab page registered through addSTRAIGHTTABPAGE.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.adapter.ndo.NDOTABSUBPAGESInfo;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;
import com.zallador.cis.util.UniqueIdMgmt;

import java.util.Vector;

import org.xml.sax.AttributeList;

public class ROWTABSUBPAGESHandler implements ITagHandler, IGuiGenerateConstants
{

  /**
   * Holds the URL of one straight tab page; entries are kept in m_straightTabPageInfos in
   * registration order.
   */
  public class STRAIGHTTABPAGEInfo
  {
    String m_pageURL;
  }
  
  // created in generateHTMLForStartTag:
  int m_id;
   
  // attributes
  String m_pagesprop;
  /**
   * Only the exact, case-sensitive value "true" has an effect, both on the client setting and on
   * the XSD trigger method.
   */
  String m_triggerserver;
  /**
   * Used as the HTML height of the control row, so it stays in effect unless a height attribute
   * replaces it.
   */
  private String m_height = "100px";
  /**
   * fillProtocol resets this to null after reporting it, so the end-tag and init methods, which
   * test it, see null after a normal start tag.
   */
  private String m_pageheightminus; // not null indicates use
  // style
  String m_pagestyle = " ";
  /**
   * Only read by the start tag, which appends it to m_pagestyle before the end tag uses that
   * style.
   */
  private String m_borderwidth = null;
  /**
   * When set, the strip is wrapped in a table whose first cell is a spacer div of this width.
   */
  String m_leftindent;
 
  /**
   * Emitted unquoted into script as a boolean literal, which is why readAttributes forces it to
   * "true" or "false".
   */
  String m_fastbufferswitch = "false";
  // paddings
 
  private static final String DEFAULT_PADDING = "5px";
  /**
   * A padding that is null or exactly "0" suppresses its spacer row or cell in the end tag; any
   * other value is emitted as given.
   */
  String m_paddingleft = DEFAULT_PADDING;
  String m_paddingtop = DEFAULT_PADDING;
  String m_paddingright = DEFAULT_PADDING;
  String m_paddingbottom = DEFAULT_PADDING;
  
  //tabstrip
  String m_scrollable;
  
  // subelements:
  Vector m_straightTabPageInfos = new Vector();
  /**
   * Set at the end of readAttributes and written to the client only when not null.
   */
  String m_testtoolid;
  
  
  /**
   * Registers a straight tab page by its URL.
   * <BR>
   * @param pPageURL
   * @return id of the placeholder element for the page, or an empty string if no URL is given
   */
  public String addSTRAIGHTTABPAGE(String pPageURL)
  {
    try
    {
      // A null URL registers nothing and yields an empty id.
      if (pPageURL == null)
        return "";
      STRAIGHTTABPAGEInfo vPageInfo = new STRAIGHTTABPAGEInfo();
      vPageInfo.m_pageURL = pPageURL;
      m_straightTabPageInfos.add(vPageInfo);
      // The id is built from the URL, and it matches the 'RT_STRAIGHT_' + URL lookup that
      // generateJavaScriptForInit performs for the first registered page. A page added twice is
      // stored twice.
      return "RT_STRAIGHT_" + pPageURL;
    }
    catch (SubpagesHandlerException e)
    {
      return null;  
    }
  }
  
  
  
  /**
   * Returns the URLs of all registered straight tab pages
   * @return
   */
  public String[] getSTRAIGHTTABPAGEPageURLs()
  {
    try
    {
      // The array follows registration order and is empty when no page was added, which the init
      // method checks before indexing element 0.
      String[] vArray = new String[m_straightTabPageInfos.size()];
      for (int i = 0; i < vArray.length; i++)
      {
        vArray[i] = ((STRAIGHTTABPAGEInfo) m_straightTabPageInfos.get(i)).m_pageURL;
      }
      return vArray;
    }
    catch (SubpagesHandlerException e)
    {
      return null;  
    }
  }
  
  
  /* (non-Javadoc)
   * @see com.zallador.cis.gui.generate.ITagHandler#generateHTMLForStartTag(int, java.lang.String, org.xml.sax.AttributeList, com.zallador.cis.gui.generate.ITagHandler[], java.lang.StringBuffer, com.zallador.cis.gui.protocol.ProtocolItem)
   */
  public void generateHTMLForStartTag(int pId, String pQualifiedName, AttributeList pAttrList,
      ITagHandler[] pAncestorHandlers, StringBuffer pOut, ProtocolItem pProtocol)
  {    
    // Stored so that the end-tag method, which receives no id, can name its elements and functions
    // consistently with this call.
    m_id = pId;
    
    // Attributes must be read before fillProtocol and generateXSD, which both depend on
    // m_pagesprop, m_scrollable and m_triggerserver.
    readAttributes(pAttrList);    
    fillProtocol(pProtocol);
    
    generateXSD(pProtocol);
    
    if (m_borderwidth != null)
    {
      // With the default style " " and a normalized width such as 2px, the iframe style becomes "
      // ;border-width:2px".
      m_pagestyle += ";border-width:" + m_borderwidth;
    }
    
    // vertical distance before the control
    VDISTHandler vdistHandler = new VDISTHandler();
    // Emits the vertical spacing element for the same id before the control row.
    vdistHandler.generateHTMLForStartTag(pId, pOut);
    vdistHandler.generateHTMLForEndTag("vdist", pOut);
    
    pOut.append("\n");
    pOut.append("<!-- ROWTABSUBPAGES begin -->\n");        
        
    // The text from buildEvent is inserted into the opening tr, whose table stays open until the
    // end tag appends "</table></td></tr>".
    pOut.append("<tr " + ControlSelection.buildEvent(pProtocol) + "><td colspan='50' width='100%' height='"
        + m_height + "'><table cellpadding=0 cellspacing=0 height='100%' width='100%'>\n");
    pOut.append("<tr>\n");
    pOut.append("  <td colspan='50' width='100%' valign='top' class='TDAroundControl'>\n");
    
    if(m_leftindent!=null)
    {
      pOut.append("<table width='100%' cellpadding=0 cellspacing=0 border=0><tr><td class='TABAREACellRemaining'><div style='width:" + m_leftindent + "'>&nbsp;</div></td><td width='100%'>");
    }
    
    // Scrolling is on for "true" in any letter case, the same test used in fillProtocol, the end
    // tag and init, so the div, arrows, script function and library are emitted together.
    if(m_scrollable != null && m_scrollable.equalsIgnoreCase("true"))
    {
      pOut.append("<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" width='100%' style='table-layout: fixed'><tr><td width='100%'>\n");
      // The hidden-overflow div is linked to the strip as CASA_tabstripdiv during init, and the
      // arrow images call scroll<id>, defined in the end-tag script.
      pOut.append("<div id='TADIV_" + m_id + "' style='width: 100%; overflow: hidden'>");
    }
    // The tab strip is drawn into this empty span, which init binds as C_<id>.
    pOut.append("  <span id='SPAN" + m_id + "'></span>\n");
    if(m_scrollable != null && m_scrollable.equalsIgnoreCase("true"))
    {
      pOut.append("</div>\n");
      pOut.append("</td>\n");
      pOut.append("<td width='20' valign='middle' class='TABAREACellRemaining' style='padding-left: 5px; font-size: 2px; cursor: pointer'>\n");
      pOut.append("<img onclick='scroll" + m_id + "(-1);' ondblclick='scroll" + m_id + "(-1);' id='RTSP" + m_id + "_imgleft' border=0 src='../HTMLBasedGUI/images/tabstripscrollleft.gif'>\n");
      pOut.append("</td>\n");
      pOut.append("<td width='15' valign='middle' class='TABAREACellRemaining' style='padding-right: 5px; font-size: 2px; cursor: pointer'>\n");
      pOut.append("<img onclick='scroll" + m_id + "(1);' ondblclick='scroll" + m_id + "(1);' id='RTSP" + m_id + "_imgright' border=0 src='../HTMLBasedGUI/images/tabstripscrollright.gif'>\n");
      pOut.append("</td>\n");
      pOut.append("</tr>\n");
      pOut.append("</table>\n");
    }
    
    if(m_leftindent!=null)
    {
      pOut.append("</td></tr></table>\n");
    }
    
    pOut.append("</td>\n");
    pOut.append("</tr>\n");
    
    pOut.append("<tr>\n");
    // This cell is left open for the end tag, which places the iframe table inside it and then
    // closes it.
    pOut.append("  <td colspan='50' class='TABAREACellSubpages' width='100%' height='100%'>\n");
  }
    
  /* (non-Javadoc)
   * @see com.zallador.cis.gui.generate.ITagHandler#generateHTMLForEndTag(java.lang.String, java.lang.StringBuffer)
   */
  public void generateHTMLForEndTag(String pQualifiedName, StringBuffer pOut)
  {
    // The page style, including any border width added in the start tag, is wrapped in single
    // quotes for the iframe tag.
    String vStyle = "style='" + m_pagestyle + "'";
    
    // The RT_<id> table is the one init hands to the client as CASA_RT_IFRAME when a straight page
    // exists.
    pOut.append("    <table id='RT_" + m_id + "' cellspacing='0' cellpadding='0' width='100%' height='100%'>");
    
    if (m_paddingtop != null && !m_paddingtop.equals("0"))
    {
      pOut.append("      <tr>\n");
      pOut.append("        <td height='" + m_paddingtop + "' class='TDAroundControl'>\n");
      pOut.append("        </td>\n");
      pOut.append("      </tr>\n");
    }

    pOut.append("      <tr>\n");
    if (m_paddingleft != null && !m_paddingleft.equals("0"))
    {
      pOut.append("        <td width=0 class='TDAroundControl'>" //
          + "<img src='../HTMLBasedGUI/general/nothing.gif' style='width:" + m_paddingleft + "'>"
          + "</td>\n");
    }
    pOut.append("        <td width='100%' height='100%' class='TDAroundControl'>\n");

    // A new pseudo-GUID is made on each call, so each generated iframe URL carries its own
    // UNIQUEID value.
    String vGuid = UniqueIdMgmt.createPseudoGUID();
    pOut.append("          <iframe id='IFRAME" + m_id + "' name='IFRAME" + m_id
        + "' class='SUBCISPAGEIframe' "
        + vStyle
        + " src='../servlet/StartCISPage?PAGEURL=/HTMLBasedGUI/general/blankpage.html&ONUNLOADBEHAVIOUR=NOTHING&"
        + "CENTRALLIB" + "=" + "PP" + "&UNIQUEID=" + vGuid
        + "' width='100%' height='100%'></iframe>\n");
    pOut.append("        </td>\n");

    if (m_paddingright != null && !m_paddingright.equals("0"))
    {
      pOut.append("        <td width=0 class='TDAroundControl'>"
          + "<img src='../HTMLBasedGUI/general/nothing.gif' style='width:" + m_paddingright + "'>"
          + "</td>\n");
    }
    pOut.append("      </tr>");
    
    if (m_paddingbottom != null && !m_paddingbottom.equals("0"))
    {
      pOut.append("      <tr>\n");
      pOut.append("        <td colspan='50' height='" + m_paddingbottom + "' class='TDAroundControl'>\n");
      pOut.append("        </td>\n");
      pOut.append("      </tr>\n");
    }
    
    pOut.append("    </table>\n");    
    
    // These tags close the cell and row opened at the end of generateHTMLForStartTag, and the next
    // line closes the outer table and row opened there too.
    pOut.append("  </td>\n");
    pOut.append("</tr>\n");
    pOut.append("</table></td></tr>\n");

    pOut.append("<script>\n");
    // The function forwards model updates to the library with both the strip span and the iframe
    // frame; init registers it as a listener.
    pOut.append("  function reactOnModelUpdate" + m_id + "(model) { C.reactOnModelUpdateTABSUBPAGES(C_" + m_id
        + ",CIS_" + m_id + "); }\n");
    pOut.append("  function showPage" + m_id + "(index) { C.showPageTABSUBPAGES(C_" + m_id + ",CIS_" + m_id
        + ",index); }\n");
    if(m_scrollable != null && m_scrollable.equalsIgnoreCase("true"))
    {
      pOut.append("function scroll" + m_id + "(pDir) { C.scrollTABSTRIP(C_" + m_id + ",pDir); }\n");
    }
    
    
    if(m_pageheightminus != null)
    {
      pOut.append("  function reactOnResize" + m_id + "()\n");
      pOut.append("  {\n");
      pOut.append("    var vHeight = self.innerHeight - C.calculateHeaderHeight() - C.calculateFooterHeight();\n");
      pOut.append("    vHeight = vHeight - " + m_pageheightminus + ";\n");
      // The minimum is written without quotes, so m_height is placed into the script exactly as
      // stored.
      pOut.append("    if (vHeight < " + m_height + ") vHeight = " + m_height + ";\n");
      pOut.append("    CIS_" + m_id + ".height = vHeight;\n");
      pOut.append("  }\n");
    }    
    pOut.append("</script>\n");
    pOut.append("\n");
    pOut.append("<!-- ROWTABSUBPAGES end -->\n");
  }

  /* (non-Javadoc)
   * @see com.zallador.cis.gui.generate.ITagHandler#generateJavaScriptForInit(int, java.lang.String, java.lang.StringBuffer)
   */
  public void generateJavaScriptForInit(int pId, String pQuidid, StringBuffer pOut)
  {
    // The elements looked up here come from the start and end tag output, so this script has to
    // run after that HTML is in the document.
    pOut.append("C_" + pId + " = document.getElementById('SPAN" + pId + "');\n");
    pOut.append("C.initCasaControl(C_" + pId + ");\n");
    if(m_scrollable != null && m_scrollable.equalsIgnoreCase("true"))
    {
      pOut.append("C_" + pId + ".CASA_tabstripdiv = gebid('TADIV_" + pId + "');\n");
    }
    // The frame is found by the name IFRAME<id> that the end tag gives the iframe.
    pOut.append("CIS_" + pId + " = frames['IFRAME" + pId + "'];\n");
    pOut.append("C.initCasaControl(CIS_" + pId + ");\n");
    pOut.append("C.registerListener(reactOnModelUpdate" + pId + ");\n");
    pOut.append("C.addInnerFrame(CIS_" + pId + ");\n");
    if(m_pageheightminus != null)
    {
      pOut.append("addResizeListener(reactOnResize" + pId + ");\n");
    }
    
    pOut.append("C_" + pId + ".CASA_pagesprop = '" + m_pagesprop + "';\n");
    pOut.append("C_" + pId + ".CASA_id = '" + pId + "';\n");
    pOut.append("C_" + pId + ".CASA_fastbufferswitch = " + m_fastbufferswitch + ";\n");
    
    // The flag reaches the client only for the exact value "true"; otherwise CASA_triggerserver is
    // not set here.
    if(m_triggerserver!=null && m_triggerserver.equals("true"))
    {
      pOut.append("C_" + pId + ".CASA_triggerserver = '" + m_triggerserver + "';\n");
    }
    
    String[] vSTRAIGHTPageURLs;

    vSTRAIGHTPageURLs = getSTRAIGHTTABPAGEPageURLs();
    
    // Only the first registered straight page is passed on, both as the element RT_STRAIGHT_<url>
    // and as the raw URL.
    if (vSTRAIGHTPageURLs.length != 0)
    {
      // there is a straight page as first tab page
      pOut.append("C_" + pId + ".CASA_RT_IFRAME = gebid('RT_" + m_id + "');\n");
      pOut.append("C_" + pId + ".CASA_RT_STRAIGHTPAGE = " //
          + "gebid('RT_STRAIGHT_" + vSTRAIGHTPageURLs[0] + "');\n");

      pOut.append("C_" + pId + ".CASA_straightpageurl = '" + vSTRAIGHTPageURLs[0] //
          + "';\n");
    }
    
    if(m_testtoolid != null)
      pOut.append("C_" + pId + ".CASA_testtoolid = '" + m_testtoolid + "';\n");
  }
  
  
  /**
   * Read attributes and store them in attributes fields
   * @param pAtts
   */
  private void readAttributes(AttributeList pAtts)
  {
    // Each attribute is compared with every known name, so a name that appears twice leaves the
    // later value in place.
    for (int i = 0; i < pAtts.getLength(); ++i)
    {
      if (pAtts.getName(i).equals("pagesprop"))
      {
        m_pagesprop = pAtts.getValue(i);
      }
      if (pAtts.getName(i).equals("height"))
      {
        // Height, border width and left indent pass null as the fallback to normalizePx, while the
        // paddings pass DEFAULT_PADDING.
        m_height = ControlStyleAttribute.normalizePx(pAtts.getValue(i),null);
      }
      if (pAtts.getName(i).equals("pageheightminus"))
      {
        m_pageheightminus = pAtts.getValue(i);        
      }
            
      if (pAtts.getName(i).equals("pagestyle"))
      {
        m_pagestyle = pAtts.getValue(i);        
      }
      if(pAtts.getName(i).equals("triggerserver"))
      {
        m_triggerserver = pAtts.getValue(i);
      }
      if (pAtts.getName(i).equals("borderwidth"))
      {
        m_borderwidth = ControlStyleAttribute.normalizePx(pAtts.getValue(i),null);        
      }
      if (pAtts.getName(i).equals("leftindent"))
      {
        m_leftindent = ControlStyleAttribute.normalizePx(pAtts.getValue(i),null);        
      }

      if (pAtts.getName(i).equals("fastbufferswitch")) m_fastbufferswitch = pAtts.getValue(i);


      if (pAtts.getName(i).equals("paddingleft"))
      {
        m_paddingleft = ControlStyleAttribute.normalizePx(pAtts.getValue(i),DEFAULT_PADDING);
      }
      if (pAtts.getName(i).equals("paddingtop"))
      {
        m_paddingtop = ControlStyleAttribute.normalizePx(pAtts.getValue(i),DEFAULT_PADDING);
      }
      if (pAtts.getName(i).equals("paddingright"))
      {
        m_paddingright = ControlStyleAttribute.normalizePx(pAtts.getValue(i),DEFAULT_PADDING);
      }
      if (pAtts.getName(i).equals("paddingbottom"))
      {
        m_paddingbottom = ControlStyleAttribute.normalizePx(pAtts.getValue(i),DEFAULT_PADDING);
      }  
      if(pAtts.getName(i).equals("scrollable")) m_scrollable = pAtts.getValue(i);
    }      
    // Any value other than exactly "true", for example "TRUE" or "yes", becomes "false".
    if(!m_fastbufferswitch.equals("true")) m_fastbufferswitch = "false";
    
    // The test tool id is worked out from the handler and the full attribute list once all
    // attributes have been read.
    m_testtoolid = TESTTOOLIDUtil.determineTestToolId(this, pAtts);
  }
  
  

  /**
   * Fill protocol with our information
   * @param pProtocol
   */
  private void fillProtocol(ProtocolItem pProtocol)
  {
    // The tab-subpages library is always registered; the tab strip library is added only when
    // scrolling is on.
    pProtocol.addJsLib("../HTMLBasedGUI/general/TABSUBPAGESControls.js");
    if (m_scrollable != null && m_scrollable.equalsIgnoreCase("true")) {
      pProtocol.addJsLib("../HTMLBasedGUI/general/TABSTRIPControls.js");
    }
    if(m_pageheightminus != null)
    {
      // The same problem goes to the problem list when admin layout warnings are on, and otherwise
      // becomes an error message.
      if (pProtocol.isAdminLayoutWarnings())
      {
        pProtocol.addMessage4Problem(Protocol.CIS_DEPRECATED_PROPERTY, "Property pageheightminus is not supported");
      } else
      {
        pProtocol.addMessage(new Message(Message.TYPE_ERROR, "Property pageheightminus is not supported."));
      }
      m_pageheightminus = null; // not treated anymore in .js
    }
    if (m_pagesprop == null)
    {
      if (pProtocol.isAdminLayoutWarnings())
      {
        pProtocol.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property PAGESPROP is not set");
      } else
      {
        pProtocol.addMessage(new Message(Message.TYPE_ERROR, "Property pagesprop is not set"));
      }
    }
    // The page-info property and its change index, selected index and item name and URL
    // sub-properties are registered whether or not pagesprop was set.
    pProtocol.addProperty(m_pagesprop, "TABSUBPAGESInfo");
    pProtocol.addProperty(m_pagesprop + ".changeIndex", true);
    pProtocol.addProperty(m_pagesprop + ".selectedIndex", "int", true);
    pProtocol.addProperty(m_pagesprop + ".items[*].name", "String", true);
    pProtocol.addProperty(m_pagesprop + ".items[*].pageURL", "String", true);
  }
  
  protected void generateXSD(ProtocolItem pProtocol)
  {
    IXSDGenerationHandler xsdHandler = pProtocol.findXSDGenerationHandler();
    // XSD data is produced only when the protocol item finds a handler, which is then cast to
    // XSDGenerationAddon.
    if (xsdHandler != null)
    {
      generateXSD(pProtocol, (XSDGenerationAddon) xsdHandler);
    }
  }

  private void generateXSD(ProtocolItem pProtocol, XSDGenerationAddon pXsdAddOn)
  {
    // A handler that is not switched on adds nothing.
    if (!pXsdAddOn.isSwitchedOn())
    {
      return;
    }
    pXsdAddOn.addSubData(pProtocol, m_pagesprop, "selectedIndex");
    pXsdAddOn.addSubData(pProtocol, m_pagesprop, "tabitems.name");
    pXsdAddOn.addSubData(pProtocol, m_pagesprop, "tabitems.pageURL");

    pXsdAddOn.addSubData(pProtocol, m_pagesprop, "tabitems.pageid");
    pXsdAddOn.addSubData(pProtocol, m_pagesprop, "tabitems.pagename");
    
    // The item sub-data registered above is followed by tabitems declared as an array, and by a
    // trigger method only when triggerserver is exactly "true".
    pXsdAddOn.addSubData(pProtocol, m_pagesprop, "tabitems", "array");
    
    if(m_triggerserver != null && m_triggerserver.equals("true") )
      pXsdAddOn.addMethod(pProtocol, m_pagesprop + ".trigger");
    
    pXsdAddOn.addControlInfoClass(pProtocol, m_pagesprop, NDOTABSUBPAGESInfo.class);
  }
}
