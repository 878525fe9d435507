/*
 * Generates the HTML for a row area: a table cell, optionally wrapped in its own table row, whose
 * inner markup comes from an embedded AREAHandler. There are two public entry points. The
 * tag-driven one reads XML attributes, records protocol and XSD information, then emits. The
 * parameter-driven one takes every value as an argument and emits without its own row. Both store
 * their values in fields that the private emitter and generateHTMLForEndTag later read, so the
 * start tag must run on the same instance before the end tag. The cell's height is also pushed
 * into the area handler as small JavaScript snippets.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import java.util.Map;

import org.xml.sax.AttributeList;

public class ROWAREAHandler implements ITagHandler, IGuiGenerateConstants, ISetCTI {
  String m_name;
  String m_textid;
  private String m_height;
  String m_foldedprop;
  String m_flush;
  String m_flushmethod;
  String m_notabstop;
  String m_fixlayout;
  String m_areastyle;

  String m_foldable;
  String m_foldableprop;
  String m_visibleprop;
  /**
   * Border and padding flags are kept as strings and defaulted to "true"; apart from
   * withtoppadding they are passed unchanged to the area handler.
   */
  String m_withleftborder = "true";
  String m_withrightborder = "true";
  String m_withtopborder = "true";
  String m_withbottomborder = "true";
  String m_withtoppadding = "true";

  String m_contenttablestyle;
  /**
   * The content table's cell spacing and padding default to "0" when the attribute is absent.
   */
  String m_contentcellspacing = "0";
  String m_contentcellpadding = "0";
  String m_withfadedtoggling = "";
  
  int m_id;

  private static final String DEFAULT_WIDTH = "100%";
  private String m_width = DEFAULT_WIDTH;

  /**
   * When true, the cell gets its own <tr id='TRAREA<id>'> and colspan='50'. The parameter-driven
   * entry sets it to false, so the caller must supply the surrounding row.
   */
  boolean m_withtr = true;

  /**
   * One area handler per instance does the actual area rendering. The end tag and the init
   * JavaScript are delegated to this same object, so it must have been fed by a start tag first.
   */
  AREAHandler m_areaHandler = new AREAHandler();

  VDISTHandler m_vdistHandler;
  String m_title;
  String m_titletextid;
  String m_cti;

  String m_tabindex;

  /**
   * These two values only reach the area handler in the parameter-driven entry. The tag-driven
   * path writes the matching attributes straight into m_areaHandler instead.
   */
  String m_titleRowOnTop = "true";
  String m_stylevariant = "";

  private static final String DEFAULT_PADDING = "5px";
  private String m_paddingleft = DEFAULT_PADDING;
  private String m_paddingright = DEFAULT_PADDING;
  String m_nameprop;
  String m_image;
  String m_imageprop;
  String m_toggleimgtitle;
  String m_toggleimgtitletextid;

  String m_withcontenttoppadding = "true";
  String m_withcontentbottompadding = "true";

  /**
   * Stores the number as its decimal text, e.g. 12 becomes "12". It is forwarded to the area
   * handler as its cti argument.
   */
  public void setCTI(int cti) {
    try {
    m_cti = ""+cti;
    } catch(ROWAREAHandlerArrayOutOfBoundsException ex) {
    }
  }

  /**
   * The order matters. Attributes must be read before fillProtocol checks them, and XSD generation
   * must run before HTML, because it may replace m_imageprop and clear m_image before those reach
   * the area handler.
   */
  public void generateHTMLForStartTag(int id, String tagName, AttributeList attr, ITagHandler[] childs, StringBuffer text, ProtocolItem protocolItem) {
      try {
    m_id = id;
    readAttributes(attr);

    fillProtocol(protocolItem);

    generateXSDForStartTag(protocolItem, attr);
    generateHTMLForStartTag(id, text, protocolItem);
      } catch(ROWAREAHandlerArrayOutOfBoundsException ex) {
      }
  }



  /**
   * Parameter-driven entry with no attribute parsing or XSD step. Fields it does not take
   * (foldedprop, flush, flushmethod, notabstop, visibleprop, tabindex, foldableprop) keep whatever
   * value the instance already holds.
   */
  public void generateHTMLForStartTag(int id, String name, String textid, String width, String height,
                                      String fixlayout, String withleftborder, String withrightborder,
                                      String withbottomborder, String withtopborder, String areastyle,
                                      String foldable,
                                      String title, String titletextid,
                                      String contenttablestyle, String contentcellpadding, String contentcellspacing,
                                      String paddingleft, String paddingright,
                                      String nameprop, String image, String imageprop,
                                      String toggleimgtitle, String toggleimgtitletextid,
                                      String withcontenttoppadding, 
                                      String withcontentbottompadding, String withtoppadding,
                                      StringBuffer text, ProtocolItem protocolItem) {
      try {
    m_id = id;
    m_name = name;
    m_textid = textid;
    // Width and height are normalized with the raw value as the second argument, whereas
    // readAttributes passes null there.
    m_width = ControlStyleAttribute.normalizePx(width, width);
    m_height = ControlStyleAttribute.normalizePx(height, height);
    m_withleftborder = withleftborder;
    m_withrightborder = withrightborder;
    m_withbottomborder = withbottomborder;
    m_withtopborder = withtopborder;
    m_areastyle = areastyle;
    m_foldable = foldable;

    // No own row is written here, and the cell gets no colspan.
    m_withtr = false;
    m_fixlayout = fixlayout;

    m_title = title;
    m_titletextid = titletextid;
    m_contenttablestyle = contenttablestyle;
    m_contentcellpadding = contentcellpadding;
    m_contentcellspacing = contentcellspacing;

    m_paddingleft = paddingleft;
    m_paddingright = paddingright;
    m_nameprop = nameprop;
    m_image = image;
    m_imageprop = imageprop;
    m_toggleimgtitle = toggleimgtitle;
    m_toggleimgtitletextid = toggleimgtitletextid;

    // Copies this instance's title-row and style-variant values, which default to "true" and "",
    // into the area handler.
    m_areaHandler.m_titleRowOnTop = m_titleRowOnTop;
    m_areaHandler.m_stylevariant = m_stylevariant;
    m_withcontenttoppadding = withcontenttoppadding;
    m_withcontentbottompadding = withcontentbottompadding;
    m_withtoppadding = withtoppadding;

    fillProtocol(protocolItem);
    generateHTMLForStartTag(id, text, protocolItem);
      } catch (ROWAREAHandlerArrayOutOfBoundsException ex) {
      }
  }

  /**
   * Shared emitter for both entry points. It opens the comment marker, the optional row and the
   * cell, then hands over to the area handler, which writes into the same buffer.
   */
  private void generateHTMLForStartTag(int id, StringBuffer text, ProtocolItem protocolItem) {
    m_id = id;
    text.append("\n<!-- ROWAREA Begin -->\n");

    // The height attribute is emitted only when a height was given; otherwise the cell sizes
    // freely.
    String height = "";
    if (m_height != null)
      height = "height='"+m_height+"'";

    if (m_withtr) {
      text.append("<tr id='TRAREA"+m_id+"'>\n");
    }
    String colspan = "colspan='50'";
    if (!m_withtr)
      colspan = "";

    // Top padding is 3px unless withtoppadding equals "false", ignoring case. A null value keeps
    // 3px.
    String padding = "3px";
    if (m_withtoppadding != null && m_withtoppadding.equalsIgnoreCase("false"))
        padding = "0";

    // For example, id 7 with an own row, width "100%" and m_height "250px" yields <td id='TDAREA7'
    // colspan='50' width='100%' height='250px' ... style='padding-top:3px'>.
    text.append("<td id='TDAREA"+m_id+"' "+colspan+" width='"+m_width+"' "+height+" valign='top' class='TDAroundControl' style='padding-top:"+padding+"'>\n");

    // The snippets are built from the current m_id and m_height, so they must be set before the
    // area handler's start tag consumes them.
    m_areaHandler.setOpeningAreaHTML(generateHTMLForOpeningAREA());
    m_areaHandler.setClosingAreaHTML(generateHTMLForClosingAREA());

    // The inner area always gets width "100%" so that it fills this cell, which itself carries
    // m_width.
    m_areaHandler.generateHTMLForStartTag(id, m_name, m_textid, "100%", m_height, m_foldable, "false", m_foldedprop, m_flush, m_flushmethod, m_notabstop, m_visibleprop, m_fixlayout, m_areastyle,
                                          m_withleftborder, m_withrightborder, m_withbottomborder, m_withtopborder,
                                          m_title, m_titletextid, m_cti,
                                          m_tabindex, m_contenttablestyle, m_contentcellpadding, m_contentcellspacing,
                                          m_paddingleft, m_paddingright,
                                          m_nameprop, m_image, m_imageprop,
                                          m_toggleimgtitle, m_toggleimgtitletextid, 
                                          m_withcontenttoppadding,
                                          m_withcontentbottompadding, m_withfadedtoggling, m_foldableprop, text, protocolItem);
  }

  /**
   * Closes in reverse order of opening: the area, then the cell, then the row. The row is closed
   * only if m_withtr is still as the start tag left it.
   */
  public void generateHTMLForEndTag(String tagName, StringBuffer text) {

    m_areaHandler.generateHTMLForEndTag("area", text);
    text.append("\n<!-- ROWAREA End -->\n");
    text.append("</td>\n");
    if (m_withtr)
      text.append("</tr>\n");
  }

  public void generateJavaScriptForInit(int id, String tagName, StringBuffer javascriptForInit) {
    try {
    m_areaHandler.generateJavaScriptForInit(id, tagName, javascriptForInit);
      } catch (ROWAREAHandlerArrayOutOfBoundsException ex) {
      }
  }

  /**
   * When a height is set, returns a script that looks up the cell TDAREA<id> and sets its style
   * height to m_height. Otherwise it returns an empty string.
   */
  protected String generateHTMLForOpeningAREA() {
    StringBuffer openingcode = new StringBuffer();
    if (m_height != null) {
      openingcode.append("var vtd = document.getElementById('TDAREA" + m_id + "');");
      openingcode.append("vtd.style.height = '" + m_height + "';\n");
    }
    return openingcode.toString();
  }

  /**
   * Counterpart of the opening snippet: it sets the same cell's height to '0' when a height is
   * set, and is empty otherwise.
   */
  protected String generateHTMLForClosingAREA() {
    StringBuffer closingcode = new StringBuffer();
    if (m_height != null) {
      closingcode.append("var vtd = document.getElementById('TDAREA" + m_id + "');");
      closingcode.append("vtd.style.height = '0';\n");
    }
    return closingcode.toString();
  }

  /**
   * Only name and textid are reset before the loop; every other field keeps its previous or
   * default value when its attribute is absent. Names are compared case-sensitively, and for a
   * repeated attribute the last occurrence wins.
   */
  private void readAttributes(AttributeList attr) {
    m_name = null;
    m_textid = null;

    for (int i = 0; i < attr.getLength(); i++) {
      if (attr.getName(i).equals("name"))
        m_name = attr.getValue(i);
      if (attr.getName(i).equals("textid"))
        m_textid = attr.getValue(i);
      if (attr.getName(i).equals("height"))
        // height attribute may be "250" or "250px"; normalizePx maps it to a valid HTML value
          m_height = ControlStyleAttribute.normalizePx(attr.getValue(i), null);
      if (attr.getName(i).equals("foldable"))
        m_foldable = attr.getValue(i);
      if (attr.getName(i).equals("foldableprop"))
        m_foldableprop = attr.getValue(i);
      if (attr.getName(i).equals("foldedprop"))
        m_foldedprop = attr.getValue(i);
      if (attr.getName(i).equals("flush"))
        m_flush = attr.getValue(i);
      if (attr.getName(i).equals("flushmethod"))
        m_flushmethod = attr.getValue(i);
      if (attr.getName(i).equals("fixlayout"))
        m_fixlayout = attr.getValue(i);
      // Style strings have their px values normalized, unlike the plain border and padding
      // attributes.
      if (attr.getName(i).equals("areastyle"))
        m_areastyle = ControlStyleAttribute.normalizePxInStyleString(attr.getValue(i));
      if (attr.getName(i).equals("visibleprop"))
        m_visibleprop = attr.getValue(i);
      if (attr.getName(i).equals("notabstop"))
        m_notabstop = attr.getValue(i);
      if (attr.getName(i).equals("withleftborder"))
        m_withleftborder = attr.getValue(i);
      if (attr.getName(i).equals("withrightborder"))
        m_withrightborder = attr.getValue(i);
      if (attr.getName(i).equals("withbottomborder"))
        m_withbottomborder = attr.getValue(i);
      if (attr.getName(i).equals("withtopborder"))
        m_withtopborder = attr.getValue(i);
      if (attr.getName(i).equals("withtoppadding"))
          m_withtoppadding = attr.getValue(i);
      if (attr.getName(i).equals("title"))
        m_title = attr.getValue(i);
      if (attr.getName(i).equals("titletextid"))
        m_titletextid = attr.getValue(i);
      if (attr.getName(i).equals("tabindex"))
        m_tabindex = attr.getValue(i);
      if (attr.getName(i).equals("contenttablestyle"))
        m_contenttablestyle = ControlStyleAttribute.normalizePxInStyleString(attr.getValue(i));
      if (attr.getName(i).equals("contentcellspacing"))
        m_contentcellspacing = attr.getValue(i);
      if (attr.getName(i).equals("contentcellpadding"))
        m_contentcellpadding = attr.getValue(i);

      if (attr.getName(i).equals("paddingleft")) {
        m_paddingleft = attr.getValue(i);
      }

      if (attr.getName(i).equals("paddingright")) {
        m_paddingright = attr.getValue(i);
      }

      if (attr.getName(i).equals("nameprop"))
        m_nameprop = attr.getValue(i);
      if (attr.getName(i).equals("image"))
        m_image = attr.getValue(i);
      if (attr.getName(i).equals("imageprop"))
        m_imageprop = attr.getValue(i);

      if (attr.getName(i).equals("toggleimgtitle"))
        m_toggleimgtitle = attr.getValue(i);
      if (attr.getName(i).equals("toggleimgtitletextid"))
        m_toggleimgtitletextid = attr.getValue(i);
      // These two attributes go directly into the area handler rather than into this handler's own
      // fields.
      if (attr.getName(i).equals("titlerowontop"))
        m_areaHandler.m_titleRowOnTop = attr.getValue(i);
      if (attr.getName(i).equals("stylevariant"))
        m_areaHandler.m_stylevariant = attr.getValue(i);

      if (attr.getName(i).equals("withcontenttoppadding"))
        m_withcontenttoppadding = attr.getValue(i);
      if (attr.getName(i).equals("withcontentbottompadding"))
        m_withcontentbottompadding = attr.getValue(i);
      if (attr.getName(i).equals("withfadedtoggling"))
        m_withfadedtoggling = attr.getValue(i);
    } // for

    // fixlayout "true" without a height is dropped by setting it to null, so the area is rendered
    // without a fixed layout.
    if (m_height == null)
      if (m_fixlayout != null && m_fixlayout.equalsIgnoreCase("true"))
        m_fixlayout = null;

    // A text id overrides any literal toggle-image title, e.g. textid "T42" gives the title
    // "$T42".
    if (m_toggleimgtitletextid != null)
      m_toggleimgtitle = "$"+m_toggleimgtitletextid;
  }

  /**
   * Registers the area control script library, then warns when none of name, textid or nameprop is
   * set. In admin-layout-warnings mode this is recorded as a coded problem, otherwise as a plain
   * warning.
   */
  private void fillProtocol(ProtocolItem item) {

    item.addJsLib("../HTMLBasedGUI/general/AREAControls.js");

    if (m_name == null && m_textid == null && m_nameprop == null) {
      if (item.isAdminLayoutWarnings())
        item.addMessage4Problem(Protocol.CIS_RECOMMENDED_PROPERTIES,
                                "One of the attributes NAME, NAMEPROP or TEXTID should be set");
      else
        item.addMessage(new Message(Message.TYPE_WARNING,
                                    "One of the attributes NAME, NAMEPROP or TEXTID should be filled"));
    } // if

    if (m_height == null)
      if (m_fixlayout != null && m_fixlayout.equalsIgnoreCase("true")) {
        item.addMessage(new Message(Message.TYPE_WARNING,
                                    "FIXLAYOUT=true only makes sense, if a height is set; FIXLAYOUT=true is not taken over"));
      }

    // Bound properties are declared with their types: visibility and folding as boolean, image and
    // name as String.
    item.addProperty(m_visibleprop, "boolean");
    item.addProperty(m_foldedprop, "boolean");
    item.addProperty(m_foldableprop, "boolean");
    item.addProperty(m_imageprop, "String");
    item.addProperty(m_nameprop, "String");

    item.addMethod(m_flushmethod);

    // Text ids are registered only when non-empty, so an empty attribute adds nothing.
    if (m_textid != null && !m_textid.equals(""))
      item.addTextId(m_textid);

    if (m_toggleimgtitletextid != null && !m_toggleimgtitletextid.equals(""))
      item.addTextId(m_toggleimgtitletextid);
  }

  /**
   * Handles the generation of XSD information regarding the data/function provided
   * or consumed by this tag. Also takes care of remapping the attributes to use
   * methods/properties.
   */
  protected void generateXSDForStartTag(ProtocolItem item, AttributeList attr) {
      try {
    // Returns without effect when there is no XSD handler or it is switched off.
    IXSDGenerationHandler xsdoi = item.findXSDGenerationHandler();
    if (xsdoi != null) {
      XSDGenerationAddon xsdo = (XSDGenerationAddon) xsdoi;

      // no xsd for anything - quick exit
      if (!xsdo.isSwitchedOn()) return;

      // Annotations read from the attributes are attached only to the nameprop data entry.
      Map annotations = xsdo.retrieveAnnotations(attr);

      xsdo.addVisibleProp(item, m_visibleprop);

      xsdo.addBoolOrStringData(item, m_foldedprop);
      xsdo.addBoolOrStringData(item, m_foldableprop);
      xsdo.addSimpleData(item, m_nameprop, annotations);
      xsdo.addSimpleData(item, m_imageprop);
      xsdo.addMethod(item, m_flushmethod);

      // update attributes as XSD transformation may have overwritten the property
      m_imageprop = xsdo.mapImage2Imageprop(m_imageprop, m_image, item);
      // If the mapping yields a non-empty image property, the literal image is cleared so that
      // only the property is passed on.
      if (m_imageprop != null && m_imageprop.length() > 0) {
        m_image = null;
      }

    }
      } catch (ROWAREAHandlerArrayOutOfBoundsException ex) {
      }
  }
}
