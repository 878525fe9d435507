/*
 * Generates the client-side tree control from a layout tag. Handling the start tag reads the tag
 * attributes into fields, optionally describes the tree data for XSD generation, registers the
 * script library, model properties and methods with the protocol item, then appends the HTML
 * containers and per-control script wrapper functions. The end tag only writes a closing marker
 * comment. generateJavaScriptForInit reads the same fields later, so the start tag must be handled
 * first. setCTI must be called before the init script for a CTI value to appear in it.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.adapter.ndo.NDOTREECollection;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public class CLIENTTREEHandler implements ITagHandler, IGuiGenerateConstants, ISetCTI {

  /**
   * Name of the model property holding the tree collection; every registered item path, the XSD
   * sub-data and the CASA_treecollectionprop init value are built from it.
   */
  String m_treecollectionprop;
  /**
   * Default node image paths, replaced by the imageclosed, imageopened and imageendnode attributes
   * and possibly blanked by generateXSD when an image property takes over.
   */
  String m_imageclosed = "../HTMLBasedGUI/images/fileclosed.gif";
  String m_imageopened = "../HTMLBasedGUI/images/fileopened.gif";
  String m_imageendnode = "../HTMLBasedGUI/images/fileendnode.gif";
  String m_imageopenedprop;
  String m_imageclosedprop;

  String m_withplusminus;
  /**
   * These hold script literal text, not Java booleans: generateJavaScriptForInit writes
   * dynamicloading, selectionvisible, singleselect and enabledrag unquoted, so an attribute value
   * must itself be valid script such as true or false.
   */
  String m_dynamicloading = "false";
  String m_selectionvisible = "false";
  String m_singleselect = "true";
  String m_enabledrag = "false";
  String m_oncontextmenumethod;
  /**
   * Used both as the CSS overflow-x value of the tree div and, quoted, as CASA_hscroll in the init
   * script.
   */
  String m_hscroll = "auto";
  String m_withtooltip;
  String m_directselectevent;
  String m_pixelshift;
  String m_pixelshiftendnode;
  String m_withleftpadding;
  String m_tabindex;
  /**
   * Set only by setCTI as decimal text and emitted unquoted as CASA_cti when not null.
   */
  String m_cti;
  String m_focusedprop;
  String m_tooltipprop;
  String m_selectionstylevariant;

  /**
   * Height after normalizePx; a value ending in % makes the container div use height 100% and adds
   * the addMozDiv calls to the init script.
   */
  private String m_height;
  String m_treestyle;
  String m_treestyleprop;
  String m_treeclassprop;

  
  /**
   * Stores the number as decimal text, e.g. 12 becomes "12", so the init script can append it
   * directly.
   */
  @Override
  public void setCTI(int cti) {
    try {
      m_cti = "" + cti;
    } catch (CLIENTTREEHandlerException ex) {
    }
  }

  /**
   * Order matters: readAttributes fills the fields, generateXSD may then clear image properties
   * and blank image paths, and only afterwards does fillProtocol register properties from the
   * adjusted values. The id keeps every DOM id and script name unique, e.g. id 7 yields CTD7,
   * CLIENTTREE7, selectItem7 and the variable C_7.
   */
  @Override
  public void generateHTMLForStartTag(int id, String tag, AttributeList attrs, 
      ITagHandler[] siblings, StringBuffer tagSection, ProtocolItem reg) {

    try {
      readAttributes(attrs);
      generateXSD(reg);
      fillProtocol(reg);

      // heightP goes on the outer table cell as an attribute, heightS into the CTD div style. For
      // "300px" they become height='300px' and height: 300px;. For "50%" the cell gets
      // height='50%' while the div gets height: 100%;, filling the sized cell. With no height both
      // stay empty.
      String heightP = "";
      String heightS = "";
      if (m_height != null) {
        heightP = "height='" + m_height + "'";
        if (m_height.endsWith("%")) 
          heightS = "height: 100%;";
        else
          heightS = "height: " + m_height + ";";
      }

      tagSection.append("\n<!-- CLIENTTREE begin -->\n");
      tagSection.append("<tr>\n");
      tagSection.append("<td" + 
                        ControlSelection.buildEvent(reg) + " " +
                        "width='100%' " + 
                        heightP + " " +
                        "colspan='50'" +
                        ">\n");


// hidden node images
      tagSection.append("<div style='display:none'>\n");
      // The three node images sit in a hidden div so they are requested with the page, using the
      // paths as they stand after generateXSD.
      tagSection.append("<img src='" + m_imageclosed + "'>\n");
      tagSection.append("<img src='" + m_imageendnode + "'>\n");
      tagSection.append("<img src='" + m_imageopened + "'>\n");
      tagSection.append("</div>\n");


      // Right-clicking anywhere in this div calls the generated onContextMenuRequest function with
      // a null item index and cancels the browser's own menu via C.CL().cancelEvent.
      tagSection.append("<div id='CTD" + id + "' style='width: 100%;" + heightS + 
                        "overflow:auto' oncontextmenu='onContextMenuRequest" + id + 
                        "(null); C.CL().cancelEvent(event);' class='TREENODETable'>\n");
        
      // A fixed table layout keeps the column from widening with its content, so wide node text is
      // handled by the inner div's overflow instead of stretching the table.
      tagSection.append("<table cellspacing=0 cellpadding=0 width='100%' height='100%' " +
                        "style='table-layout: fixed'>\n");
      tagSection.append("<tr>\n");
      tagSection.append("<td height='100%' width='100%'>\n");
      // The tree style is placed before fixed overflow rules. For example, treestyle "color:red"
      // with hscroll "auto" gives color:red;overflow-y: auto; overflow-x: auto. Without treestyle
      // the text starts with the separating semicolon.
      String style = "";
      if (m_treestyle != null) {
        style += m_treestyle;
      }
      style += ";overflow-y: auto; overflow-x: " + m_hscroll;
  
      // This empty div is the element the init script binds to C_{id}; no node markup is written
      // here.
      tagSection.append("<div id='CLIENTTREE" + id + "' " + 
                        "style='height: 100%; width: 100%;" + style + "'>\n");
      tagSection.append("</div>\n");
      tagSection.append("</td>\n");
      tagSection.append("</tr>\n");
      tagSection.append("</table>\n");
      tagSection.append("</div>\n");
      tagSection.append("</td>\n");
      tagSection.append("</tr>\n");

      // Each wrapper below forwards to a CLIENTTREE routine of the client object C, passing the
      // control element C_{id} first, so one shared script library serves every tree on the page;
      // this one is the listener registered in the init script.
      reg.addJsFunctions("function reactOnModelUpdate" + id + "() { " +
                         "C.reactOnModelUpdateCLIENTTREE(C_" + id + "); }\n");


      reg.addJsFunctions("function selectItem" + id + "(itemIndex, key) { " +
                         "C.selectItemCLIENTTREE(C_" + id + ",itemIndex, key); }\n");
      reg.addJsFunctions("function toggleItem" + id + "(itemIndex) { " +
                         "C.toggleItemCLIENTTREE(C_" + id + ",itemIndex); }\n");
      // rollin chooses the drag variant while the page-level m_dragMode flag is true, otherwise
      // the plain link routine.
      reg.addJsFunctions("function rollin" + id + "(index) {  " +
                         "if (m_dragMode ==true) C.rollinDragLinkCLIENTTREE(C_" + 
                         id + ", index); else C.rollinLinkCLIENTTREE(C_" + id + 
                         ", index); }\n");
      reg.addJsFunctions("function rollout" + id + "(index) { " +
                         "C.rolloutLinkCLIENTTREE(C_" + id + ", index); }\n");

      reg.addJsFunctions("function onContextMenuRequest" + id + "(itemIndex) { " +
                         "C.onContextMenuRequestCLIENTTREE(C_" + id + ", itemIndex); }\n");


      // The mouse handlers return the library result to their caller; the down handler also passes
      // the control type name CLIENTTREE.
      reg.addJsFunctions("function reactOnMouseDown" + id + "(nodeIndex,evt) { " +
                         "return C.reactOnMouseDownCLIENTTREE(C_" + id + 
                         ", evt, nodeIndex, \"CLIENTTREE\"); }\n");
      reg.addJsFunctions("function reactOnMouseUp" + id + "(nodeIndex,evt) { " +
                         "return C.reactOnMouseUpCLIENTTREE(C_" + id + 
                         ",nodeIndex,evt); }\n");
      // rokd{id} has an empty body, while rokdMOZ{id} prevents the event's default action before
      // forwarding it.
      reg.addJsFunctions("function rokd" + id + "(nodeIndex) { ; }\n");
      reg.addJsFunctions("function rokdMOZ" + id + "(e) { e.preventDefault(); " + 
                         "C.rokdMOZCLIENTTREE(C_" + id + ", e); }\n");
    } catch (CLIENTTREEHandlerException ex) {
    }
  }

  /**
   * Matches every attribute by exact, case-sensitive name; unknown names are ignored and a
   * repeated name keeps its last value. directselectevent is reset to onclick before the scan so
   * it has a value when absent, while other fields keep their initial or earlier values.
   */
  private void readAttributes(AttributeList attrs) {
    m_directselectevent = "onclick";
    for (int i=0; i<attrs.getLength(); i++) {
      if (attrs.getName(i).equals("treecollectionprop")) {
        m_treecollectionprop = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("height")) {
        m_height = ControlStyleAttribute.normalizePx(attrs.getValue(i), null);
      }
      if (attrs.getName(i).equals("treestyle")) {
        m_treestyle = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("treestyleprop")) {
        m_treestyleprop = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("treeclassprop")) {
        m_treeclassprop = attrs.getValue(i);
      }

      if (attrs.getName(i).equals("imageclosed")) {
        m_imageclosed = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("imageopened")) {
        m_imageopened = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("imageendnode")) {
        m_imageendnode = attrs.getValue(i);
      }

      if (attrs.getName(i).equals("imageopenedprop")) {
        m_imageopenedprop = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("imageclosedprop")) {
        m_imageclosedprop = attrs.getValue(i);
      }

      if (attrs.getName(i).equals("withplusminus")) {
        m_withplusminus = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("dynamicloading")) {
        m_dynamicloading = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("selectionvisible")) {
        m_selectionvisible = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("singleselect")) {
        m_singleselect = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("enabledrag")) {
        m_enabledrag = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("oncontextmenumethod")) {
        m_oncontextmenumethod = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("hscroll")) {
        m_hscroll = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("withtooltip")) {
        m_withtooltip = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("directselectevent")) {
        m_directselectevent = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("pixelshift")) {
        m_pixelshift = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("pixelshiftendnode")) {
        m_pixelshiftendnode = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("withleftpadding")) {
        m_withleftpadding = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("focusedprop")) {
        m_focusedprop = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("tooltipprop")) {
        m_tooltipprop = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("selectionstylevariant")) {
        m_selectionstylevariant = attrs.getValue(i);
      }
    }
  }


  /**
   * Registers the tree script library and the model paths the client reads. A missing collection
   * property produces, with admin layout warnings, two protocol problems (mandatory data and
   * performance), otherwise an error message and a performance message.
   */
  private void fillProtocol(ProtocolItem reg) {
    reg.addJsLib("../HTMLBasedGUI/general/TREEControls.js");
    if (m_treecollectionprop == null) {
      if (reg.isAdminLayoutWarnings()) {
        reg.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, 
                               "Property TREECOLLECTIONPROP is not set");
      } else {
        reg.addMessage(new Message(Message.TYPE_ERROR, 
                                   "Attribute TREECOLLECTIONPROP has to be set"));
      }
    }
    if (m_treecollectionprop == null) {
      if (reg.isAdminLayoutWarnings()) {
        reg.addMessage4Problem(Protocol.CIS_PERFORMANCE, 
                               "Use of CLIENTTREE should be avoided in case of performance issue");
      } else {
        reg.addMessage(new Message(Message.TYPE_PERFORMANCE, 
                                   "Use of CLIENTTREE should be avoided in case of performance issue"));
      }
    }
    // For a collection named tree this registers tree, tree.changeIndex, tree.items[*].text, level
    // and opened, and tree.selectedItemIndices[*].index; the image, focus, style, class and
    // tooltip paths are added only when their attribute was given.
    reg.addProperty(m_treecollectionprop, "TREECollection", "NODEInfo");
    reg.addProperty(m_treecollectionprop + ".changeIndex", "long", true);
    reg.addProperty(m_treecollectionprop + ".items[*]", true);
    reg.addProperty(m_treecollectionprop + ".items[*].text", "String", true);
    reg.addProperty(m_treecollectionprop + ".items[*].level", "String", true);
    reg.addProperty(m_treecollectionprop + ".items[*].opened", "String", true);
    if (m_imageopenedprop != null) {
      reg.addProperty(m_treecollectionprop + ".items[*]." + m_imageopenedprop, 
                      "String");
    }
    if (m_imageclosedprop != null) {
      reg.addProperty(m_treecollectionprop + ".items[*]." + m_imageclosedprop, 
                      "String");
    }
    if (m_focusedprop != null) {
      reg.addProperty(m_treecollectionprop + ".items[*]." + m_focusedprop, 
                      "boolean");
    }
    reg.addProperty(m_treecollectionprop + ".selectedItemIndices[*]", true);
    reg.addProperty(m_treecollectionprop + ".selectedItemIndices[*].index", 
                    "String", true);
    if (m_treestyleprop != null) {
      reg.addProperty(m_treestyleprop, "String");
    }
    if (m_treeclassprop != null) {
      reg.addProperty(m_treeclassprop, "String");
    }
    reg.addMethod(m_oncontextmenumethod);
    if (m_tooltipprop != null) {
      reg.addProperty(m_tooltipprop, "String");
    }

  }


  /**
   * Only the marker comment is written here, because the start tag output already closed all its
   * containers.
   */
  @Override
  public void generateHTMLForEndTag(String tag, StringBuffer tagSection) {
    try {
      tagSection.append("\n<!-- CLIENTTREE end -->\n");
    } catch (CLIENTTREEHandlerException ex) {
    }
  }

  /**
   * Builds the per-control init script from the fields set while the start tag was handled. String
   * settings are quoted, while flags, pixel shifts and the CTI are written raw as script
   * expressions. For example, id 7 with dynamicloading false gives C_7.CASA_dynamicloading =
   * false;.
   */
  @Override
  public void generateJavaScriptForInit(int id, String tag, 
                                        StringBuffer tagSection) {
    tagSection.append("C.registerListener(reactOnModelUpdate" + id + ");\n");
    // C_{id} is looked up by element id only when firstusage is true; otherwise the existing
    // variable is kept.
    tagSection.append("if (firstusage) C_" + id + " = " + 
                      "document.getElementById('CLIENTTREE" + id + "');\n");

    tagSection.append("C.initCasaControlCLIENTTREE(C_" + id + ");\n"); 

    tagSection.append("C_" + id + ".style.overflow = 'auto';\n");
    // Percent heights get addMozDiv on both the tree div and its CTD container, the two elements
    // given height 100% in the HTML.
    if (m_height != null && m_height.endsWith("%")) {
      tagSection.append("C.addMozDiv(C_" + id + ");\n");
      tagSection.append("C.addMozDiv(document.getElementById('CTD" + id + "'));\n");
    }
    

    tagSection.append("C_" + id + ".CASA_treecollectionprop = " + 
                      "'" + m_treecollectionprop + "';\n");
    tagSection.append("C_" + id + ".CASA_id = '" + id + "';\n");
    tagSection.append("C_" + id + ".CASA_imageclosed = " + 
                      "'" + m_imageclosed + "';\n");
    tagSection.append("C_" + id + ".CASA_imageopened = " + 
                      "'" + m_imageopened + "';\n");
    tagSection.append("C_" + id + ".CASA_imageendnode = " + 
                      "'" + m_imageendnode+ "';\n");
    // These two are written even when unset, in which case string concatenation yields the quoted
    // text 'null'.
    tagSection.append("C_" + id + ".CASA_imageopenedprop = " + 
                      "'" + m_imageopenedprop + "';\n");
    tagSection.append("C_" + id + ".CASA_imageclosedprop = " + 
                      "'" + m_imageclosedprop+ "';\n");
    if (m_directselectevent != null) {
      tagSection.append("C_" + id + ".CASA_directselectevent = " + 
                        "'" + m_directselectevent + "';\n");
    }
    if (m_treestyleprop != null) {
      tagSection.append("C_" + id + ".CASA_treestyleprop = " + 
                        "'" + m_treestyleprop + "';\n");
    }
    if (m_treeclassprop != null) {
      tagSection.append("C_" + id + ".CASA_treeclassprop = " + 
                        "'" + m_treeclassprop + "';\n");
    }
    tagSection.append("C_" + id + ".CASA_dynamicloading = " + 
                      m_dynamicloading + ";\n");
    tagSection.append("C_" + id + ".CASA_selectionvisible = " + 
                      m_selectionvisible + ";\n");
    tagSection.append("C_" + id + ".CASA_singleselect = " + 
                      m_singleselect + ";\n");
    tagSection.append("C_" + id + ".CASA_enabledrag = " + m_enabledrag + ";\n");
    if (m_withplusminus != null) {
      tagSection.append("C_" + id + ".CASA_withplusminus = " + 
                        m_withplusminus + ";\n");
    }

    // An empty method name is treated like an absent one, so no CASA_oncontextmenumethod is
    // written.
    if (m_oncontextmenumethod != null && !m_oncontextmenumethod.equals("")) {
      tagSection.append("C_" + id + ".CASA_oncontextmenumethod = " + 
                        "'" + m_oncontextmenumethod + "';\n");
    }
    if (m_pixelshift != null) {
      tagSection.append("C_" + id + ".CASA_pixelshift = " + m_pixelshift + ";\n");
    }
    if (m_pixelshiftendnode != null) {
      tagSection.append("C_" + id + ".CASA_pixelshiftendnode = " + 
                        m_pixelshiftendnode + ";\n");
    }
    if (m_withleftpadding != null) {
      tagSection.append("C_" + id + ".CASA_withleftpadding = " + 
                        "'" + m_withleftpadding + "';\n");
    }
    tagSection.append("C_" + id + ".CASA_hscroll = " + 
                      "'" + m_hscroll + "';\n");
    // Only a case-insensitive "true" enables tooltips; any other value, or no attribute, gives
    // false.
    boolean tooltip = false;
    if (m_withtooltip != null && m_withtooltip.equalsIgnoreCase("true")) { 
      tooltip = true;
    }
    tagSection.append("C_" + id + ".CASA_withtooltip = " + tooltip + ";\n");
    if (m_cti != null) {
      tagSection.append("C_" + id + ".CASA_cti = " + m_cti + ";\n");
    }
    if (m_tabindex != null) {
      tagSection.append("C_" + id + ".CASA_tabindex = " + 
                        "'" + m_tabindex + "';\n");
    }
    if (m_focusedprop != null) {
      tagSection.append("C_" + id + ".CASA_focusedprop = " + 
                        "'" + m_focusedprop + "';\n");
    }
    if (m_tooltipprop != null) {
      tagSection.append("C_" + id + ".CASA_tooltipprop = " + 
                        "'" + m_tooltipprop + "';\n");
    }
    if (m_selectionstylevariant != null) {
      tagSection.append("C_" + id + ".CASA_selectionstylevariant = " + 
                        "'" + m_selectionstylevariant + "';\n");
    }
  }
  
  
  
  
  

  // <xsd generation relevant part>
  protected void generateXSD(ProtocolItem item) {
    // Runs only when the protocol item provides an XSD handler, which must be an
    // XSDGenerationAddon or the cast throws ClassCastException.
    IXSDGenerationHandler handler = item.findXSDGenerationHandler();
    if (handler != null) {
      generateXSD(item, (XSDGenerationAddon)handler);
    }
  }
 
  private void generateXSD(ProtocolItem item, XSDGenerationAddon adder) {
    // Nothing is described when generation is off or the collection property is null or empty, and
    // the image fields then keep their attribute values.
    if (!adder.isSwitchedOn()) return;
    if (m_treecollectionprop == null || m_treecollectionprop.length() <= 0) return;
    // When isNatImage accepts a static image, its image property is dropped before sub-data is
    // added and is set again by the mapping at the end of this method.
    if (XSDGenerationAddon.isNatImage(m_imageopened)) m_imageopenedprop = null;
    if (XSDGenerationAddon.isNatImage(m_imageclosed)) m_imageclosedprop = null;
    adder.addSubData(item, m_treecollectionprop, "text");
    adder.addSubData(item, m_treecollectionprop, "opened", "xs:int");
    adder.addBoolOrStringSubData(item, m_treecollectionprop, "selected");
    adder.addSubData(item, m_treecollectionprop, m_imageopenedprop);
    adder.addArrayImageProp(m_treecollectionprop, m_imageopenedprop);
    adder.addSubData(item, m_treecollectionprop, m_imageclosedprop);
    adder.addArrayImageProp(m_treecollectionprop, m_imageclosedprop);
    adder.addSubData(item, m_treecollectionprop, m_focusedprop, "xs:boolean");
    adder.addSubData(item, m_treecollectionprop, m_tooltipprop, "xs:string");
      
    // With reference support the hierarchy becomes recursive subnode elements, unbounded in count;
    // otherwise a flat list carrying an xs:int level field.
    if (adder.isSupport4References()) {
      adder.addRecursiveSubData(item, m_treecollectionprop, "subnode", "unbounded");
    } else {
       adder.addSubData(item, m_treecollectionprop, "level", "xs:int");
    }
    
    adder.addComplexDataArray(item, m_treecollectionprop);
    adder.addMethod(item, m_treecollectionprop + "." + "reactOnSelect");
    adder.addMethod(item, m_treecollectionprop + "." + "reactOnToggle");
    adder.addMethod(item, m_treecollectionprop + "." + "reactOnContextMenuRequest");
    adder.addMethod(item, m_oncontextmenumethod);
    adder.addSimpleData(item, m_treestyleprop);
    adder.addSimpleData(item, m_treeclassprop);
    
    adder.addControlInfoClass(item, m_treecollectionprop, NDOTREECollection.class);
    adder.addImageProp(m_imageclosedprop);
    adder.addImageProp(m_imageopenedprop);

    // mapImage2Imageprop derives an image property for the static image. When it returns a
    // non-empty name, the static path is blanked, so the HTML and init script use the property
    // instead. The earlier isNatImage check already cleared m_imageopenedprop, so both calls pass
    // null as the existing property.
    if (XSDGenerationAddon.isNatImage(m_imageopened)) {
       m_imageopenedprop = adder.mapImage2Imageprop(m_imageopenedprop, m_imageopened, item);
       if (m_imageopenedprop != null && m_imageopenedprop.length() > 0) {
         m_imageopened = "";
       } 
    }
    if (XSDGenerationAddon.isNatImage(m_imageclosed)) {
       m_imageclosedprop = adder.mapImage2Imageprop(null, m_imageclosed, item);
       if (m_imageclosedprop != null && m_imageclosedprop.length() > 0) {
         m_imageclosed = "";
       } 
    }
    
  }
  // </xsd generation relevant part>  
}
