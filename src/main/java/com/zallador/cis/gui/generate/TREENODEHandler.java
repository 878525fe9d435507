/*
 * Turns a TREENODE layout tag into HTML, client-side JavaScript and protocol entries for a tree
 * control. Handling the start tag reads the attributes into fields, reports missing mandatory
 * properties to the protocol item, writes a placeholder span (optionally wrapped in a table cell)
 * and registers per-id JavaScript handler functions. generateJavaScriptForInit later writes those
 * same fields as CASA_ settings on the C_<id> object, so it relies on the start tag having been
 * handled first on the same instance. If a ROWTABLEAREA2Handler encloses the tag, the tree
 * registers with the one found first from the end of the handler stack and keeps its id.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.server.util.URLManager;

import org.xml.sax.AttributeList;

/**
 * The Class TREENODEHandler.
 */
public class TREENODEHandler implements ITagHandler, ISetRepeatIndex, IRepeatBehaviour {
  /** The m_levelprop. */
  String m_levelprop;

  /** The m_openedprop. */
  String m_openedprop;

  /** The m_textprop. */
  String m_textprop;

  /** The m_imageprop. */
  String m_imageprop;

  /** The m_index. */
  String m_index;

  /** The m_indexprop. */
  String m_indexprop;

  /** The m_method. */
  String m_method;

  /** The m_selectmethod. */
  String m_selectmethod;

  /** The m_contextselectmethod. */
  String m_contextselectmethod;

  /** The m_reactondropmethod. */
  String m_reactondropmethod;

  /** The m_width. */
  String m_width = "200px";

  /** The m_imageclosed. */
  String m_imageclosed = "../HTMLBasedGUI/general/treeclosed.gif";

  /** The m_imageopened. */
  String m_imageopened = "../HTMLBasedGUI/general/treeopened.gif";

  /** The m_imageendnode. */
  String m_imageendnode = "../HTMLBasedGUI/general/smallsquare.gif";

  /** The m_withtd. */
  String m_withtd = "true";

  /** The m_colspan. */
  String m_colspan = "1";

  /** The m_rowspan. */
  String m_rowspan = "1";

  /** The m_repeatindex. */
  String m_repeatindex;

  /** The m_withplusminus. */
  String m_withplusminus;

  /** The m_arrayprop. */
  String m_arrayprop;

  /** The m_singleselect. */
  String m_singleselect = "true";

  /** The m_enabledrag. */
  String m_enabledrag = "false";

  /** The m_handlers above. */
  ITagHandler[] m_handlersAbove;

  /** The m_lineinfoprop. */
  String m_lineinfoprop;

  /** The m_childinfoprop. */
  String m_childinfoprop;

  /** The m_withlines. */
  String m_withlines;

  /** The m_withtooltip. */
  String m_withtooltip;

  /** The m_row table area id. */
  int m_rowTableAreaId;

  /** The m_tooltipprop. */
  String m_tooltipprop;

  /**
   * Instantiates a new tREENODE handler.
   */
  public TREENODEHandler() {
  }

  /**
   * {@inheritDoc}
   */
  public void setRepeatIndex(int index) {
    // Stores the repeat index as decimal text in m_index, which readAttributes also sets from an
    // "index" attribute; whichever of the two runs later decides the value written as CASA_index.
    try {
      m_index = Integer.toString(index);
    }
    catch (TREENODEHandlerParseException e) {
    }
  }

  /**
   * {@inheritDoc}
   */
  public void generateHTMLForStartTag(int id, String tagName, AttributeList attributes, ITagHandler[] handlersAbove,
    StringBuffer buffer, ProtocolItem protItem) {
    m_handlersAbove = handlersAbove;
    // Attributes must be read before fillProtocol, because fillProtocol decides which properties
    // are missing by checking these fields for null.
    readAttributes(attributes);
    fillProtocol(protItem);

    buffer.append("\n<!-- TREENODE -->\n");

    // The comparison is case-sensitive, so only the exact text "true" (the default) wraps the span
    // in a cell; "TRUE" or "false" leaves the cell out.
    if (m_withtd.equals("true")) {
      buffer.append("<td " + ControlSelection.buildEvent(protItem) + " width='" + m_width
        + "' class='TDAroundControl' colspan=" + m_colspan + " rowspan=" + m_rowspan + ">");
    }

    // The span with id TREE<id> is the element the init script looks up with getElementById and
    // keeps in C_<id>.
    buffer.append("\n<span id=TREE" + id + "></span>\n");

    if (m_withtd.equals("true")) {
      buffer.append("</td>");
    }

    // Every generated function name ends with the control id, so several trees on one page get
    // distinct global functions, each forwarding to the shared C object together with its own
    // C_<id>.
    protItem.addJsFunctions("function reactOnModelUpdate" + id + "(model) { C.reactOnModelUpdateTREENODE(C_" + id
      + "); }\n");
    protItem.addJsFunctions("function selectItem" + id + "(key) { C.selectItemTREENODE(C_" + id + ", key); }\n");

    protItem.addJsFunctions("function reactOnMouseDown" + id + "(pEvent) { return C.reactOnMouseDownTREENODE(C_" + id
      + ", pEvent, \"TREE\"); }\n");
    protItem.addJsFunctions("function reactOnMouseUp" + id + "(pEvent) { return C.reactOnMouseUpTREENODE(C_" + id
      + ", pEvent); }\n");

    // rollin returns early when C.checkIO() is false; otherwise it picks the drag rollover variant
    // when the page variable m_dragMode is true, and the normal rollover otherwise.
    protItem
    .addJsFunctions("function rollin"
      + id
      + "(linkId) { if (C.checkIO() == false) return; if (m_dragMode ==true) C.CL().C_rollinDragLinkROLLOVER(gebid(linkId)); else C.CL().C_rollinLinkROLLOVER(gebid(linkId)); }\n");

    protItem.addJsFunctions("function rollout" + id + "(linkId) { C.CL().C_rolloutLinkROLLOVER(gebid(linkId)); }\n");

    // check for RowTableArea...
    for (int i = handlersAbove.length - 1; i >= 0; i--) {
      if (handlersAbove[i] instanceof ROWTABLEAREA2Handler) {
        ROWTABLEAREA2Handler rowTableArea = (ROWTABLEAREA2Handler) handlersAbove[i];
        rowTableArea.registerEmbeddedTreeNodeControl(id);
        m_rowTableAreaId = rowTableArea.getRowTableAreaId();
        break;
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  public void generateHTMLForEndTag(String tagName, StringBuffer buffer) {
    try {
      buffer.append("\n<!-- TREENODE -->\n");
        }
    catch (TREENODEHandlerParseException e) {
    }
  }

  /**
   * {@inheritDoc}
   */
  public void generateJavaScriptForInit(int id, String tagName, StringBuffer buffer) {
    // Only the element lookup is guarded by firstusage; the initialisation, listener registration
    // and settings below run on every init.
    buffer.append("if (firstusage) C_" + id + " = document.getElementById('TREE" + id + "');");
    buffer.append("C.initCasaControlTREENODE(C_" + id + ");\n");

    buffer.append("C.registerListener(reactOnModelUpdate" + id + ");\n");

    // Each value is inserted between single quotes as it stands, so a field never set appears in
    // the script as the text 'null'.
    buffer.append("C_" + id + ".CASA_id = '" + id + "';\n");
    buffer.append("C_" + id + ".CASA_levelprop = '" + m_levelprop + "';\n");
    buffer.append("C_" + id + ".CASA_openedprop = '" + m_openedprop + "';\n");
    buffer.append("C_" + id + ".CASA_textprop = '" + m_textprop + "';\n");
    buffer.append("C_" + id + ".CASA_indexprop = '" + m_indexprop + "';\n");
    buffer.append("C_" + id + ".CASA_method = '" + m_method + "';\n");
    buffer.append("C_" + id + ".CASA_index = '" + m_index + "';\n");
    buffer.append("C_" + id + ".CASA_selectmethod = '" + m_selectmethod + "';\n");
    buffer.append("C_" + id + ".CASA_contextselectmethod = '" + m_contextselectmethod + "';\n");
    buffer.append("C_" + id + ".CASA_reactondropmethod = '" + m_reactondropmethod + "';\n");
    buffer.append("C_" + id + ".CASA_width = '" + m_width + "';\n");
    buffer.append("C_" + id + ".CASA_imageopened = '" + m_imageopened + "';\n");
    buffer.append("C_" + id + ".CASA_imageclosed = '" + m_imageclosed + "';\n");
    buffer.append("C_" + id + ".CASA_imageendnode = '" + m_imageendnode + "';\n");
    buffer.append("C_" + id + ".CASA_arrayprop = '" + m_arrayprop + "';\n");
    buffer.append("C_" + id + ".CASA_changeindexprop = '" + m_arrayprop + ".changeIndex';\n");
    buffer.append("C_" + id + ".CASA_singleselect = '" + m_singleselect + "';\n");
    buffer.append("C_" + id + ".CASA_enabledrag = '" + m_enabledrag + "';\n");
    buffer.append("C_" + id + ".CASA_lineinfoprop = '" + m_lineinfoprop + "';\n");
    buffer.append("C_" + id + ".CASA_childinfoprop = '" + m_childinfoprop + "';\n");
    // This stays 0 unless an enclosing ROWTABLEAREA2Handler was found while the start tag was
    // handled.
    buffer.append("C_" + id + ".CASA_rowtableareaid = '" + m_rowTableAreaId + "';\n");
    // The optional settings repeatindex, imageprop, withplusminus and tooltipprop are emitted only
    // when the attribute was given.
    if (m_repeatindex != null) {
      buffer.append("C_" + id + ".CASA_repeatindex = '" + m_repeatindex + "';\n");
    }

    if (m_imageprop != null) {
      buffer.append("C_" + id + ".CASA_imageprop = '" + m_imageprop + "';\n");
    }
    if (m_withplusminus != null) {
      // withplusminus is written without quotes, so its attribute text is placed in the script as
      // a JavaScript expression, e.g. true or false.
      buffer.append("C_" + id + ".CASA_withplusminus = " + m_withplusminus + ";\n");
    }

    // withlines and withtooltip are always emitted as JavaScript booleans; only a case-insensitive
    // "true" gives true, and any other value or a missing attribute gives false.
    if (m_withlines != null && m_withlines.equalsIgnoreCase("true")) {
      buffer.append("C_" + id + ".CASA_withlines = true;\n");
    }
    else {
      buffer.append("C_" + id + ".CASA_withlines = false;\n");
    }

    boolean bWithTooltip = false;
    if ((m_withtooltip != null) && m_withtooltip.equalsIgnoreCase("true")) {
      bWithTooltip = true;
    }

    buffer.append("C_" + id + ".CASA_withtooltip = " + bWithTooltip + ";\n");

    if (m_tooltipprop != null) {
      buffer.append("C_" + id + ".CASA_tooltipprop = '" + m_tooltipprop + "';\n");
    }

  }

  /**
   * returns true, if the specified attribute refers to an expression with root. this is only true, if the attribute
   * contains a dynamic action
   * 
   * @param attributeName the attribute name
   * 
   * @return true, if checks if is root
   */
  public boolean checkIfAttributeRefersToRoot(String attributeName) {
    // Only "method" and "selectmethod", in any letter case, count as referring to root; every
    // other name, contextselectmethod included, returns false.
    try {
      if (attributeName.equalsIgnoreCase("method")) {
        return true;
      }
      if (attributeName.equalsIgnoreCase("selectmethod")) {
        return true;
      }
    }
    catch (TREENODEHandlerParseException e) {
    }
    return false;
  }

  /**
   * read the attributes and set it.
   * 
   * @param attributes the attributes
   */
  protected void readAttributes(AttributeList attributes) {
    // Each attribute name is compared case-sensitively against every known name; for a repeated
    // name the later value wins, and unknown names are ignored.
    for (int i = 0; i < attributes.getLength(); i++) {
      if (attributes.getName(i).equals("levelprop")) {
        m_levelprop = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("openedprop")) {
        m_openedprop = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("textprop")) {
        m_textprop = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("index")) {
        m_index = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("indexprop")) {
        m_indexprop = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("method")) {
        m_method = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("selectmethod")) {
        m_selectmethod = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("contextselectmethod")) {
        m_contextselectmethod = attributes.getValue(i);
      }
      // The attribute named contextdragtargetselectmethod fills m_reactondropmethod, which is
      // emitted as CASA_reactondropmethod.
      if (attributes.getName(i).equals("contextdragtargetselectmethod")) {
        m_reactondropmethod = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("width")) {
        // The width is passed through ControlStyleAttribute.normalizePx, with "200px" given as the
        // second argument.
        m_width = ControlStyleAttribute.normalizePx(attributes.getValue(i), "200px");
      }
      if (attributes.getName(i).equals("withtd")) {
        m_withtd = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("imageopened")) {
        m_imageopened = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("imageclosed")) {
        m_imageclosed = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("imageendnode")) {
        m_imageendnode = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("imageprop")) {
        m_imageprop = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("colspan")) {
        m_colspan = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("rowspan")) {
        m_rowspan = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("repeatindex")) {
        m_repeatindex = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("withplusminus")) {
        m_withplusminus = attributes.getValue(i);
      }

      if (attributes.getName(i).equals("enabledrag")) {
        m_enabledrag = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("lineinfoprop")) {
        m_lineinfoprop = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("childinfoprop")) {
        m_childinfoprop = attributes.getValue(i);
      }

      if (attributes.getName(i).equals("withlines")) {
        m_withlines = attributes.getValue(i);
      }

      if (attributes.getName(i).equals("withtooltip")) {
        m_withtooltip = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("tooltipprop")) {
        m_tooltipprop = attributes.getValue(i);
      }
    }
    // This runs after the loop, so the three image paths go through
    // URLManager.determineRelativeAddress whether they are the defaults or supplied values.
    m_imageopened = URLManager.determineRelativeAddress(m_imageopened);
    m_imageclosed = URLManager.determineRelativeAddress(m_imageclosed);
    m_imageendnode = URLManager.determineRelativeAddress(m_imageendnode);
  }

  /**
   * Add the protocol to the specified object.
   * 
   * @param protItem the prot item
   */
  protected void fillProtocol(ProtocolItem protItem) {
    // The TREEControls.js library is added for every tree. Each missing mandatory property is
    // reported as a CIS_MANDATORY_DATA_EVENT problem when admin layout warnings are on, and as an
    // error message otherwise.
    protItem.addJsLib("../HTMLBasedGUI/general/TREEControls.js");
    if (m_levelprop == null) {
      if (protItem.isAdminLayoutWarnings()) {
        protItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property LEVELPROP is not set");
      }
      else {
        protItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute LEVELPROP is not set"));
      }
    }
    if (m_openedprop == null) {
      if (protItem.isAdminLayoutWarnings()) {
        protItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property OPENEDPROP is not set");
      }
      else {
        protItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute OPENEDPROP is not set"));
      }
    }
    if (m_textprop == null) {
      if (protItem.isAdminLayoutWarnings()) {
        protItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property TEXTPROP is not set");
      }
      else {
        protItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute TEXTPROP is not set"));
      }
    }
    if (m_indexprop == null) {
      if (protItem.isAdminLayoutWarnings()) {
        protItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property INDEXPROP is not set");
      }
      else {
        protItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute INDEXPROP is not set"));
      }
    }
    // m_width starts as "200px" and is replaced only by the output of normalizePx, so this branch
    // is reached only when normalizePx returned null.
    if (m_width == null) {
      if (protItem.isAdminLayoutWarnings()) {
        protItem.addMessage4Problem(Protocol.CIS_RECOMMENDED_HEIGHT_WIDTH, "Property WIDTH is not set");
      }
      else {
        protItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute WIDTH is not set"));
      }
    }
    // Declares each bound model property with its type: level and index are int, opened is
    // boolean, and text, image, line info, child info and tooltip are String.
    protItem.addProperty(m_levelprop, "int");
    protItem.addProperty(m_openedprop, "boolean");
    protItem.addProperty(m_textprop, "String");
    protItem.addProperty(m_indexprop, "int");
    protItem.addProperty(m_imageprop, "String");
    protItem.addProperty(m_lineinfoprop, "String");
    protItem.addProperty(m_childinfoprop, "String");
    protItem.addProperty(m_tooltipprop, "String");
  }
}
