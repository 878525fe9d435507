/*
 * Renders a TR layout tag as an HTML table row, with an optional alternating or headline class,
 * inline style and height, and binds it to model properties for visibility and style. Handling the
 * start tag finds the IDynamicRowcountMgmt found first from the end of the handler stack, reads
 * attributes, records properties, feeds an XSD generation add-on if there is one, and then writes
 * the opening tr with id TR<id>. generateJavaScriptForInit reads the fields set there, so it must
 * come after the start tag; the end tag closes the row.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

/**
 * The Class TRHandler.
 */
public class TRHandler implements ITagHandler, IGuiGenerateConstants, IRowContainer {

  /** The m_comment. */
  String m_comment;

  /** The m_visibleprop. */
  String m_visibleprop;

  /** The m_trstyleprop. */
  String m_trstyleprop;

  /** The m_height. */
  private String m_height;

  /** The m_dynamic rowcount mgmt. */
  IDynamicRowcountMgmt m_dynamicRowcountMgmt;

  /** The m_repeatindex. */
  String m_repeatindex;

  /** The m_withalterbackground. */
  String m_withalterbackground;

  /** The m_asheadline. */
  String m_asheadline;

  /** The m_handlers above. */
  ITagHandler[] m_handlersAbove;

  /** The m_trstyle. */
  String m_trstyle;

  /**
   * Instantiates a new tR handler.
   */
  public TRHandler() {
    super();

  }

  /**
   * {@inheritDoc}
   */
  public void generateHTMLForStartTag(int id, String tagName, AttributeList attributes, ITagHandler[] handlersAbove,
    StringBuffer buffer, ProtocolItem protItem)

  {
    // The row count manager lookup has to come first; generateJavaScriptForInit later uses it to
    // register repeated rows.
    determineDynamicRowcountMgmt(handlersAbove);
    m_handlersAbove = handlersAbove;
    readAttributes(attributes);
    fillProtocol(protItem);
    generateXSDForStartTag(protItem);

    String theClass = "";
    // With alternating backgrounds, repeatindex is parsed as an int, and a missing or unparsable
    // value counts as 0. Indexes 0 and 2 get STRRowOdd, while "3" gives 3 % 2 = 1 and so
    // STRRowEven.
    if (m_withalterbackground != null && m_withalterbackground.equals("true")) {
      int rowIndex = 0;
      try {
        rowIndex = Integer.parseInt(m_repeatindex);
      }
      catch (Exception e) {
      }
      if (rowIndex % 2 == 0) {
        theClass = "class='STRRowOdd'";
      }
      else {
        theClass = "class='STRRowEven'";
      }
    }

    // A headline row, "true" in any letter case, replaces any alternating class.
    if ("true".equalsIgnoreCase(m_asheadline)) {
      theClass = "class='TRHeadline'";
    }

    String theStyle = "";
    if (m_trstyle != null) {
      theStyle = "style='" + m_trstyle + "'";
    }

    buffer.append("\n<!-- TR -->\n");
    // A model update handler is generated only when a visibility or style property is bound, which
    // matches the listener registration in the init script.
    if (m_visibleprop != null || m_trstyleprop != null) {
      protItem.addJsFunctions("function reactOnModelUpdate" + id + "(model) { CL.romuTR(C_" + id + ");}\n");
    }

    String theHeight = "";
    if (m_height != null) {
      theHeight = "height='" + m_height + "'";
    }
    String theTRName = "id='TR" + id + "'";

    // Parts left empty only add extra spaces inside the tag.
    buffer.append("<tr "
      + theTRName
      + " "
      + theHeight
      + " "
      + ControlSelection.buildEvent(protItem)
      + " "
      + theClass
      + " "
      + theStyle + ">\n");

  }

  /**
   * {@inheritDoc}
   */
  public void generateHTMLForEndTag(String tagName, StringBuffer buffer) {
    try {
      buffer.append("\n<!-- TR -->\n");

      buffer.append("</tr>\n");

    }
    catch (TRHandlerArrayOutOfBoundsException e) {
    }

  }

  /**
   * {@inheritDoc}
   */
  public void generateJavaScriptForInit(int id, String tagName, StringBuffer buffer) {
    // A row with exactly one enclosing handler is added as a header object on first usage.
    if (m_handlersAbove.length == 1) {
      buffer.append("if (firstusage) C.addHeaderObject(TR" + id + ");\n");
    }

    // C_<id> is looked up whenever a later line needs it, either for the property binding or for
    // row registration.
    if (m_visibleprop != null || m_trstyleprop != null || m_repeatindex != null) {
      buffer.append("if (firstusage) C_" + id + " = gebid('TR" + id + "');\n");
    }

    if (m_visibleprop != null || m_trstyleprop != null) {
      // Passes both property names, converted by CCUtil.jsv, to CL.iccTR, and registers the update
      // handler only on first usage.
      buffer.append("CL.iccTR(C,C_" + id + ", " + CCUtil.jsv(m_visibleprop) + ", " + CCUtil.jsv(m_trstyleprop) + ");\n");
      buffer.append("if (firstusage) C.registerListener(reactOnModelUpdate" + id + ");\n");
    }

    // Registration needs the second-to-last enclosing handler to be a ROWTABLEAREA2Handler, a
    // repeatindex, and a manager with a method name. The index goes in unquoted, so index 4 and id
    // 17 emit "<method>(4,C_17)".
    if (m_handlersAbove != null
      && m_handlersAbove.length > 1
      && m_handlersAbove[m_handlersAbove.length - 2] instanceof ROWTABLEAREA2Handler
      && m_repeatindex != null && m_dynamicRowcountMgmt != null
      && m_dynamicRowcountMgmt.getRegisterRowMethodName() != null) {

      buffer.append("if (firstusage) "
        + m_dynamicRowcountMgmt.getRegisterRowMethodName()
        + "("
        + m_repeatindex
        + ",C_"
        + id
        + ");\n");
    }
  }

  /**
   * read the attributes and set it.
   * 
   * @param attributes the attributes
   */
  private void readAttributes(AttributeList attributes) {
    try {
      // Names are matched case-sensitively and a later duplicate wins. Height is normalised with a
      // null fallback, and a null height leaves out the height attribute.
      for (int i = 0; i < attributes.getLength(); i++) {
        if (attributes.getName(i).equals("visibleprop")) {
          m_visibleprop = attributes.getValue(i);
        }
        if (attributes.getName(i).equals("trstyleprop")) {
          m_trstyleprop = attributes.getValue(i);
        }
        if (attributes.getName(i).equals("comment")) {
          m_comment = attributes.getValue(i);
        }
        if (attributes.getName(i).equals("repeatindex")) {
          m_repeatindex = attributes.getValue(i);
        }
        if (attributes.getName(i).equals("height")) {
          m_height = ControlStyleAttribute.normalizePx(attributes.getValue(i), null);
        }
        if (attributes.getName(i).equals("withalterbackground")) {
          m_withalterbackground = attributes.getValue(i);
        }
        if (attributes.getName(i).equals("trstyle")) {
          m_trstyle = attributes.getValue(i);
        }
        if (attributes.getName(i).equals("asheadline")) {
          m_asheadline = attributes.getValue(i);
        }
      }
    }
    catch (TRHandlerArrayOutOfBoundsException e) {
    }
  }

  /**
   * give additional information to protocol.
   * 
   * @param protItem the prot item
   */
  private void fillProtocol(ProtocolItem protItem) {
    try {
      protItem.addProperty(m_visibleprop, "boolean");
      protItem.addProperty(m_trstyleprop, "String");
    }
    catch (TRHandlerArrayOutOfBoundsException e) {
    }
  }

  /**
   * Determine dynamic rowcount mgmt.
   * 
   * @param handlersAbove the handlers above
   */
  private void determineDynamicRowcountMgmt(ITagHandler handlersAbove[]) {
    // Searches from the last entry backwards and keeps the first match; if there is none, the
    // field keeps its earlier value.
    for (int i = handlersAbove.length - 1; i >= 0; i--) {
      if (handlersAbove[i] instanceof IDynamicRowcountMgmt) {
        m_dynamicRowcountMgmt = (IDynamicRowcountMgmt) handlersAbove[i];
        break;
      }
    }
  }

  /**
   * Generate xsd for start tag.
   * 
   * @param protItem the prot item
   */
  protected void generateXSDForStartTag(ProtocolItem protItem) {
    // XSD output is produced only when the protocol item supplies a generation handler, which is
    // then used as an XSDGenerationAddon.
    IXSDGenerationHandler xsdGenerationHandler = protItem.findXSDGenerationHandler();
    if (xsdGenerationHandler != null) {
      generateXSD(protItem, (XSDGenerationAddon) xsdGenerationHandler);
    }
  }

  /**
   * GenerateXSD.
   * 
   * @param protItem the prot item
   * @param xsdGenerationAddon the xsd generation addon
   */
  private void generateXSD(ProtocolItem protItem, XSDGenerationAddon xsdGenerationAddon) {
    try {
      // When the add-on is switched off nothing is recorded; otherwise the visibility and style
      // properties are recorded before startRow is called.
      if (!xsdGenerationAddon.isSwitchedOn()) {
        return;
      }

      xsdGenerationAddon.addVisibleProp(protItem, m_visibleprop);
      xsdGenerationAddon.addSimpleData(protItem, m_trstyleprop);
      xsdGenerationAddon.startRow();
    }
    catch (TRHandlerArrayOutOfBoundsException e) {
    }
  }

}
