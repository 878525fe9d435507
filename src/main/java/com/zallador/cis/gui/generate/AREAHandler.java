package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.util.Check;
import com.zallador.cis.util.StringMgmt;

import org.xml.sax.AttributeList;

/**
 * Class responsible for translating the
 * {@literal<area>} tag.
 */
public class AREAHandler implements ITagHandler {

  // stores the HTML text for closing an area
  public void setClosingAreaHTML(String value){
    try {
      m_closingAreaHTML = value;
    } catch (AREAHandlerException e) {
    }
  }
  // stores the HTML text for opening an area
  public void setOpeningAreaHTML(String value){
    try {
      m_openingAreaHTML = value;
    } catch (AREAHandlerException e) {
    }
  }
  
  // Name of the AREA
  String                 m_name;
  // Text id of the area name
  String                 m_textid;
  // Width of the AREA
  private String                 m_width;
  // is the AREA currently folded
  String                 m_folded;
  // is the AREA currently folded coming from a property
  String                 m_foldedprop;
  // true will flush the content otherwise not
  String m_flush;
  // this will be called in case flush is true
  String m_flushmethod;
  String                 m_visibleprop;
  // is the AREA foldable
  String                 m_foldable;
  // is the AREA foldable coming from a property
  String                 m_foldableprop;
  // if true the area must be always at the same place in the GUI
  String                 m_fixlayout;
  // style of the AREA itself
  String                 m_areastyle;
  // no tabstop to the AREA title in case of folding
  String                 m_notabstop          = "false";
  // if true, we draw a left border for the AREA
  String                 m_withleftborder     = "true";
  // if true, we draw a right border for the AREA
  String                 m_withrightborder    = "true";
  // if true, we draw a bottom border for the AREA
  String                 m_withbottomborder   = "true";
  // if true, we draw a top border for the AREA
  String                 m_withtopborder      = "true";
  // html text for closing an area
  String m_closingAreaHTML = "";
  // html text for opening an area
  String m_openingAreaHTML = "";
  // Title of the AREA
  String                 m_title;
  // Text ID for the title of the area
  String                 m_titletextid;
  // String defining the height of the AREA
  private String                 m_height;
  // tab index used for the title link
  String                 m_cti;
  // Value for the tabindex
  String                 m_tabindex;
  // name of the start tag
  String m_tagName;
  
  String m_contenttablestyle;
  String m_contentcellspacing = "0";
  String m_contentcellpadding = "0";
  private static final String DEFAULT_PADDING = "5px";
  private String m_paddingleft = DEFAULT_PADDING;
  private String m_paddingright = DEFAULT_PADDING;
  // Property name whose value will be displayed in the title
  String           m_nameprop;
  String           m_image;
  // Property name whose value will be the image displayed in title
  String           m_imageprop;
  // name to be displayed when the mouse is over the image to fold the group
  String m_toggleimgtitle;
  String m_toggleimgtitletextid;
  
  // space from the title row to the start of the content
  String m_withcontenttoppadding = "true";
  
  // space from the last element of the content to the end of the area
  String m_withcontentbottompadding = "true";
  
  // if false, the title row is placed below the content
  String m_titleRowOnTop = "true";

  // CASA stylevariant defining the look of the area 
  String m_stylevariant = "";
  // ID of the AREA
  int                    m_id;
  ProtocolItem           m_protocolitem;

  /**
   * This method gets called by CISContentHandler when the corresponding
   * start tag is parsed.
   * The method reads the attributes, inserts needed textboot ids into the
   * protocol, inserts properties into the protocols, generates the HTML for
   * for the start tag.
   *
   * @param startTag {@link ITagHandler#generateHTMLForStartTag(int, String, AttributeList, ITagHandler[], StringBuffer, ProtocolItem)}
   */
  @Override
  public void generateHTMLForStartTag(int id, String startTag,
    AttributeList attrl, ITagHandler[] tagHandlerStack,
    StringBuffer html4Startag, ProtocolItem protocolItem) {
    // The order matters: attributes must be read before the protocol, XSD and HTML steps use the
    // fields.
    try {
      m_tagName = startTag;
      m_id = id;
      m_protocolitem = protocolItem;
      readAttributes(attrl);
      fillProtocol(protocolItem);
      generateXSD(protocolItem);
      generateHTMLForStartTag(id, html4Startag, protocolItem);
    } catch (AREAHandlerException e1) {
    }
  }

 /**
  *
  * @param id An unique id for the AREA.
  * @param name Name of the Area, if a name is specified, no textid could be specified
  * @param textid ID of the Name of the Area, if a textid is specified, no name could be specified
  * @param width Width of the AREA
  * @param height Height of the AREA
  * @param foldable Whether or not the AREA can be folded locally.
  * @param folded Indicates whether or not the AREA is currently folded.
  * @param foldedprop Indicates whether or not the AREA is currently folded as property.
  * @param flush If true then the content is flushed when changes occur.
  * @param flushmethod Method called in case flush is true.
  * @param notabstop No tabstop for folding/unfolding functionality
  * @param visibleprop Visibility of the AREA
  * @param fixlayout Defines whether the AREA must always be at the same place in the GUI
  * @param areastyle Style of the AREA itself
  * @param withleftborder Defines whether we want to draw a left border for the AREA
  * @param withrightborder Defines whether we want to draw a right border for the AREA
  * @param withbottomborder Defines whether we want to draw a bottom border for the AREA
  * @param withtopborder Defines whether we want to draw a top border for the AREA
  * @param title Title of the AREA
  * @param titletextid ID for the title of the AREA
  * @param cti Tab index used for the title link
  * @param tabindex Value for the tabindex
  * @param contenttablestyle Style of the table used for AREA content.
  * @param contentcellpadding cellpadding for the content table
  * @param contentcellspacing cellspacing for the content table
  * @param nameprop Property name which value should be displayed in the AREA title
  * @param image Image used in AREA title
  * @param imageprop Property name which value should be the image in the AREA title.
  * @param toggleimgtitle This is the title to be displayed in the image that folds / unfolds the AREA
  * @param withcontenttoppadding Indicates whether padding should be added on top of the content of the AREA
  * @param withcontentbottompadding Indicates whether padding should be added on bottom of the content of the AREA
  * @param protocolitem An instance of ProtocolItem that must be filled
  */
  public void generateHTMLForStartTag(int id, String name,
    String textid, String width, String height, String foldable, String folded,
    String foldedprop, String flush, String flushmethod, String notabstop, String visibleprop,
    String fixlayout, String areastyle, String withleftborder,
    String withrightborder, String withbottomborder, String withtopborder,
    String title, String titletextid, String cti, String tabindex,
    String contenttablestyle, String contentcellpadding, String contentcellspacing, 
    String paddingleft, String paddingright, String nameprop, String image, String imageprop,
    String toggleimgtitle, String toggleimgtitletextid, 
    String withcontenttoppadding, String withcontentbottompadding,
    String imageposition, // not used
    String foldableprop, StringBuffer html4Startag, ProtocolItem protocolitem)
    {
    // Entry point that takes all values as parameters instead of parsing attributes; it sets the
    // fields and then runs the same HTML generation. Width falls back to "0" here, but to "" in
    // readAttributes.
    this.m_name = name;
    this.m_textid = textid;
    this.m_width = ControlStyleAttribute.normalizePx(width,"0");
    this.m_height = height;
    this.m_foldable = foldable;
    this.m_foldableprop = foldableprop;
    this.m_folded = folded;
    this.m_foldedprop = foldedprop;
    this.m_flush = flush;
    this.m_flushmethod = flushmethod;
    this.m_notabstop = notabstop;
    this.m_visibleprop = visibleprop;
    this.m_fixlayout = fixlayout;
    this.m_areastyle = areastyle;
    this.m_withleftborder = withleftborder;
    this.m_withrightborder = withrightborder;
    this.m_withbottomborder = withbottomborder;
    this.m_withtopborder = withtopborder;
    this.m_title = title;
    this.m_cti = cti;
    this.m_tabindex = tabindex;
    this.m_contenttablestyle = contenttablestyle;
    this.m_contentcellpadding = contentcellpadding;
    this.m_contentcellspacing = contentcellspacing;
    this.m_paddingleft = ControlStyleAttribute.normalizePx(paddingleft,DEFAULT_PADDING);
    this.m_paddingright = ControlStyleAttribute.normalizePx(paddingright,DEFAULT_PADDING);
    
    // A null title becomes empty. A title text id then replaces it with "$" plus the id, as
    // readAttributes does too.
    if (this.m_title == null)
      this.m_title = "";
    this.m_titletextid = titletextid;
    if (this.m_titletextid != null)
      this.m_title = "$" + this.m_titletextid;
    if (this.m_titletextid != null)
      protocolitem.addTextId(this.m_titletextid);
    
    this.m_nameprop = nameprop;
    this.m_image = image;
    this.m_imageprop = imageprop;
    this.m_toggleimgtitle = toggleimgtitle;
    this.m_toggleimgtitletextid = toggleimgtitletextid;

    this.m_withcontenttoppadding = withcontenttoppadding;
    this.m_withcontentbottompadding = withcontentbottompadding;
    
    m_protocolitem = protocolitem;
    this.m_id = id;
    generateHTMLForStartTag(id, html4Startag, protocolitem);

  }

  private void generateHTMLForStartTag(int id, StringBuffer html4Startag,
    ProtocolItem protocolitem) {
      
    ControlStyleAttribute cllstyle = new ControlStyleAttribute(); 
    
    cllstyle.append(this.m_areastyle);
    
    // A title row below the content switches every generated class name to the VAR1 variant,
    // because all class names below are built as "AREA" + m_stylevariant + suffix.
    if(!m_titleRowOnTop.equalsIgnoreCase("true"))
    {
      m_stylevariant = "VAR1";
    }
    
    String heightstr = "";
    String heightcss = "";
    // Any given height, whatever its value, makes the outer table and the content cell fill 100%;
    // the value itself goes only to C.iccAREA.
    if (this.m_height != null)
    {
      cllstyle.append("height", "100%");
      heightstr = "height=\"100%\"";
      heightcss = "height:100%;min-height:100%; ";
    }
    // With the title row at the bottom, the edge next to the content is the top one, so it loses
    // its border instead of the bottom one.
    if (this.m_withbottomborder.equalsIgnoreCase("false"))
    {
      if(m_titleRowOnTop.equalsIgnoreCase("true"))
        cllstyle.append("border-bottom:0");
      else
        cllstyle.append("border-top:0");
    }

    html4Startag.append("\n<!-- AREA -->\n");

    // Defines toggleArea<id>, which the onclick handlers from buildClickBehaviour call; it refers
    // to C_<id> and CSPAN_<id>, which are assigned in generateJavaScriptForInit.
    protocolitem.addJsFunctions("function toggleArea" + id
      + "(passToModel) { C.toggleAreaAREA(C_" + id + ",passToModel,null,CSPAN_"+id+"); }\n");
    
    // This condition must stay identical to the one in generateJavaScriptForInit, which registers
    // reactOnModelUpdate<id> as a listener; the function is only defined when that call is
    // emitted.
    if (m_foldedprop != null || m_foldableprop != null || m_visibleprop != null
        || m_nameprop != null || m_imageprop != null
        || !m_withrightborder.equalsIgnoreCase("false"))
    {
      protocolitem.addJsFunctions("function reactOnModelUpdate" + id
        + "() { C.romuAREA(C_" + id + "); } \n");
    }
    
    String tclass;
    if(m_titleRowOnTop.equalsIgnoreCase("true"))
    {
      tclass = "AREA" + m_stylevariant + "TableOnTop";
    }
    else
    {
      tclass = "AREA" + m_stylevariant + "TableOnBottom";
    }
    
    cllstyle.append("width", this.m_width);
    // A percentage height wraps the area in a div, which generateHTMLForEndTag closes last.
    if (this.m_height != null && this.m_height.endsWith("%"))
      html4Startag.append("<div style='height:100%'>\n");
    html4Startag.append("<table" + ControlSelection.buildEvent(protocolitem)
      + " cellspacing=0 cellpadding=0 class=\""+tclass+"\" " 
      + cllstyle.getStyle() + ">\n");

    if (m_titleRowOnTop.equalsIgnoreCase("true"))
      getRowTitle(id, html4Startag, protocolitem);

 
    ControlStyleAttribute cllstyle2 = new ControlStyleAttribute(); 
    cllstyle2.append(this.m_contenttablestyle);
    if (this.m_withleftborder.equalsIgnoreCase("false"))
      cllstyle2.append("border-left","0");
      
    if (this.m_withrightborder.equalsIgnoreCase("false"))
      cllstyle2.append("border-right","0");
      
    // This builds the CSS padding shorthand "top right bottom left" with zero top and bottom, e.g.
    // right "5px" and left "8px" give "0 5px 0 8px".
    String rightpadding = "0 "+m_paddingright;
    String tpadding = rightpadding + " 0 ";
    cllstyle2.append("padding",tpadding + m_paddingleft);
    
    cllstyle2.append("width","100%");
    
      html4Startag.append("<tr>\n");
	  html4Startag.append("<td " + heightstr + ">\n");


      cllstyle2.append(heightcss);

    // A folded AREA starts hidden and without the content class; the folded state is also passed
    // to C.iccAREA at init.
    if ("true".equalsIgnoreCase(this.m_folded))
    {
  	    cllstyle2.append("display: none");
        html4Startag.append("<div id='AREADIV" + id + "' " + cllstyle2.getStyle() + ">\n");
    }
    else
    {
        html4Startag.append("<div id='AREADIV" + id + "' class=\"AREA"+m_stylevariant+"TableContent\" " + cllstyle2.getStyle() + ">\n");
    }
    
    html4Startag.append("<table border=0 cellspacing='" + m_contentcellspacing
      + "' cellpadding='" + m_contentcellpadding + "' width='100%' " + heightstr
      + ">\n");

    // This 3px spacer row is matched by the optional bottom spacer in generateHTMLForEndTag,
    // inside the same content table.
    if (this.m_withcontenttoppadding.equalsIgnoreCase("true"))
      html4Startag.append("<tr><td height=\"3px\"></td></tr>\n");      
  }
  
  @Override
  public void generateHTMLForEndTag(String tagName,
      StringBuffer html4Startag) {

    html4Startag.append("\n<!-- AREA -->\n");
    if (this.m_withcontentbottompadding.equalsIgnoreCase("true"))
      html4Startag.append("<tr><td height=\"3px\"></td></tr>\n");
    html4Startag.append("</table>\n");
    html4Startag.append("</div>\n");
    
    html4Startag.append("</td>\n");
    html4Startag.append("</tr>\n");
         
    // Only the exact value "false", in any case, puts the title here; the start tag tests for
    // "true", so any other value produces no title row at all.
    if (m_titleRowOnTop.equalsIgnoreCase("false"))
      getRowTitle(m_id, html4Startag, m_protocolitem);
    html4Startag.append("</table>\n");   
    if (this.m_height != null && this.m_height.endsWith("%"))
      html4Startag.append("</div>\n");
  }

  /**
  * Appends the javascript init calls for the AREA.
  *
  * @param markerID ID of the AREA
  *
  * @param tagName Name of the DTD Tag
  *
  * @param html4EndTag Add the init calls to this StringBuffer
  */
  @Override
  public void generateJavaScriptForInit(int markerID, String tagName,
      StringBuffer html4EndTag) {

    // The firstusage guards keep the element lookups and one-time registrations from running again
    // on later init calls.
    html4EndTag.append("if (firstusage) C_" + markerID
        + " = document.getElementById('AREADIV" + markerID + "');\n");
    // Same condition as in the start tag, so the listener is registered only when
    // reactOnModelUpdate<id> was defined.
    if (m_foldedprop != null || m_foldableprop != null || m_visibleprop != null
        || m_nameprop != null || m_imageprop != null
        || !m_withrightborder.equalsIgnoreCase("false"))
      html4EndTag.append("C.registerListener(reactOnModelUpdate" + markerID + ");\n");

    html4EndTag.append("if (firstusage) CSPAN_"+markerID+" = gebid('RWH_SPAN_"+markerID+"');\n");
  
    // The style variant is written onto the DOM element so the runtime script sees the same
    // variant that chose the CSS class names here.
    html4EndTag.append("C_"+markerID+".CASA_stylevariant = '"+m_stylevariant+"';\n"); 
    
    html4EndTag.append("if (firstusage) C.iccAREA(C_" + markerID + ", " + markerID + ","
      + CCUtil.jsv(m_foldedprop) + "," + CCUtil.jsv(m_folded) + "," + CCUtil.jsv(m_foldableprop) + ","
      + CCUtil.jsv(m_visibleprop) + "," + CCUtil.jsv(m_height)+",CSPAN_"+markerID+"," 
      + CCUtil.jsv(m_nameprop) + ","+ CCUtil.jsv(m_imageprop)+","+CCUtil.jsv(m_flush)+","+CCUtil.jsv(m_flushmethod)+","+CCUtil.jsv(m_withleftborder)+");\n");

    if (m_textid != null && m_nameprop==null)
      html4EndTag.append("if (firstusage) C.addMLSpan(gebid('$" + markerID + "'));\n");

    if (m_titletextid != null)
      html4EndTag.append("if (firstusage) C.addMLImage(document.getElementById('$T" + markerID + "'));\n");
  
    if (m_toggleimgtitletextid != null)
      html4EndTag.append("if (firstusage) C.addMLImage(gebid('RWH_SPAN_"+markerID+"'));\n");
    
    // The name used for tab-index lookup falls back to the text id and is XML-attribute encoded,
    // because it is emitted inside single quotes.
    String nameForFind = m_name;
    if (nameForFind == null)
      nameForFind = m_textid;
    nameForFind = StringMgmt.encodeXMLAttributeValue(nameForFind);    
    html4EndTag.append("C.addAreaTabIndexInfo("+markerID+",'"+nameForFind+"',"+m_cti+","+m_tabindex+");\n");
  }

  /**
   *
   * @param attrl Attributes as defined in the DTD
   */
  private void readAttributes(org.xml.sax.AttributeList attrl) {

    m_name = null;
    m_textid = null;
    m_folded = "false";
    m_width = "0";
    m_foldedprop = null;
    m_title = "";

    for (int ii = 0; ii < attrl.getLength(); ii++)
    {
      if (attrl.getName(ii).equals("name"))
        m_name = attrl.getValue(ii);

      if (attrl.getName(ii).equals("textid"))
        m_textid = attrl.getValue(ii);

      if (attrl.getName(ii).equals("width"))
        m_width = attrl.getValue(ii);

      if (attrl.getName(ii).equals("folded"))
        m_folded = attrl.getValue(ii);

      if (attrl.getName(ii).equals("foldable"))
        m_foldable = attrl.getValue(ii);
      if (attrl.getName(ii).equals("foldableprop"))
        m_foldableprop = attrl.getValue(ii);
      if (attrl.getName(ii).equals("foldedprop"))
        m_foldedprop = attrl.getValue(ii);

      if (attrl.getName(ii).equals("fixlayout"))
        m_fixlayout = attrl.getValue(ii);

      if (attrl.getName(ii).equals("areastyle"))
        m_areastyle = ControlStyleAttribute.normalizePxInStyleString(attrl.getValue(ii));

      if (attrl.getName(ii).equals("notabstop"))
        m_notabstop = attrl.getValue(ii);

      if (attrl.getName(ii).equals("title"))
        m_title = attrl.getValue(ii);

      if (attrl.getName(ii).equals("titletextid"))
        m_titletextid = attrl.getValue(ii);

      if (attrl.getName(ii).equals("height"))
        m_height = attrl.getValue(ii);

      if (attrl.getName(ii).equals("tabindex"))
        m_tabindex = attrl.getValue(ii);

      if (attrl.getName(ii).equals("contenttablestyle"))
        m_contenttablestyle = ControlStyleAttribute.normalizePxInStyleString(attrl.getValue(ii));
            
      if (attrl.getName(ii).equals("contentcellspacing"))
        m_contentcellspacing = attrl.getValue(ii);
      
      if (attrl.getName(ii).equals("contentcellpadding"))
        m_contentcellpadding = attrl.getValue(ii);

      if (attrl.getName(ii).equals("paddingleft"))
        m_paddingleft = ControlStyleAttribute.normalizePx(attrl.getValue(ii),DEFAULT_PADDING);      

      if (attrl.getName(ii).equals("paddingright"))
        m_paddingright = ControlStyleAttribute.normalizePx(attrl.getValue(ii),DEFAULT_PADDING);      
      
      if (attrl.getName(ii).equals("nameprop"))
        m_nameprop = attrl.getValue(ii);

      if (attrl.getName(ii).equals("image"))
        m_image = attrl.getValue(ii);
      
      if (attrl.getName(ii).equals("imageprop"))
        m_imageprop = attrl.getValue(ii);

      if (attrl.getName(ii).equals("titlerowontop"))
        m_titleRowOnTop = attrl.getValue(ii);

      if (attrl.getName(ii).equals("withcontenttoppadding"))
        m_withcontenttoppadding = attrl.getValue(ii);

      if (attrl.getName(ii).equals("withcontentbottompadding"))
        m_withcontentbottompadding = attrl.getValue(ii);
    }

    // A title text id overrides any plain title, giving the "$"-prefixed form, e.g. "abc" becomes
    // "$abc".
    if (m_titletextid != null)
      m_title = "$" + m_titletextid;
    
   m_width = ControlStyleAttribute.normalizePx(m_width,"");
   // The height's own value is used as the fallback, so a value that cannot be normalized is kept
   // unchanged, and null stays null.
   m_height = ControlStyleAttribute.normalizePx(m_height,m_height);
  }

  /**
   * Method which writes the TAGs Properties into the protocol. In Addition
   * "Error or Warning messages" based on the attribute values are being written
   * to the protocol. This method also specifies which *.js files are needed by
   * the RunTime part.
   */
  private void fillProtocol(ProtocolItem protocolitem) {
    
    protocolitem.addJsLib("../HTMLBasedGUI/general/AREAControls.js");

    if (!Check.checkIfOnlyOneIsSet(m_name, m_textid)) {
      if (protocolitem.isAdminLayoutWarnings())
        protocolitem.addMessage4Problem(Protocol.CIS_DUPLICATED_DESIGN_RUN,
          "Either set property NAME or TEXTID but not both");
      else
        protocolitem.addMessage(new Message(Message.TYPE_WARNING,
          "Only one of the attributes NAME or TEXTID should be set"));
    }

    if (!Check.checkIfOnlyOneIsSet(m_name, m_nameprop)) {
      if (protocolitem.isAdminLayoutWarnings())
      protocolitem.addMessage4Problem(Protocol.CIS_DUPLICATED_DESIGN_RUN,
        "Either set NAME or NAMEPROP but not both");
      else
        protocolitem.addMessage(new Message(Message.TYPE_WARNING,
        "Only one of the attributes NAME or NAMEPROP should be set"));
    }
    
    if (!Check.checkIfOnlyOneIsSet(m_textid, m_nameprop)) {
      if (protocolitem.isAdminLayoutWarnings())
        protocolitem.addMessage4Problem(Protocol.CIS_DUPLICATED_DESIGN_RUN,
          "Either set property NAMEPROP or TEXTID but not both");
        else
          protocolitem.addMessage(new Message(Message.TYPE_WARNING,
          "Only one of the attributes TEXTID or NAMEPROP should be set"));
      }

    if (!Check.checkIfOnlyOneIsSet(m_image, m_imageprop)) {
           if (protocolitem.isAdminLayoutWarnings())
          protocolitem.addMessage4Problem(Protocol.CIS_DUPLICATED_DESIGN_RUN,
            "Either set property IMAGE or IMAGEPROP but not both");
          else
            protocolitem.addMessage(new Message(Message.TYPE_WARNING,
            "Only one of the attributes IMAGE or IMAGEPROP should be set"));
        }
    
    // The properties are registered with their types. The names may be null when the attribute is
    // absent.
    protocolitem.addProperty(m_foldedprop, "boolean");
    protocolitem.addProperty(m_foldableprop, "boolean");
    protocolitem.addProperty(m_nameprop, "String");
    protocolitem.addProperty(m_imageprop, "String");

    if (m_titletextid != null)
      protocolitem.addTextId(m_titletextid);
  }

  /**
   * Method which prepares xml schema data structures if the GUI is data based.
   * The properties referenced by the AREA are passed to the XSD generation
   * handler.
   */
  protected void generateXSD(ProtocolItem protocolitem) {
    // get a reference to the XSD generation handler
    // fill it up with information about the models being referenced
    try {
      IXSDGenerationHandler  xsdGenerationHandler = protocolitem.findXSDGenerationHandler();
      if (xsdGenerationHandler != null) {
        // The handler found is assumed to be an XSDGenerationAddon; data is added only while it is
        // switched on.
        XSDGenerationAddon xsdGenerationAddon = (XSDGenerationAddon) xsdGenerationHandler;
        if (xsdGenerationAddon.isSwitchedOn()) {
          xsdGenerationAddon.addSimpleData(protocolitem, m_visibleprop);
          xsdGenerationAddon.addSimpleData(protocolitem, m_nameprop);
          xsdGenerationAddon.addSimpleData(protocolitem, m_imageprop);
            
        }
      }
    } catch (AREAHandlerException e3) {
    }
  }

  /**
   * Builds the onclick attribute that toggles the AREA. Depending on the
   * configuration the click is handled either on the title only or on the
   * whole title row.
   */
  static String buildClickBehaviour(String foldable, int id, boolean inTitle) {
    try {
      if (foldable != null && foldable.equalsIgnoreCase("false"))
        return "";
      String lc = "onclick='toggleArea" + id + "(true);' style='cursor:pointer'";
      boolean titleOnly = CISConfig.getInstance().getRowareaClickOnTitleOnly();
      if ((!inTitle && !titleOnly) || (inTitle && titleOnly))
        return lc;
      else
        return "";
    } catch (AREAHandlerException e) {
      return null;
    }
  }
  
  // Method which writes the HTML which is responsible for displaying the
  // Title Row of the AREA.
  private StringBuffer getRowTitle(int id, StringBuffer html4Startag,
    ProtocolItem protocolitem) {
    // With notabstop the title link is skipped by tabbing (-1). Otherwise it uses the configured
    // title tab index, or 0 for normal document order.
    String tabindex = "";
    if (m_notabstop != null && m_notabstop.equalsIgnoreCase("true"))
      tabindex = "tabindex='-1'";
    else
      tabindex = m_cti != null ? "tabindex='" + m_cti + "'" : "tabindex='0'";
      
    String bordertop = "";
    if ("false".equalsIgnoreCase(m_withtopborder))
      bordertop += "style='border-top: 0'";

 
    String tleftstyle = "AREA"+m_stylevariant+"LeftFromTitleCell";
    String trightstyle = "AREA"+m_stylevariant+"RightTopCell";
    
    if (m_withleftborder.equalsIgnoreCase("false"))
       tleftstyle += "NoBorder";
    if (m_withrightborder.equalsIgnoreCase("false"))
       trightstyle += "NoBorder";
           
    String titleclass = "class=\"AREA"+m_stylevariant+"TitleCell\"";
    String rightfromtitleclass = "class=\"AREA"+m_stylevariant+"RightFromTitleCell\"";
    String rightfromtitlecremainingclass = "class=\"AREA"+m_stylevariant+"RightFromTitleCellRemaining\"";
    
    String titlealign = "align = \"left\"";
    if(m_stylevariant.equals("VAR1"))
    {
      titlealign = "align = \"center\" width =\"100%\" ";
      if (m_titleRowOnTop.equalsIgnoreCase("true"))
      {
        titleclass = " class=\"AREA"+m_stylevariant+"TitleCellOnTop\"";
        rightfromtitleclass = "class=\"AREA"+m_stylevariant+"RightFromTitleCellOnTop\"";
        rightfromtitlecremainingclass = "class=\"AREA"+m_stylevariant+"RightFromTitleCellRemainingOnTop\"";
      }
      else
      {
        titleclass = " class=\"AREA"+m_stylevariant+"TitleCellOnBottom\"";
        rightfromtitleclass = "class=\"AREA"+m_stylevariant+"RightFromTitleCellOnBottom\"";
        rightfromtitlecremainingclass = "class=\"AREA"+m_stylevariant+"RightFromTitleCellRemainingOnBottom\"";
      }
    }
    String image = "";
    if (m_imageprop != null) 
    {
        image = "<img id='AREAIMG_" + id + "' class=\"AREA"+m_stylevariant+"TitleImage\">";
    }
    else
    {
      if (m_image != null) 
      {
          image = "<img src='" + m_image + "' class=\"AREA"+m_stylevariant+"TitleImage\">";
      }      
    }
    
    // Without any name source, no title row is written, only a thin top border row, so there is no
    // toggle link or RWH_SPAN element in that case.
    if (m_name == null && m_textid == null && m_nameprop == null)
    {
      // Some border around the top of the area
      if (m_withtopborder == null || !m_withtopborder.equalsIgnoreCase("false"))
      {
        // thin top border row for an area without title
        html4Startag.append("<tr>"); 
          html4Startag.append("<td>"); 
            html4Startag.append("<table height='1px' width='100%' cellspacing=0 cellpadding=0 " +
                                "style='table-layout:fixed'>");
              html4Startag.append("<tr>"); 
                html4Startag.append("<td height='1px' width='100%' class=\"AREA"+m_stylevariant+"TopCell\">&nbsp;");
                html4Startag.append("</td>");
              html4Startag.append("</tr>"); 
            html4Startag.append("</table>");
          html4Startag.append("</td>");
        html4Startag.append("</tr>"); 
      }
    }
    else
    {
      html4Startag.append("<tr  "+buildClickBehaviour(m_foldable,id,false)+">\n");
        html4Startag.append("<td class='TDAroundControl' height='1px'>\n");
            html4Startag.append("<table cellspacing=0 cellpadding=0 class='AREATableHeader'>\n");
             // The id "$T<id>" is looked up at init by C.addMLImage when a title text id exists.
             html4Startag.append("<tr class=\"AREA"+m_stylevariant+"TitleRow\" id='$T" + id + "' title=\"" + m_title + "\">\n");
               html4Startag.append("<td><div id='AREALTC_" + id + "' class=\""+tleftstyle+"\" "+bordertop+"></div></td>\n");
               html4Startag.append("<td "+titlealign+" valign=\"middle\" nowrap='true' "+titleclass+" "+bordertop+">\n");
                 html4Startag.append("<table cellspacing=0 cellpadding=0>\n");
                   html4Startag.append("<tr>\n");
                     
                     html4Startag.append("<td>"+image+"</td>\n");
                     html4Startag.append("<td "+titlealign+" valign=\"middle\" nowrap='true' class=\"AREA"+m_stylevariant+"Links\">\n");
                     if(m_foldable == null || (!m_foldable.equalsIgnoreCase("false")))
                     {
                         html4Startag.append("<a " + tabindex + " "
                       +buildClickBehaviour(m_foldable, id, true)+ ">");
                     }
                     // The span "$<id>" stays empty for a name property, so the runtime can fill
                     // it. For a text id it holds "$" plus the id and is registered at init by
                     // C.addMLSpan.
                     if (m_nameprop != null) 
                     {
                        html4Startag.append("<span id='$" + id + "'></span>");
                     }
                     else
                     {
                       // If both name and textid are set, the textid wins.
                       if (m_name != null && m_textid == null)
                         html4Startag.append("<span id='$" + id + "'>" + m_name + "</span>");
                       else
                         html4Startag.append("<span id='$" + id + "'>$" + m_textid + "</span>");
                     }
                     if(m_foldable == null || (!m_foldable.equalsIgnoreCase("false")))
                     {
                         html4Startag.append("</a>\n");
                     }
                         html4Startag.append("</td>\n");
                   html4Startag.append("</tr>\n");
                 html4Startag.append("</table>\n");
               html4Startag.append("</td>\n");
               html4Startag.append("<td style='font-size:1px;height:100%'><div "+rightfromtitleclass+" " + bordertop + "></div></td>\n"); 
               if(m_stylevariant.equals("VAR1"))
               {
                 html4Startag.append("<td style='font-size:1px;height:100%' valign='middle'><div "+rightfromtitlecremainingclass+" " + bordertop + ">");
               }
               else
               {
                 html4Startag.append("<td style='font-size:1px;width:100%;height:100%' valign='middle'><div "+rightfromtitlecremainingclass+" " + bordertop + ">");
               }

               if(m_foldable == null || (!m_foldable.equalsIgnoreCase("false")))
               {
                 String toggleimgtitle = "";
                 if (m_toggleimgtitle != null)
                   toggleimgtitle = "title=\""+m_toggleimgtitle+"\"";
                   // "RWH_SPAN_<id>" is the toggle image span that init stores as CSPAN_<id> and
                   // passes to the toggle and init calls.
                   html4Startag.append("<table width='100%'><tr><td width='100%' style='font-size:1px'>&nbsp;</td><td><span id='RWH_SPAN_" + 
                                       id + "' valign='middle' style='font-size:10px;height:100%;" +
                                       "margin-right:6px' "+buildClickBehaviour(m_foldable,id,true)+" " +
                                       "class=\"AREA"+m_stylevariant+"ToggleImg\" "+toggleimgtitle+">&nbsp;&nbsp;&nbsp;</span></td></tr></table>");
               }
               html4Startag.append("</div></td>");
               html4Startag.append("<td style='font-size:1px;height:100%'><div class=\""+trightstyle+"\" " + bordertop + "></div></td>"); 
             html4Startag.append("</tr>\n");
            html4Startag.append("</table>\n");
          html4Startag.append("</td>\n");
        html4Startag.append("</tr>\n");
    }

    return html4Startag;
  }

}
