/*
 * Turns one button tag of a layout into HTML markup, start-up JavaScript and entries in a
 * ProtocolItem. generateHTMLForStartTag drives the work: it reads the tag's attributes into the
 * instance fields, lets an XSD add-on record data bindings and possibly replace a literal image
 * with an image property, records libraries, properties, text ids, the method and any problems,
 * then writes the button and registers its romu/rohk functions. generateJavaScriptForInit reads
 * the same fields later, so the start tag must have been handled on this instance first. Fields
 * that readAttributes does not reset keep values from an earlier tag handled by the same instance.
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

/**
 * Handles the Button Control
 */
public class BUTTONHandler implements ITagHandler, ISetCTI
{
  String m_name;
  String m_image;
  String m_imageprop;
  String m_imageheight;
  String m_imagewidth;
  String m_textid;
  String m_method;
  String m_statusprop;
  String m_focusedprop;
  String m_withtd;
  String m_javascript;
  String m_variant;
  /**
   * Appended to the CSS class names, so the empty default gives "BUTTONInput" and "BUTTONText",
   * and "Big" gives "BUTTONBigInput".
   */
  String m_stylevariant = "";
  /**
   * Inline style of the button element; width and height rules are put in front of whatever the
   * buttonstyle attribute supplied.
   */
  String m_buttonstyle = " ";
  String m_visibleprop;
  String m_pixelwidth;
  String m_pixelheight;
  String m_width;
  String m_colspan = "1";
  String m_rowspan = "1";
  /**
   * Only when the alignment is "left" does a fixed width also go on the surrounding td.
   */
  String m_align = "left";
  String m_valign = "middle";
  String m_invisiblemode;
  String m_repeatindex;
  protected String m_isfileuploadbutton;
  protected String m_cfileprop; // refer to a property with the file
  // content
  protected String m_sfileprop; // refer to a property with the server
  // the file has been uploaded
  String m_title;
  String m_titletextid;
  /**
   * Object id of the current tag, used to build the element ids TDB, B_, BTXT and BIMG and the
   * JavaScript names romu, rohk and CB_.
   */
  int m_id;
  String m_nameprop;
  String m_textstyle;
  /**
   * String form of the value given to setCTI, passed on to C.iccBUTTON.
   */
  String m_cti;
  String m_tabindex;
  String m_imagedisabled;
  String m_imagedisabledprop;
  String m_titleprop;
  String m_submitbutton;
  String m_resetvalidationerrorsandflush;
  String m_switchvisibleproponuserinput;
  /**
   * Set by the mere presence of a "reference" attribute, whatever its value; it stops the XSD
   * add-on from recording the method.
   */
  boolean m_isreferenced = false;

  /**
   * Sets a CTI for the current instance of the TAGHANDLER.
   * 
   * @param aCTI the CTI
   */
  public void setCTI(int aCTI)
  {
    try
    {
      // Stores the int as text, so 7 becomes "7".
      m_cti = "" + aCTI;
    }
    catch (BUTTONHandlerNullPointerException e)
    {
      return;
    }
  }


  /**
   * Optionally, each TAGHANDLER can generate begin-tag HTML
   * 
   * @param aId the #-id (object id). This id should be appended to each HTML
   *          tag. An ID-attribute should also be appended, unless the Control
   *          has no DnD functionality.
   * @param aType the type of the tag handler to be instantiated, its
   *          signature is known in advance.
   * @param atts the attributes for the current object.
   * @param subTHs An array of sub-handlers, each of which can generate
   *          both begin-tag code and end-tag code.
   * @param theHTML contains the HTML code up to the point where this
   *          instruction is performed.
   * @param protocolItem The item where this handler will write information
   *          about needed javascript functions, resources etc.
   */
  public void generateHTMLForStartTag(int aId, String aType, AttributeList atts, 
      ITagHandler[] subTHs, StringBuffer theHTML, ProtocolItem protocolItem)
  {
    // Stored before anything else because generateJavaScriptFunctions and the markup below build
    // ids from m_id.
    m_id = aId;
    readAttributes(atts);
    // Runs before fillProtocol and the markup, because it may clear m_image or m_imagedisabled
    // after mapping them to properties, which changes the checks in fillProtocol and the image
    // markup.
    generateXSDForStartTag(protocolItem);
    fillProtocol(protocolItem);
    // A percentage width goes on the td and makes the button fill it: "50%" gives width='50%' and
    // style "width:100%;". A fixed "120px" gives "width:120px;" on the button and, only with align
    // left, width='120px' on the td. With no width the td gets width=0.
    String width = "width=0";
    String style = "";
    if (m_width != null && m_width.endsWith("%"))
    {
      width = "width='" + m_width + "'";
      style = "width:100%;";
    }
    else if (m_width != null && !m_width.endsWith("%"))
    {
      if (m_align.equals("left")) width = "width='" + m_width + "'";
      style = "width:" + m_width + ";";
    }
    // The computed width comes first, so a width in the buttonstyle attribute appears later in the
    // style and takes precedence in CSS.
    m_buttonstyle = style + m_buttonstyle;
    String textstyle = "";
    // Without a literal image the text style is merged into the button's own style. With an image
    // it goes on the text cell beside the image.
    if (m_textstyle != null) 
    {
      if (m_image == null)
      {
        m_buttonstyle = m_buttonstyle + ";" + m_textstyle;
      }
      else textstyle = "style=' " + m_textstyle + "'";
    } 
    String title = "";
    if (m_title != null) title = "title=\"" + m_title + "\"";
    String mwidth = "";
    String mheight = "";
    if (m_imagewidth != null) mwidth = "width='" + m_imagewidth + "'";
    if (m_imageheight != null) mheight = "height='" + m_imageheight + "'";
    String id = "";
    String idAttribute = "";
    // The BTXT id is only needed when the text is bound to a property. It must match the btxtid
    // passed to C.iccBUTTON in generateJavaScriptForInit.
    if (m_nameprop != null && m_nameprop.length() != 0)
    {
      id = "BTXT" + m_id;
      idAttribute = "id=\"" + id + "\"";
    }
    String type = "button";
    // The value is compared without regard to case, so "TRUE" also makes a submit button. Any
    // other value leaves a plain button.
    if (m_submitbutton != null && m_submitbutton.equalsIgnoreCase("true"))
    {
      type = "submit";
    }
    theHTML.append("\n<!-- BUTTON -->\n");
    // m_withtd defaults to "true" in readAttributes; any other value, including "TRUE", emits the
    // button without a table cell.
    if (m_withtd.equals("true")) 
    {
        theHTML.append("<td id=\"TDB" + m_id + "\" " + title + " " + width + " colspan=" + m_colspan + " rowspan=" + m_rowspan + " class='TDAroundControl' align='" + m_align + "' valign='" + m_valign + "' >\n");
    }
    // The element id B_<id> is also the fallback text target in generateJavaScriptForInit.
    theHTML.append("<button type=\"" + type + "\" id=\"B_" + m_id + "\" " + TESTTOOLIDUtil.buildTestToolIdAttribute(this,atts) + ControlSelection.buildEvent(protocolItem) + " style=\"" + m_buttonstyle + "\"  name=\"CC\" class=\"BUTTON" + m_stylevariant + "Input\">");
    // An image or image property adds a one-row table with the image and a text cell. The img id
    // BIMG<id> is what CASA_imgid points to in the init script.
    if (m_image != null || m_imageprop != null) theHTML.append("<table cellpadding=0 cellspacing=0 style='margin-left:auto;margin-right:auto;'><tr><td><img id='BIMG" + m_id + "' " + mheight + " " + mwidth + " src='" + m_image + "'></td><td " + idAttribute + " class='BUTTON" + m_stylevariant + "Text' valign='middle' " + textstyle + ">&nbsp;");
    // The name is written without escaping. After a textid it holds the placeholder "$1$id$2$"
    // instead of literal text.
    if (m_name != null) theHTML.append(m_name + "");
    else theHTML.append("");
    if (m_image != null || m_imageprop != null) theHTML.append("</td></tr></table>");
    theHTML.append("</button>\n");
    if (m_withtd.equals("true")) theHTML.append("</td>\n");
    generateJavaScriptFunctions(m_id, protocolItem);
  }


  /**
   * Optionally, each TAGHANDLER can generate end-tag HTML
   * 
   * @param aType the type of the end-tag
   * @param theHTML contains the HTML code up to the point where this
   *          instruction is performed.
   */
  public void generateHTMLForEndTag(String aType, StringBuffer theHTML)
  {
    try
    {
      // Only a marker comment is written, because the start tag already emitted the closing button
      // and td tags.
      theHTML.append("\n<!-- BUTTON -->\n");
    }
    catch (BUTTONHandlerNullPointerException e)
    {
      return;
    }
  }

  /**
   * It is possible to trigger the TAGHANDLER to generate JavaScript code that
   * will be executed immediately before the window is opened and/or after the
   * window is opened
   * 
   * @param anId the #-id (object id)
   * @param aParentName in case the object was embedded within a repeat, this
   *          variable will contain the name of the parent object variable;
   *          otherwise it will contain an empty string.
   * @param theJS the StringBuffer containing JScript code that is compiled now
   */

  public void generateJavaScriptForInit(int anId, String aParentName, StringBuffer theJS)
  {
    // With a title text id, the button's parent node is registered through C.addMLImage on first
    // use.
    if (m_titletextid != null) 
    {
        theJS.append("if (firstusage) C.addMLImage(CB_" + anId + ".parentNode);\n");
    }
    // romuName stays null unless a property is bound, so the script receives the literal null.
    // This is the same condition under which generateJavaScriptFunctions registers the romu
    // function.
    String romuName = null;
    if (m_statusprop != null || m_visibleprop != null || m_nameprop != null || 
        m_titleprop  != null || m_imageprop   != null || m_imagedisabledprop  != null || 
        m_focusedprop != null)
    {
        romuName = "romu" + anId;
    }
    // A rohk function is always registered, so it can be referenced unconditionally.
    String rohkName = "rohk" + anId;
    String btxtid = "";
    // The text target is chosen: with nameprop "lbl" and an image on object 5 it is "BTXT5", the
    // text cell. Without an image it is "B_5", the button itself.
    if (m_nameprop != null && m_nameprop.length() != 0)
    {
      if ((m_image != null && m_image.length() != 0) || (m_imageprop != null && m_imageprop.length() != 0)) btxtid = "BTXT" + anId; 
      else btxtid = "B_" + anId;
    }
    // The button object gets the id of its image element when the image can change: a disabled
    // image, an image property or a disabled-image property.
    if (m_imagedisabled !=null || m_imageprop !=null || m_imagedisabledprop!=null)
    {
      theJS.append("CB_" + anId + ".CASA_imgid = 'BIMG" + m_id + "';\n");
    }
    // Arguments are positional, so this order is the order C.iccBUTTON receives them in. Each
    // field value is passed through CCUtil.jsv before it is written.
    theJS.append("if (firstusage) C.iccBUTTON(CB_" + anId + "," + romuName + "," + rohkName + ",C.reactBUTTON," + CCUtil.jsv(m_statusprop) + "," + CCUtil.jsv(m_visibleprop) + "," + CCUtil.jsv(m_variant) + "," + CCUtil.jsv(m_method) + "," + CCUtil.jsv(m_repeatindex) + "," + CCUtil.jsv(m_isfileuploadbutton) + "," + CCUtil.jsv(m_cfileprop) + "," + CCUtil.jsv(m_sfileprop) + "," + CCUtil.jsv(m_invisiblemode) + "," + CCUtil.jsv(m_stylevariant) + "," + CCUtil.jsv(m_nameprop) + "," + CCUtil.jsv(btxtid) + "," + CCUtil.jsv(m_cti) + "," + CCUtil.jsv(m_tabindex) + "," + CCUtil.jsv(m_image) + "," + CCUtil.jsv(m_imagedisabled) + "," + CCUtil.jsv(m_titleprop) + "," + CCUtil.jsv(m_resetvalidationerrorsandflush) + "," + CCUtil.jsv(m_switchvisibleproponuserinput) + "," + CCUtil.jsv(m_imageprop) + "," + CCUtil.jsv(m_imagedisabledprop) + "," + CCUtil.jsv(m_focusedprop)  + ");\n");
  }

  /**
   * generate the Javascript functions
   * 
   * @param aId the #-id (object id)
   * @param aProtocol the Protocol instance
   */
  private void generateJavaScriptFunctions(int aId, ProtocolItem aProtocol)
  {
    // This condition must match the romuName test in generateJavaScriptForInit, or the init script
    // names a function that was never registered.
    if (m_statusprop != null || m_visibleprop != null || m_nameprop != null || 
        m_titleprop  != null || m_imageprop   != null || m_imagedisabledprop != null ||
        m_focusedprop != null)
    {
        aProtocol.addJsFunctions("  function romu" + m_id + "(model) { C.romuBUTTON(CB_" + m_id + "); }\n");
    }
    // rohk hands model transfer to C.transferModelBUTTON for this button.
    aProtocol.addJsFunctions("function rohk" + m_id + "(param) { C.transferModelBUTTON(CB_" + m_id + "); }\n");
  }

  /**
   * Reads the informations of the attributes from the opening tag
   * 
   * @param atts list of attributes
   */
  private void readAttributes(AttributeList atts)
  {
    try
    {
      // Only these fields are reset for each tag. Other fields, such as image, title or colspan,
      // keep values from an earlier tag unless the new tag sets them.
      m_name = null;
      m_textid = null;
      m_withtd = "true";
      m_method = null;
      m_variant = null;
      m_statusprop = null;    
      m_focusedprop = null;
      m_buttonstyle = " ";
      m_visibleprop = null;
      m_pixelwidth = null;
      m_pixelheight = null;
      m_width = null;
      // Each attribute matches at most one branch, and names that match none are ignored. If a
      // name repeats, its last value wins.
      for (int a = 0; a < atts.getLength(); a++)
      {
        if (atts.getName(a).equals("name")) m_name = atts.getValue(a);
        else if (atts.getName(a).equals("imageprop")) m_imageprop = atts.getValue(a);
        else if (atts.getName(a).equals("image")) m_image = URLManager.determineRelativeAddress(atts.getValue(a));
        else if (atts.getName(a).equals("imageheight")) m_imageheight = ControlStyleAttribute.normalizePx(atts.getValue(a), atts.getValue(a));
        else if (atts.getName(a).equals("imagewidth")) m_imagewidth = ControlStyleAttribute.normalizePx(atts.getValue(a), atts.getValue(a));
        else if (atts.getName(a).equals("textid")) m_textid = atts.getValue(a);
        else if (atts.getName(a).equals("withtd")) m_withtd = atts.getValue(a);
        else if (atts.getName(a).equals("method")) m_method = atts.getValue(a);
        else if (atts.getName(a).equals("javascript")) m_javascript = atts.getValue(a);
        else if (atts.getName(a).equals("variant")) m_variant = atts.getValue(a);
        else if (atts.getName(a).equals("statusprop")) m_statusprop = atts.getValue(a);
        else if (atts.getName(a).equals("focusedprop")) m_focusedprop = atts.getValue(a);
        else if (atts.getName(a).equals("buttonstyle")) m_buttonstyle = ControlStyleAttribute.normalizePxInStyleString(atts.getValue(a));
        else if (atts.getName(a).equals("visibleprop")) m_visibleprop = atts.getValue(a);
        else if (atts.getName(a).equals("pixelwidth")) 
          {m_pixelwidth = ControlStyleAttribute.normalizePx(atts.getValue(a), atts.getValue(a));}
        else if (atts.getName(a).equals("width")) m_width = ControlStyleAttribute.normalizePx(atts.getValue(a), atts.getValue(a));
        else if (atts.getName(a).equals("height") || atts.getName(a).equals("pixelheight"))
          {m_pixelheight = ControlStyleAttribute.normalizePx(atts.getValue(a), atts.getValue(a));}
        else if (atts.getName(a).equals("colspan")) m_colspan = atts.getValue(a);
        else if (atts.getName(a).equals("rowspan")) m_rowspan = atts.getValue(a);
        else if (atts.getName(a).equals("repeatindex")) m_repeatindex = atts.getValue(a);
        else if (atts.getName(a).equals("cfileprop")) m_cfileprop = atts.getValue(a);
        else if (atts.getName(a).equals("sfileprop")) m_sfileprop = atts.getValue(a);
        else if (atts.getName(a).equals("align")) m_align = atts.getValue(a);
        else if (atts.getName(a).equals("valign")) m_valign = atts.getValue(a);
        else if (atts.getName(a).equals("invisiblemode")) m_invisiblemode = atts.getValue(a);
        else if (atts.getName(a).equals("stylevariant")) m_stylevariant = atts.getValue(a);
        else if (atts.getName(a).equals("title")) m_title = atts.getValue(a);
        else if (atts.getName(a).equals("titletextid")) m_titletextid = atts.getValue(a);
        else if (atts.getName(a).equals("nameprop")) m_nameprop = atts.getValue(a);
        else if (atts.getName(a).equals("textstyle")) m_textstyle = ControlStyleAttribute.normalizePxInStyleString(atts.getValue(a));
        else if (atts.getName(a).equals("tabindex")) m_tabindex = atts.getValue(a);
        else if (atts.getName(a).equals("imagedisabled")) m_imagedisabled = atts.getValue(a);
        else if (atts.getName(a).equals("imagedisabledprop")) m_imagedisabledprop = atts.getValue(a);
        else if (atts.getName(a).equals("titleprop")) m_titleprop = atts.getValue(a);
        else if (atts.getName(a).equals("submitbutton")) m_submitbutton = atts.getValue(a);
        else if (atts.getName(a).equals("resetvalidationerrorsandflush")) m_resetvalidationerrorsandflush = atts.getValue(a);
        else if (atts.getName(a).equals("switchvisibleproponuserinput")) m_switchvisibleproponuserinput = atts.getValue(a);
        else if (atts.getName(a).equals("reference")) m_isreferenced = true;
      }
      // A text id replaces any name with a placeholder: textid "OK" gives "$1$OK$2$".
      if (m_textid != null) m_name = "$1$" + m_textid + "$2$";
      // Title text id "HELP" becomes the title "$HELP".
      if (m_titletextid != null) m_title = "$" + m_titletextid;

      // Height is prepended after width, so pixelwidth "80px" and pixelheight "20px" yield
      // "height:20px;width:80px; ".
      if (m_pixelwidth != null) m_buttonstyle = "width:" + m_pixelwidth + ";" + m_buttonstyle;

      if (m_pixelheight != null) m_buttonstyle = "height:" + m_pixelheight + ";" + m_buttonstyle;
    }
    catch (BUTTONHandlerNullPointerException e)
    {
      return;
    }
  }

  /**
   * Fills a protocol with the informations that are required by this control
   * 
   * @param aProtocol the Protocol instance
   */
  private void fillProtocol(ProtocolItem aProtocol)
  {
    try
    {
      // The button library is added for every button tag.
      aProtocol.addJsLib("../HTMLBasedGUI/general/BUTTONControls.js");
      // With no text or image source, a missing-property problem is recorded in admin layout mode
      // and an error message otherwise.
      if (m_name == null && m_textid == null && m_nameprop == null && m_image == null  && m_imageprop==null) 
      {
        if (aProtocol.isAdminLayoutWarnings()) aProtocol.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "One of the properties NAME, TEXTID, IMAGE or IMAGEPROP must to set");
        else aProtocol.addMessage(new Message(Message.TYPE_ERROR, "One of the attributes NAME, TEXTID, IMAGE or IMAGEPROP has to be set"));
      }
      // A missing method is only a warning-level message, unlike the missing text or image above.
      if (m_method == null) 
      {
        if (aProtocol.isAdminLayoutWarnings()) aProtocol.addMessage4Problem(Protocol.CIS_DEFAULT_EVENT, "Property METHOD is not set");
        else aProtocol.addMessage(new Message(Message.TYPE_WARNING, "Attribute METHOD should be set"));
      }
      // The upload checks run only when the flag is "true" in any case.
      if (m_isfileuploadbutton!=null && m_isfileuploadbutton.equalsIgnoreCase("true"))
      {
        if (m_cfileprop == null) 
        {
          if (aProtocol.isAdminLayoutWarnings()) aProtocol.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "Property CFILEPROP is not set");
          else aProtocol.addMessage(new Message(Message.TYPE_ERROR, "Attribute CFILEPROP is not set")); 
        }
        if (m_sfileprop == null)
        {
          if (aProtocol.isAdminLayoutWarnings()) aProtocol.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "Property SFILEPROP is not set");
          else aProtocol.addMessage(new Message(Message.TYPE_ERROR, "Attribute SFILEPROP is not set"));
        }
      }
      // Each bound property is registered with its type: the status and file properties as String,
      // the focus and visibility properties as boolean.
      aProtocol.addProperty(m_statusprop,"String");
      aProtocol.addProperty(m_focusedprop,"boolean");
      aProtocol.addProperty(m_visibleprop,"boolean");
      aProtocol.addProperty(m_cfileprop,"String"); 
      aProtocol.addProperty(m_sfileprop,"String");
      aProtocol.addProperty(m_nameprop,"String"); 
      aProtocol.addProperty(m_titleprop,"String");
      aProtocol.addProperty(m_imageprop,"String");
      aProtocol.addProperty(m_imagedisabledprop,"String");
      // An empty textid is not registered, while a title text id is registered whenever present.
      if (m_textid != null && !m_textid.equals("")) aProtocol.addTextId(m_textid);
      if (m_titletextid != null) aProtocol.addTextId(m_titletextid);
      aProtocol.addMethod(m_method);
    }
    catch (BUTTONHandlerNullPointerException e)
    {
      return;
    }
  }


  /**
   * Generate XSD Code: start tag
   * 
   * @param item ProtocolItem
   * 
   */
  protected void generateXSDForStartTag(ProtocolItem item)
  {
    // XSD data is recorded only when a generation handler exists and is switched on.
    IXSDGenerationHandler gen = item.findXSDGenerationHandler();
    if (gen != null)
    {
      // The handler is cast to XSDGenerationAddon.
      XSDGenerationAddon addon = (XSDGenerationAddon)gen;
      if (addon.isSwitchedOn() == false) return;
      if (m_isreferenced == false) addon.addMethod(item,m_method);
      addon.addSimpleData(item,m_nameprop);
      addon.addBoolOrStringData(item, m_focusedprop);
      addon.addVisibleProp(item, m_visibleprop);
      addon.addSimpleData(item,m_titleprop);
      addon.addSimpleData(item,m_cfileprop);
      addon.addSimpleData(item,m_sfileprop);
      addon.addSimpleData(item,m_imageprop);
      addon.addSimpleData(item,m_imagedisabledprop);
      // When the add-on returns a non-empty image property, the literal image is dropped. The
      // markup and script then use the property path, for example the BIMG id and CASA_imgid.
      m_imageprop = addon.mapImage2Imageprop(m_imageprop,m_image,item); 
      if (m_imageprop != null && m_imageprop.length() > 0)
      {
        m_image = null;
      }
      // The disabled image is mapped the same way, and its literal value is cleared when a
      // property results.
      m_imagedisabledprop = addon.mapImage2Imageprop(m_imagedisabledprop,m_imagedisabled,item); 
      if (m_imagedisabledprop != null && m_imagedisabledprop.length() > 0)
      {
        m_imagedisabled = null;
      }
    }
  }


  /**
   * Generate XSD Code: end tag
   * 
   * @param item ProtocolItem
   */
  protected void generateXSDForEndTag(ProtocolItem item)
  {
    // no action
  }


}
