/*
 * Turns one icon tag of an XML layout into HTML markup and JavaScript init code.
 * generateHTMLForStartTag first resets and reads the tag attributes into fields. It then validates
 * them and registers properties, methods, text ids and the JS library with the ProtocolItem. It
 * lets an enabled XSD addon replace static images by image properties, and finally writes a nested
 * td/table/span/img structure. generateJavaScriptForInit reads the fields left by the last start
 * tag, so it has to follow that call for the same control. The fields are per-tag state, so an
 * instance handles one tag at a time.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;
import com.zallador.cis.server.util.URLManager;

import org.xml.sax.AttributeList;

@SuppressWarnings("deprecation")
public class ICONHandler implements ITagHandler, ISetCTI {

  String              m_image;
  String              m_title;
  String              m_titletextid;

  String              m_indexvalue;
  String              m_indexprop;
  String              m_method;
  String              m_variant;
  String              m_withtd;
  String              m_javascript;

  String              m_referenceprop;
  String              m_visibleprop;
  String              m_invisiblemode;

  String              m_imageinactive;
  String              m_imageinactiveprop;

  String              m_withdistance;
  String              m_repeatindex;

  String              m_align;
  String              m_valign;
  String              m_colstyle;
  String              m_spanstyle;
  private String      m_imageheight;
  private String      m_imagewidth;
  /**
   * Holds the CTI as a decimal string for the init script, e.g. 7 becomes "7".
   */
  String              m_cti;
  String              m_tabindex;
  String              m_draginfo;
  String              m_draginfoprop;
  String              m_dropmethod;
  String              m_dropinfoprop;
  String              m_titleprop;
  String              m_imageprop;
  String              m_name;
  String              m_textid;
  /**
   * An empty default keeps the equalsIgnoreCase checks from seeing null when the attribute is
   * absent.
   */
  String              m_displaymenuindicator = "";
  /**
   * Only "below" changes the layout; any other value keeps the name beside the image.
   */
  String              m_nameposition         = "aside";

  /**
   * Set per start tag and used in element ids such as ICON12, TDI12 and ICONIMG12.
   */
  int                 m_id;

  String              m_textsize;
  String              m_imagertl;

  String              m_switchvisibleproponuserinput;

  /**
   * set the CTI value
   * 
   * @param iCTI the new cti
   */
  public void setCTI(int iCTI) {
    try {
      m_cti = "" + iCTI;
    } catch (ICONHandlerIOException ex) {

    }
  }

  public ICONHandler() {
    // readAttributes does not reset the alignment, so "center" applies only until a tag sets
    // align.
    m_align = "center";
  }

  /**
   * generateHTMLForStartTag() generates the code for the start tag
   * 
   * @param atts AttributeList
   * @param sb StringBuffer
   */
  public void generateHTMLForStartTag(int uniqueID, String sLocalName, AttributeList atts,
      ITagHandler[] childTagHandler, StringBuffer sb, ProtocolItem item) {
    try {
      // The order matters: m_id must be set before readAttributes builds the textid span. The XSD
      // mapping may clear m_image before the img markup reads it.
      m_id = uniqueID;
      readAttributes(atts);
      checkAttributes(item);
      fillProtocol(item);
      generateXSDForStartTag(item);

      String sCSSStyleStandardTD = "";
      String sCSSStyleStandardTDWithPadding = "";

      if (m_colstyle != null) {
        sCSSStyleStandardTD += m_colstyle;
        sCSSStyleStandardTDWithPadding += m_colstyle;
      }

      // the default vertical alignment is only applied to this output, the field stays unchanged
      String valign = m_valign;
      String cr = "";
      // Without valign the cell uses "middle", and newlines are added after the inner element's
      // opening and closing tags.
      if (valign == null) {
        valign = "middle";
        cr = "\n";
        sCSSStyleStandardTDWithPadding += ";padding: 1px";
      }

      // The inner element always starts with width:0, e.g. spanstyle "color:red" gives
      // "width:0;color:red".
      String tdspanstyle = "width:0;";
      if (m_spanstyle != null) {
        tdspanstyle += m_spanstyle;
      }

      String colstyle2 = "";
      // A null or blank colstyle produces no style attribute at all.
      if (m_colstyle == null) {
        colstyle2 = "";
      } else {
        if (m_colstyle.trim().equals("") == false) {
          colstyle2 = "style='" + m_colstyle + "'";
        }
      }
      sb.append("\n<!-- ICON -->\n");

      String width = "";
      // The size attributes hold the normalizePx result and are only written when the tag gave
      // them.
      if (m_imagewidth != null) {
        width = "width='" + m_imagewidth + "'";
      }
      String height = "";
      if (m_imageheight != null) {
        height = "height='" + m_imageheight + "'";
      }
      // Only the exact, case-sensitive "true" wraps the icon in an outer td carrying the event
      // attributes; withdistance, by contrast, is compared ignoring case.
      if (m_withtd.equals("true")) {
        sb.append("<td " + colstyle2 + " id='TDI" + m_id + "' align='"
            + m_align + "' valign='" + valign + "' "
            + ControlSelection.buildEvent(item) + ">");
      }
      if (m_withdistance.equalsIgnoreCase("true")) {
        sb.append("<span>" + " &nbsp; " + "</span>");
      }
      // An inner one-cell table is used in td mode and a focusable span otherwise; the same branch
      // closes it further down.
      if (m_withtd.equals("true")) {
        sb.append("<table cellspacing='0' cellpadding='0'><tr>\n");
        sb.append("<td tabindex=0 id='ICON" + m_id + "' style='"
            + tdspanstyle + "'>" + cr);
      } else {
        sb.append("<span tabindex=0 id='ICON" + m_id + "' style='"
            + tdspanstyle + "'>" + cr);
      }
      // set <table> for name of image
      if (m_name != null || m_displaymenuindicator.equalsIgnoreCase("true")) {
        sb.append("<table cellpadding=0 cellspacing=0><tr><td align='center'>");
      }
      sb.append("<img " + width + " " + height + " id='ICONIMG" + m_id + "' "
          + TESTTOOLIDUtil.buildTestToolIdAttribute(this, atts)
          + " border='0' src='" + m_image + "' title=\"" + m_title
          + "\" " + "galleryimg='false' >");
      if (m_name != null) {
        // for name right to image
        sb.append("</td>");
        // "below" starts a new row so that the name sits under the image instead of in the next
        // cell.
        if (m_nameposition.equalsIgnoreCase("below")) {
          // name below the image
          sb.append("</tr><tr>");
        }
        sb.append("<td valign='middle' nowrap='true' class='ICONText'>");

        sb.append("&nbsp;");
        if (m_textsize != null) {
          sb.append("<font size=\"" + m_textsize + "\">");
        }
        sb.append(m_name);
        sb.append("&nbsp;");
        if (m_textsize != null) {
          sb.append("</font>");
        }
      }
      // The indicator cell closes the preceding image or name cell first.
      if (m_displaymenuindicator.equalsIgnoreCase("true")) {
        // menu indicator to right of name of image
        sb.append("</td>");
        if (m_nameposition.equalsIgnoreCase("below")) {
          sb.append("</tr><tr>");
        }
        // cell for the menu indicator image
        sb.append("<td valign='middle' align ='center' nowrap='true'>");
        sb
            .append("<span valign='middle' class=\"ICONLISTMenuIndicatorImg\">&nbsp;&nbsp;&nbsp;</span>");
      }
      if (m_name != null || m_displaymenuindicator.equalsIgnoreCase("true")) {
        // close the <td> of image or name
        sb.append("</td></tr></table>");
      }
      if (m_withtd.equals("true")) {
        sb.append("</td>" + cr);
        sb.append("</tr></table>\n");
      } else {
        sb.append("</span>" + cr);
      }

      if (m_withdistance.equalsIgnoreCase("true")) {
        sb.append("<span>" + " &nbsp; " + "</span>");
      }
      if (m_withtd.equals("true")) {
        sb.append("</td>\n");
      }

      // This condition matches the one in generateJavaScriptForInit that passes "romu"+id, so the
      // generated function and its reference must change together.
      if (m_referenceprop != null || m_visibleprop != null
          || m_titleprop != null || m_imageprop != null
          || m_imagertl != null || m_imageinactiveprop != null) {
        item.addJsFunctions("  function " + "romu" + m_id
            + "() { C.romuICON(C_" + m_id + "); }\n");
      }

    } catch (ICONHandlerIOException e) {
    }
  }

  /**
   * generateHTMLForEndTag() generates the code for the end tag
   * 
   * @param sb StringBuffer
   */
  public void generateHTMLForEndTag(String sLocalName, StringBuffer sb) {
    try {
      sb.append("\n<!-- ICON -->\n");
    } catch (ICONHandlerIOException ex) {

    }
  }

  /**
   * Only the fields listed here are reset. Fields such as m_imageinactive, m_invisiblemode,
   * m_repeatindex, m_valign, m_colstyle and the drag/drop values keep their values from an earlier
   * tag handled by this instance. The defaults are withtd "true", title "" and withdistance
   * "false". Attributes are matched by exact name, unknown names are ignored, and image URLs pass
   * through URLManager.determineRelativeAddress.
   */
  protected void readAttributes(AttributeList atts) {
    // init the fields of the class
    m_image = null;
    m_imageprop = null;
    m_imageheight = null;
    m_imagewidth = null;
    m_name = null;
    m_textid = null;
    m_titletextid = null;
    m_method = null;
    m_indexprop = null;
    m_referenceprop = null;
    m_visibleprop = null;
    m_indexvalue = null;
    m_withtd = "true";
    m_javascript = null;
    m_title = "";
    m_variant = null;
    m_withdistance = "false";

    // check the XML attributes
    for (int i = 0; i < atts.getLength(); i++) {
      if (atts.getName(i).equals("image")) {
        m_image = URLManager.determineRelativeAddress(atts.getValue(i));
      }
      if (atts.getName(i).equals("imageheight")) {
        m_imageheight = ControlStyleAttribute.normalizePx(atts.getValue(i),
            null);
      }
      if (atts.getName(i).equals("imagewidth")) {
        m_imagewidth = ControlStyleAttribute.normalizePx(atts.getValue(i), null);
      }
      if (atts.getName(i).equals("imageinactive")) {
        m_imageinactive = URLManager.determineRelativeAddress(atts.getValue(i));
      }
      if (atts.getName(i).equals("imageinactiveprop")) {
        m_imageinactiveprop = atts.getValue(i);
      }
      if (atts.getName(i).equals("title")) {
        m_title = atts.getValue(i);
      }
      if (atts.getName(i).equals("titletextid")) {
        m_titletextid = atts.getValue(i);
      }
      if (atts.getName(i).equals("indexprop")) {
        m_indexprop = atts.getValue(i);
      }
      if (atts.getName(i).equals("referenceprop")) {
        m_referenceprop = atts.getValue(i);
      }
      if (atts.getName(i).equals("visibleprop")) {
        m_visibleprop = atts.getValue(i);
      }
      if (atts.getName(i).equals("invisiblemode")) {
        m_invisiblemode = atts.getValue(i);
      }

      if (atts.getName(i).equals("indexvalue")) {
        m_indexvalue = atts.getValue(i);
      }
      if (atts.getName(i).equals("method")) {
        m_method = atts.getValue(i);
      }
      if (atts.getName(i).equals("variant")) {
        m_variant = atts.getValue(i);
      }
      if (atts.getName(i).equals("withtd")) {
        m_withtd = atts.getValue(i);
      }
      if (atts.getName(i).equals("javascript")) {
        m_javascript = atts.getValue(i);
      }
      if (atts.getName(i).equals("withdistance")) {
        m_withdistance = atts.getValue(i);
      }
      if (atts.getName(i).equals("repeatindex")) {
        m_repeatindex = atts.getValue(i);
      }
      if (atts.getName(i).equals("align")) {
        m_align = atts.getValue(i);
      }
      if (atts.getName(i).equals("valign")) {
        m_valign = atts.getValue(i);
      }
      if (atts.getName(i).equals("colstyle")) {
        m_colstyle = atts.getValue(i);
      }
      if (atts.getName(i).equals("spanstyle")) {
        m_spanstyle = atts.getValue(i);
      }
      if (atts.getName(i).equals("tabindex")) {
        m_tabindex = atts.getValue(i);
      }
      if (atts.getName(i).equals("draginfo")) {
        m_draginfo = atts.getValue(i);
      }
      if (atts.getName(i).equals("draginfoprop")) {
        m_draginfoprop = atts.getValue(i);
      }
      if (atts.getName(i).equals("dropinfoprop")) {
        m_dropinfoprop = atts.getValue(i);
      }
      if (atts.getName(i).equals("dropmethod")) {
        m_dropmethod = atts.getValue(i);
      }
      if (atts.getName(i).equals("titleprop")) {
        m_titleprop = atts.getValue(i);
      }
      if (atts.getName(i).equals("imageprop")) {
        m_imageprop = atts.getValue(i);
      }

      if (atts.getName(i).equals("name")) {
        m_name = atts.getValue(i);
      }
      if (atts.getName(i).equals("textid")) {
        m_textid = atts.getValue(i);
      }
      if (atts.getName(i).equals("displaymenuindicator")) {
        m_displaymenuindicator = atts.getValue(i);
      }
      if (atts.getName(i).equals("nameposition")) {
        m_nameposition = atts.getValue(i);
      }
      if (atts.getName(i).equals("textsize")) {
        m_textsize = ControlStyleAttribute.normalizePx(atts.getValue(i),
            atts.getValue(i));
      }
      if (atts.getName(i).equals("imagertl")) {
        m_imagertl = URLManager.determineRelativeAddress(atts.getValue(i));
      } else if (atts.getName(i).equals("switchvisibleproponuserinput")) {
        m_switchvisibleproponuserinput = atts.getValue(i);
      }
    }

    // A text id overrides the title, e.g. titletextid "T1" gives "$T1".
    if (m_titletextid != null) {
      m_title = "$" + m_titletextid;
    }
    if (m_textid != null) {
      // With m_id 12 and textid "btn" the name becomes <span id='$12'>$btn</span>, which
      // generateJavaScriptForInit later registers through gebid('$12').
      m_name = "<span id='$" + m_id + "'>$" + m_textid + "</span>";
    }

  }

  protected void checkAttributes(ProtocolItem item) {
    // A missing image source is an error and a missing method a warning. In admin layout warning
    // mode both are reported with protocol problem codes instead.
    if (m_image == null && m_imageprop == null) {
      if (item.isAdminLayoutWarnings()) {
        item.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_COMBINATION,
            "Either set property IMAGE or IMAGEPROP");
      } else {
        item.addMessage(new Message(Message.TYPE_ERROR,
            "Either set attribute IMAGE or IMAGEPROP"));
      }
    }
    if (m_method == null) {
      if (item.isAdminLayoutWarnings()) {
        item.addMessage4Problem(Protocol.CIS_RECOMMENDED_PROPERTIES,
            "Property METHOD is not set");
      } else {
        item.addMessage(new Message(Message.TYPE_WARNING,
            "Attribute METHOD is not set"));
      }
    }
    if ("true".equalsIgnoreCase(m_withdistance)) {
      if (item.isAdminLayoutWarnings()) {
        item.addMessage4Problem(Protocol.CIS_DEPRECATED_PROPERTY,
            "Property WITHDISTANCE is deprecated.");
      } else {
        item.addMessage(new Message(Message.TYPE_WARNING,
            "Property WITHDISTANCE is deprecated."));
      }
    }

    if (m_indexprop != null) {
      item.addProperty(m_indexprop);
    }
    if (m_referenceprop != null) {
      item.addProperty(m_referenceprop);
    }
    if (m_visibleprop != null) {
      item.addProperty(m_visibleprop, "boolean");
    }
    if (m_draginfoprop != null) {
      item.addProperty(m_draginfoprop, "String");
    }
    if (m_dropinfoprop != null) {
      item.addProperty(m_dropinfoprop, "String");
    }
    if (m_titleprop != null) {
      item.addProperty(m_titleprop, "String");
    }
    // These calls run even when the values are unset, so the item may receive null. They see the
    // values from before the XSD mapping, which runs afterwards.
    item.addTextId(m_titletextid);
    item.addMethod(m_method);
    if (m_dropmethod != null) {
      item.addMethod(m_dropmethod);
    }
    item.addProperty(m_imageprop, "String");
  }

  private void fillProtocol(ProtocolItem item) {
    if (m_titletextid != null) {
      item.addTextId(m_titletextid);
    }
    // Every icon registers the same library path.
    item.addJsLib("../HTMLBasedGUI/general/ICONControls.js");
  }

  public void generateJavaScriptForInit(int uniqueID, String sControlID,
      StringBuffer sb) {
    // The handler name is passed unquoted through jov, while all other values go through jsv.
    // Their order must match the parameter order of C.iccICON.
    String matchingimageprop = null;
    if (m_referenceprop != null || m_visibleprop != null
        || m_titleprop != null || m_imageprop != null || m_imagertl != null
        || m_imageinactiveprop != null) {
      matchingimageprop = "romu" + uniqueID;
    }

    // Each statement is guarded by firstusage, so re-running the script does not rebind the
    // elements or register them twice.
    sb.append("if (firstusage) C_" + uniqueID + " = gebid('ICON" + uniqueID
        + "');\n");
    sb.append("if (firstusage) C_" + uniqueID + ".CASA_td = gebid('TDI"
        + uniqueID + "');\n");

    if (m_imagertl != null) {
      sb.append("if (firstusage) C_" + uniqueID + ".CASA_imagertl = '"
          + m_imagertl + "';\n");
    }
    sb.append("if (firstusage) C.iccICON(C_" + uniqueID + ","
        + CCUtil.jov(matchingimageprop) + ","
        + "C.reactICON," + CCUtil.jsv("" + uniqueID) + ","
        + CCUtil.jsv(m_image) + "," + CCUtil.jsv(m_imageinactive) + ","
        + CCUtil.jsv(m_indexprop) + "," + CCUtil.jsv(m_referenceprop) + ","
        + CCUtil.jsv(m_visibleprop) + "," + CCUtil.jsv(m_indexvalue) + ","
        + CCUtil.jsv(m_method) + "," + CCUtil.jsv(m_variant) + ","
        + CCUtil.jsv(m_repeatindex) + "," + CCUtil.jsv(m_cti) + ","
        + CCUtil.jsv(m_tabindex) + ","
        + CCUtil.jsv(m_invisiblemode) + "," + CCUtil.jsv(m_draginfo) + ","
        + CCUtil.jsv(m_draginfoprop) + "," + CCUtil.jsv(m_dropmethod) + ","
        + CCUtil.jsv(m_dropinfoprop) + "," + CCUtil.jsv(m_titleprop) + ","
        + CCUtil.jsv(m_imageprop) + ","
        + CCUtil.jsv(m_switchvisibleproponuserinput) + ","
        + CCUtil.jsv(m_imagewidth) + "," + CCUtil.jsv(m_imageinactiveprop)
        + ");\n");

    // Registers the image and the name span for multilingual updates only when the matching text
    // ids were set.
    if (m_titletextid != null) {
      sb.append("if (firstusage) C.addMLImage(gebid('ICONIMG" + uniqueID
          + "'));\n");
    }

    if (m_textid != null) {
      // The span id uses m_id from the last start tag, while the other ids use uniqueID; both
      // match only when this is called with the same id.
      sb.append("if (firstusage) C.addMLTab(gebid('$" + m_id + "'));\n");
    }

  }

  protected void generateXSDForStartTag(ProtocolItem item) {
    // The mapping runs only when the item has an XSD handler and that handler reports it is
    // switched on.
    IXSDGenerationHandler xsda = item.findXSDGenerationHandler();
    if (xsda != null) {
      XSDGenerationAddon addon = (XSDGenerationAddon) xsda;
      if (addon.isSwitchedOn()) {
        generateXSD(item, addon);

        m_imageprop = addon.mapImage2Imageprop(m_imageprop, m_image, item);
        // A non-empty property name replaces the static image, so the img src and the init script
        // then use only the property.
        if (m_imageprop != null && m_imageprop.length() > 0) {
          m_image = null;
        }

        m_imageinactiveprop = addon.mapImage2Imageprop(m_imageinactiveprop,
            m_imageinactive, item);
        if (m_imageinactiveprop != null && m_imageinactiveprop.length() > 0) {
          m_imageinactive = null;
        }
      }
    }
  }

  private void generateXSD(ProtocolItem item, XSDGenerationAddon addon) {
    try {
      // Each property, including unset ones, is passed to the addon, which records it as data for
      // the generated schema.
      addon.addVisibleProp(item, m_visibleprop);
      addon.addSimpleData(item, m_titleprop);
      addon.addSimpleData(item, m_draginfoprop);
      addon.addSimpleData(item, m_dropinfoprop);
      addon.addSimpleData(item, m_imageprop);
      addon.addSimpleData(item, m_imageinactiveprop);
      addon.addMethod(item, m_method);
      addon.addMethod(item, m_dropmethod);
    } catch (ICONHandlerIOException ex) {

    }
  }

}
