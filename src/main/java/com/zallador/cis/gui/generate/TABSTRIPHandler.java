/*
 * Generates the TABSTRIP control. The start tag reads the attributes, registers
 * TABSTRIPControls.js and the bound properties, and runs the generateXSD hook. It then writes a
 * table row whose nested tables hold a clipping div around an empty span SPAN<count>, plus two
 * scroll arrow cells when scrollable is true. It also registers page functions for model updates,
 * index selection, scrolling and events, each forwarding CasaSPAN<count> to the C library.
 * generateJavaScriptForInit binds CasaSPAN<count> and copies the fields onto it as CASA_
 * properties, so it must follow the start tag of the same tag; readAttributes, fillProtocol and
 * generateXSD are protected so that TABSTRIP2Handler can derive the properties from one
 * tabstripprop and supply XSD data.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.server.util.URLManager;

import org.xml.sax.AttributeList;

/**
 * Handler for the TABSTRIP tag.
 */
public class TABSTRIPHandler implements ITagHandler, IGuiGenerateConstants {


  /**
   * Property paths the client is told about; TABSTRIP2Handler derives these three from
   * tabstripprop as <name>.items, <name>.selIndex and <name>.onSelect.
   */
  String m_valueprop;
  String m_selectedindexprop;
  String m_selectmethod;
  String m_align;
  String m_darkbackground;
  String m_lightbackground;
  String m_scrollable;
  /**
   * Starts empty, so the inner table gets an empty style attribute until a backgroundstyle
   * attribute is read.
   */
  String m_backgroundstyle = "";
  ITagHandler[] m_handlersAbove;
  /**
   * Set to true by the TABSTRIP2Handler constructor; fillProtocol uses it to choose which
   * properties to register.
   */
  boolean m_isTabstrip2 = false;

  /**
   * Default arrow images, used in the scroll cells and passed to the init script unless attributes
   * replace them; the rtl variants go only to the script.
   */
  String m_scrollleftimage = "../HTMLBasedGUI/images/tabstripscrollleft.gif";
  String m_scrollrightimage = "../HTMLBasedGUI/images/tabstripscrollright.gif";
  String m_scrollleftimagertl = "../HTMLBasedGUI/images/tabstripscrollleft_rtl.gif";
  String m_scrollrightimagertl = "../HTMLBasedGUI/images/tabstripscrollright_rtl.gif";



  /**************************************************************************
   *
   * The main method for processing that tag.
   *
   */
  public void generateHTMLForStartTag(int pCount, String pName, AttributeList pAtts,
                                      ITagHandler[] pHandlersAbove, StringBuffer pOutput,
                                      ProtocolItem pItem) {

    // Stored for generateJavaScriptForInit, which checks how many handlers enclose this tag.
    m_handlersAbove = pHandlersAbove;

    readAttributes(pAtts);
    fillProtocol(pItem);
    // Does nothing in this class; TABSTRIP2Handler overrides it to add the XSD data.
    generateXSD(pItem, pAtts);


    pOutput.append("\n<!-- TABSTRIP -->\n");
    pOutput.append("<tr "+ControlSelection.buildEvent(pItem)+">\n");

    String lColspan=
      "colspan='50'";
    if (m_scrollable!=null && m_scrollable.equalsIgnoreCase("true")) {
      lColspan=
        "colspan='48'";
    }

    String lClass=null;
    // Dark background wins when both flags are true, and with neither the plain TABSTRIPTable
    // class is used; the same class also styles the scroll arrow cells.
    if (m_darkbackground.equalsIgnoreCase("true")) lClass = "TABSTRIPTableDark";
    else if (m_lightbackground.equalsIgnoreCase("true")) lClass = "TABSTRIPTableLight";
    else lClass = "TABSTRIPTable";

    pOutput.append("<td colspan='50' class='TDAroundControl'"
           + " width='100%' height='0' align='center'>\n");
    pOutput.append("<table cellspacing=0 cellpadding=0 width='100%'>\n");
    pOutput.append("<tr>\n");
    pOutput.append("<td width='100%'>\n");      
    // The fixed table layout keeps the cell at the given width instead of stretching it to fit
    // wide content, so the overflow hidden div below clips the tabs.
    pOutput.append("<table cellspacing=0 cellpadding=0 width='100%' style='table-layout: fixed'>\n");
    pOutput.append("<tr>\n");
    pOutput.append("<td width='100%'>\n");      
    // The div id TABSTRIP<count> is later stored on the span as CASA_tabstripdiv.
    pOutput.append("<div id='TABSTRIP"+pCount+"' style='" + "width: 100%; " + "overflow: hidden"+"'>");
    pOutput.append("<table id=\"TABSTRIPTABLE"+pCount+ "\" width=\"100%\" cellspacing=\"0\" " +
                     "cellpadding=\"0\" " +
                     "class=\"" + lClass + "\" " +
                     "style=\"" + m_backgroundstyle + "\"" +
                     ">\n");
    pOutput.append("<tr>\n");
    // m_align, right by default, positions the tabs in this cell, whose id TABSTRIPTD1<count>
    // becomes CASA_tabstriptd.
    pOutput.append("<td id='TABSTRIPTD1"+pCount+"' align='"+m_align+"' width='100%' "
                 + "class='TDAroundControl'>\n");

    // The span is left empty here; the init script binds it as CasaSPAN<count>, the object that
    // every registered page function hands to the C library.
    pOutput.append("<span id='SPAN"+pCount+"'></span>\n");

    pOutput.append("</td>\n");
    pOutput.append("</tr>\n");
    pOutput.append("</table>\n");
    pOutput.append("</div>");      
    pOutput.append("</td>\n");      
    pOutput.append("</tr>\n");
    pOutput.append("</table>\n");      
    pOutput.append("</td>\n");

    // Arrow cells are added only when scrollable equals true, ignoring case, and sit beside the
    // tab cell in the same row; a click or double click calls scroll<count> with -1 for left and 1
    // for right, e.g. scroll5(-1) for count 5, which forwards to C.scrollTABSTRIP.
    if (m_scrollable!=null && m_scrollable.equalsIgnoreCase("true")) {

      // scroll to left
      pOutput.append("<td onclick='scroll"+pCount+"(-1);' ondblclick='scroll"+pCount+"(-1);' " +
                        "width=0"+" valign='middle' "+
                        "class='"+lClass+"' "+
                        "style='padding-left: 5px; font-size: 2px; cursor: pointer'>\n");
      pOutput.append("<img id='STRP_"+pCount+"_imgtoleft' border=0 " +
                             "src='"+m_scrollleftimage+"'>\n");
      pOutput.append("</td>\n");

      // scroll to right
      pOutput.append("<td onclick='scroll"+pCount+"(1);' ondblclick='scroll"+pCount+"(1);' " +
                        "width=0"+" valign='middle' "+
                        "class='"+lClass+"' "+
                        "style='font-size: 2px; cursor: pointer'>\n");
      pOutput.append("<img id='STRP_"+pCount+"_imgtoright' " +
                             " border=0 " +
                             "src='"+m_scrollrightimage+"'>\n");
      pOutput.append("</td>\n");

    }

    // These four closings end, in reverse order of opening, the first nested table's row, that
    // table, the outer cell and the outer row.
    pOutput.append("</tr>\n");
    pOutput.append("</table>\n");      
    pOutput.append("</td>\n");
    pOutput.append("</tr>\n");

    // Function names carry the count so several tabstrips on one page do not clash; e.g. count 2
    // gives reactOnModelUpdate2, which acts on CasaSPAN2.
    pItem.addJsFunctions("function reactOnModelUpdate"+pCount+
      "(model) { C.reactOnModelUpdateTABSTRIP(CasaSPAN"+pCount+"); }\n");
      
    pItem.addJsFunctions("function selectTabStripIndex"+pCount+
      "(selectedIndex) { C.selectTabStripIndexTABSTRIP(CasaSPAN"+pCount+",selectedIndex); } \n");

    pItem.addJsFunctions("function scroll"+pCount+"(pDir) " +
      "{ C.scrollTABSTRIP(CasaSPAN"+pCount+",pDir); }\n");

    // react<count> returns the result of C.reactTABSTRIP to its caller; the init script attaches
    // it to the span as CASA_react.
    pItem.addJsFunctions("function react"+pCount+"(evt) " +
      "{ return C.reactTABSTRIP(CasaSPAN"+pCount+",evt); }\n");

  }



  /**************************************************************************
   *
   * The main method for processing that tag.
   *
   */
  public void generateHTMLForEndTag(String pName, StringBuffer pOutput) {

    // All elements were already closed by the start tag, so only the marker comment is written
    // here.
    pOutput.append("\n<!-- TABSTRIP -->\n");
    
  }



  /**************************************************************************
   *
   * The main method for processing that tag.
   *
   */
  public void generateJavaScriptForInit(int pCount, String pName, StringBuffer pOutput) {

    // The DOM lookups run only on firstusage, while the attribute-based CASA_ values are
    // reassigned on each pass.
    pOutput.append("if (firstusage) CasaSPAN"+pCount+" = document.getElementById('SPAN"+pCount+"');\n");
    pOutput.append("C.registerListener(reactOnModelUpdate"+pCount+");\n");
    // The inner table TABSTRIPTABLE<count> is added as a header object only when exactly one
    // handler encloses this tag.
    if (m_handlersAbove.length==1) {
      pOutput.append("if (firstusage) " +
            "C.addHeaderObject(document.getElementById('TABSTRIPTABLE"+pCount+"'));");
    }
    pOutput.append("CasaSPAN"+pCount+".CASA_valueprop = '"+m_valueprop+"';\n");
    pOutput.append("CasaSPAN"+pCount+".CASA_id = '" + pCount + "';\n");
    pOutput.append("CasaSPAN"+pCount+".CASA_selectmethod = '"+m_selectmethod+"';\n");
      
    pOutput.append("if (firstusage) CasaSPAN" + pCount + ".CASA_tabstripdiv = " +
      "document.getElementById('TABSTRIP"+pCount + "');\n");
    pOutput.append("if (firstusage) CasaSPAN" + pCount + ".CASA_tabstriptd = " +
      "document.getElementById('TABSTRIPTD1"+pCount + "');\n");
    // Written only when set; for TABSTRIP2Handler it is always non-null, because readAttributes
    // builds it from tabstripprop.
    if (m_selectedindexprop!=null) {
      pOutput.append("CasaSPAN"+pCount+".CASA_selectedindexprop = " +
                                "'"+m_selectedindexprop+"';\n");
    }
    pOutput.append("CasaSPAN"+pCount+".CASA_react = react"+pCount+";\n");
    // Image paths reach the script only for scrollable tabstrips, matching the arrow cells emitted
    // by the start tag.
    if (m_scrollable!=null && m_scrollable.equalsIgnoreCase("true")) {
      if (m_scrollleftimagertl!=null) {
        pOutput.append("if (firstusage) CasaSPAN"+pCount+".CASA_scrollleft_rtl = "+
          "'"+m_scrollleftimagertl+"';\n");
      }
      if (m_scrollrightimagertl!=null) {
        pOutput.append("if (firstusage) CasaSPAN"+pCount+".CASA_scrollright_rtl = "+
          "'"+m_scrollrightimagertl+"';\n");
      }
      if (m_scrollleftimage!=null) {
        pOutput.append("if (firstusage) CasaSPAN"+pCount+".CASA_scrollleft = "+
          "'"+m_scrollleftimage+"';\n");
      }
      if (m_scrollrightimage!=null) {
        pOutput.append("if (firstusage) CasaSPAN"+pCount+".CASA_scrollright = "+
          "'"+m_scrollrightimage+"';\n");
      }
    }

  }



  /**************************************************************************
   *
   * Read the attributes, set them to instance variables for easier use.
   *
   */
  protected void readAttributes(AttributeList pAttributeList) {


    // The selection fields and m_scrollable are reset on every tag so values from an earlier tag
    // do not carry over; the image paths are not reset.
    m_valueprop = null;
    m_scrollable = null;
    m_selectedindexprop = null;
    m_selectmethod = null;
    // Defaults align the tabs right and set both background flags to "false", so the
    // equalsIgnoreCase checks in the start tag have a value when those attributes are absent.
    m_align = "right";
    m_darkbackground = "false";
    m_lightbackground = "false";

    for (int loop=0;loop<pAttributeList.getLength();loop++) {
      if (pAttributeList.getName(loop).equals("valueprop")) {
        m_valueprop = pAttributeList.getValue(loop);
      }
      if (pAttributeList.getName(loop).equals("selectedindexprop")) {
        m_selectedindexprop = pAttributeList.getValue(loop);
      }
      if (pAttributeList.getName(loop).equals("selectmethod")) {
        m_selectmethod = pAttributeList.getValue(loop);
      }
      if (pAttributeList.getName(loop).equals("align")) {
        m_align = pAttributeList.getValue(loop);
      }
      if (pAttributeList.getName(loop).equals("darkbackground")) {
        m_darkbackground = pAttributeList.getValue(loop);
      }
      if (pAttributeList.getName(loop).equals("lightbackground")) {
        m_lightbackground = pAttributeList.getValue(loop);
      }
      if (pAttributeList.getName(loop).equals("scrollable")) {
        m_scrollable = pAttributeList.getValue(loop);
      }
      if (pAttributeList.getName(loop).equals("backgroundstyle")) {
        // Unlike the other attributes, backgroundstyle passes through
        // ControlStyleAttribute.normalizePxInStyleString before it is stored.
        m_backgroundstyle = ControlStyleAttribute.normalizePxInStyleString(pAttributeList.getValue(loop));
      }
      if (pAttributeList.getName(loop).equals("scrollleftimage")) {
        m_scrollleftimage = pAttributeList.getValue(loop);
      }
      if (pAttributeList.getName(loop).equals("scrollrightimage")) {
        m_scrollrightimage = pAttributeList.getValue(loop);
      }
      if (pAttributeList.getName(loop).equals("scrollleftimagertl")) {
        // The rtl images pass through URLManager.determineRelativeAddress, while the plain scroll
        // images are stored as given.
        m_scrollleftimagertl = URLManager.determineRelativeAddress(pAttributeList.getValue(loop));
      }
      if (pAttributeList.getName(loop).equals("scrollrightimagertl")) {
        m_scrollrightimagertl = URLManager.determineRelativeAddress(pAttributeList.getValue(loop));
      }
    }


  }



  /**************************************************************************
   *
   * If all mandatory attributes are set, everything is fine.
   *
   */
  protected void fillProtocol(ProtocolItem pItem) {

    pItem.addJsLib("../HTMLBasedGUI/general/TABSTRIPControls.js");

    // interdependent mandatory attributes
    if (m_valueprop==null) {
      // A missing valueprop or selectedindexprop is an error, filed as a protocol problem under
      // CIS_MANDATORY_DATA_EVENT when admin layout warnings are on.
      if (pItem.isAdminLayoutWarnings()) {
        pItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
      }
      else pItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
    }
    if (m_selectedindexprop==null) {
      if (pItem.isAdminLayoutWarnings()) {
        pItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,
          "Property SELECTEDINDEXPROP is not set");
      }
      else pItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute SELECTEDINDEXPROP is not set"));
    }
    // A missing selectmethod is only a warning, filed under CIS_DEFAULT_EVENT or as TYPE_WARNING.
    if (m_selectmethod==null) {
      if (pItem.isAdminLayoutWarnings()) {
        pItem.addMessage4Problem(Protocol.CIS_DEFAULT_EVENT, "Property SELECTMETHOD should normally be set");
      }
      else pItem.addMessage(new Message(Message.TYPE_WARNING, "Attribute SELECTPROP should normally be set"));
    }

    // A plain TABSTRIP registers valueprop as an array with a String name per item, the selected
    // index as int and the select method.
    if (!m_isTabstrip2) {
      if (m_valueprop!=null) {
        pItem.addArrayProperty(m_valueprop);
        pItem.addArrayItemProperty(m_valueprop + "[*].name", "String", m_valueprop);
      }
      pItem.addProperty(m_selectedindexprop, "int" );
      pItem.addMethod(m_selectmethod);
    }
    else {
      // For TABSTRIP2 the subclass has already registered the TABSTRIPInfo base, so only the item
      // paths are added here, e.g. tabstripprop "nav" gives "nav.items[*].name" and
      // "nav.items[*].selIndex".
      if (m_valueprop!=null) {
        pItem.addProperty(m_valueprop+"[*].name" ,true);
        pItem.addProperty(m_valueprop+"[*].selIndex" ,true);
      }
    }

  }



  /**************************************************************************
   *
   * Generates nothing for the XSD; subclasses provide their own data.
   *
   */
  protected void generateXSD(ProtocolItem pItem, AttributeList pAtts) {

  }



}
