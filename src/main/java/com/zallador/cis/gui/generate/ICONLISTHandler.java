/*
 * Turns an icon list tag into page markup, client script and protocol entries for one server-side
 * icon list property. generateHTMLForStartTag first reads the tag attributes into the handler's
 * fields. It then records XSD data and protocol properties, writes a placeholder div and registers
 * three wrapper functions that forward events to the client controller C.
 * generateJavaScriptForInit later reads the same fields to copy the settings onto the div as CASA_
 * properties, so it must run after the start tag on the same instance. The end tag only adds a
 * closing marker comment.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.adapter.ndo.NDOICONLISTInfo;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;

import org.xml.sax.AttributeList;

public class ICONLISTHandler implements ITagHandler, IGuiGenerateConstants
{
  /**
   * Name of the server property holding the icon list; it prefixes every protocol and XSD entry,
   * and a missing value is reported as an error.
   */
  String m_iconlistprop;
  String m_cellspacing="0";
  String m_tablestyle = "";
  String m_cellstyle = "";
  String m_vertical="true";
  /**
   * Image sizes are normalized when read and written to the init script only when set.
   */
  private String m_imageheight;
  private String m_imagewidth;
  String m_additionaltextposition;
  String m_align;
  String m_textsize;
  /**
   * Fields with a non-null default are always written by the init script, unlike the nullable
   * ones.
   */
  String m_displaymenuindicator="";
  String m_withrightpadding="true";
  String m_testtoolid;
  String m_withinvisibleprop;
  /**
   * Only the value cleared, in any case, is passed on to the client; see
   * generateJavaScriptForInit.
   */
  String m_invisiblemode;
  
  public void generateHTMLForStartTag(int id, String tagName, AttributeList attrs, ITagHandler[] tagStack, StringBuffer output, ProtocolItem protocolItem)
  {
    // Must run first, because fillProtocol, the XSD step and the later init script all read the
    // fields it sets.
    readAttributes(attrs);
    protocolItem.setUseJQuery(true);

    generateXSDForStartTag(protocolItem);
    fillProtocol(protocolItem);
    
    output.append("\n<!-- ICONLIST begin -->\n");
    // Checks the entry before the last one on the tag stack. When it is a row container, the row
    // is wrapped in a cell and an inner table so that it can sit inside the enclosing row. A stack
    // with fewer than two entries throws ArrayIndexOutOfBoundsException.
    if (tagStack[tagStack.length-2] instanceof IRowContainer)
    {
      output.append("<td>\n");
      output.append("<table cellpadding='0' cellspacing='0'>\n");
    }
    output.append("<tr>\n");
    output.append("<td width='100%' colspan='50' height=0>\n"); 
    // IL plus id is the element that generateJavaScriptForInit looks up, so the two must stay in
    // step.
    output.append("<div id='IL"+id+"'></div>\n");
    output.append("</td>\n");
    output.append("</tr>\n");
    if (tagStack[tagStack.length-2] instanceof IRowContainer)
    {
      output.append("</table>\n");
      output.append("</td>\n");
    }
    
    // event listener
    protocolItem.addJsFunctions("function reactOnModelUpdate"+id+"() {"
      +" C.reactOnModelUpdateICONLIST(C_"+id+");"
      +" }\n");
    // event listener
    protocolItem.addJsFunctions("function invokeIcon"+id+"(iconIndex,evt) {"
      +" C.invokeIconICONLIST(C_"+id+",iconIndex,evt);"
      +" }\n");
    // event listener
    protocolItem.addJsFunctions("function reactOnMouseUp"+id+"(iconIndex) {"
      +" C.reactOnMouseUpICONLIST(C_"+id+",iconIndex);"
      +" }\n");
  }

  public void generateHTMLForEndTag(String tagName, StringBuffer output)
  {
    try {
      output.append("\n<!-- ICONLIST end -->\n");
    }
    catch (ICONLISTParseException e) {/* does not occur here */}
  }
  
  /**
   * Registers the update listener and binds C_id to the div on first usage only. It then copies
   * the settings as CASA_ properties. The id suffix on C_ and on the function names keeps several
   * icon lists on one page apart.
   */
  public void generateJavaScriptForInit(int id, String tagName, StringBuffer output)
  {
    // registration of listener
    output.append("C.registerListener(reactOnModelUpdate"+id+");\n");
    // initialize casaControl, data and methods
    output.append("if (firstusage) C_"+id+" = document.getElementById('IL"+id+"');\n");
    output.append("C.initCasaControl(C_"+id+");\n");
    output.append("C_"+id+".CASA_iconlistprop = '"+m_iconlistprop+"';\n");
    output.append("C_"+id+".CASA_tablestyle = '"+m_tablestyle+"';\n");
    output.append("C_"+id+".CASA_cellstyle = '"+m_cellstyle+"';\n");
    output.append("C_"+id+".CASA_cellspacing = '"+m_cellspacing+"';\n");
    output.append("C_"+id+".CASA_id = '"+id+"';\n");
    output.append("C_"+id+".CASA_vertical = '"+m_vertical+"';\n");
    output.append("C_"+id+".CASA_withrightpadding = '"+m_withrightpadding+"';\n");
    output.append("C_"+id+".CASA_displayMenuIndicator = '"+m_displaymenuindicator+"';\n");
    
    // Optional settings are written only when their attribute was present, so an absent attribute
    // leaves the CASA_ property unassigned.
    if (m_additionaltextposition!=null)
    {
      output.append("C_"+id+".CASA_namePos = '"+m_additionaltextposition+"';\n");
    }
    if (m_align!=null)
    {
      output.append("C_"+id+".CASA_align = '"+m_align+"';\n");
    }
    if (m_textsize!=null)
    {
      output.append("C_"+id+".CASA_textsize = '"+m_textsize+"';\n");
    }
    if (m_imageheight!=null)
    {
      output.append("C_"+id+".CASA_imageheight = '"+m_imageheight+"';\n");
    }
    if (m_imagewidth!=null)
    {
      output.append("C_"+id+".CASA_imagewidth = '"+m_imagewidth+"';\n");
    }
    if (m_testtoolid!=null)
    {
      output.append("C_"+id+".CASA_testtoolid = '"+m_testtoolid+"';\n");
    }
    // equalsIgnoreCase returns false for a null field, so only an explicit cleared value is
    // emitted, and it keeps its case (Cleared is written as Cleared).
    if ("cleared".equalsIgnoreCase(m_invisiblemode))
    {
      output.append("C_"+id+".CASA_invisiblemode = '"+m_invisiblemode+"';\n");
    }
  }
  
  /**
   * Overwrites only the fields whose attribute is present; the others keep their initial or
   * previously read value. Names are matched case-sensitively.
   */
  private void readAttributes(AttributeList attrs)
  {
    for (int i=0; i<attrs.getLength(); i++) {
      if (attrs.getName(i).equals("iconlistprop")) {
        m_iconlistprop = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("tablestyle")) {
        // tablestyle goes through style-string normalization, while the image sizes go through
        // normalizePx with a null fallback.
        m_tablestyle = ControlStyleAttribute.normalizePxInStyleString(attrs.getValue(i));
      }
      if (attrs.getName(i).equals("cellstyle")) {
        m_cellstyle = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("cellspacing")) {
        m_cellspacing = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("vertical")) {
        m_vertical = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("imageheight")) {
        m_imageheight = ControlStyleAttribute.normalizePx(attrs.getValue(i), null);
      }
      if (attrs.getName(i).equals("imagewidth")) {
        m_imagewidth = ControlStyleAttribute.normalizePx(attrs.getValue(i), null);
      }
      if (attrs.getName(i).equals("additionaltextposition")) {
        m_additionaltextposition = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("align")) {
        m_align = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("textsize")) {
        m_textsize = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("withrightpadding")) {
        m_withrightpadding = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("withinvisibleprop")) {
        m_withinvisibleprop = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("invisiblemode")) {
        m_invisiblemode = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("displaymenuindicator")) {
        m_displaymenuindicator = attrs.getValue(i);
      }
    }
    // The test tool id is worked out after the loop from the handler and the full attribute list.
    m_testtoolid = TESTTOOLIDUtil.determineTestToolId(this, attrs);
  }
  
  private void fillProtocol(ProtocolItem protocolItem)
  {
    protocolItem.addJsLib("../HTMLBasedGUI/general/ICONLISTControls.js");
    
    // A missing property is recorded as an error message, but the registrations below still run.
    if (null == m_iconlistprop) {
      protocolItem.addMessage(new Message(Message.TYPE_ERROR,"Attribute ICONLISTPROP has to be set"));
    }
    
    // Declares the list, its change index, every item with its text and image URL, and the onDrop
    // method.
    protocolItem.addProperty(m_iconlistprop, "ICONLISTInfo");
    protocolItem.addProperty(m_iconlistprop+".changeIndex", "long", true);
    protocolItem.addProperty(m_iconlistprop+".items[*]", true);
    protocolItem.addProperty(m_iconlistprop+".items[*].text", "String", true);
    protocolItem.addProperty(m_iconlistprop+".items[*].imageURL", "String", true);
    protocolItem.addMethod(m_iconlistprop+".onDrop");
  }
  
  /**
   * Insert into the given protocolItem the needed xsd information.
   * @param protocolItem
   */
  protected void generateXSDForStartTag(ProtocolItem protocolItem)
  {
      // Without an XSD handler nothing is generated. A handler that is not an XSDGenerationAddon
      // fails the cast with ClassCastException.
      IXSDGenerationHandler xsdGeneration = protocolItem.findXSDGenerationHandler();
      if (xsdGeneration!=null)
      {
          XSDGenerationAddon xsdAddon = (XSDGenerationAddon) xsdGeneration;
          generateXSD(protocolItem, xsdAddon);
      }
  }

  /**
   * Insert into the given protocolItem the corresponding xsd information.
   * @param protocolItem
   * @param xsdAddon
   */
  private void generateXSD(ProtocolItem protocolItem, XSDGenerationAddon xsdAddon)
  {
      // Nothing is added while the addon is switched off.
      if (!xsdAddon.isSwitchedOn())
          return;
      try
      {
          // The item fields described here go beyond those registered in fillProtocol, and
          // onSelect is added as well as onDrop.
          xsdAddon.addSubData(protocolItem, m_iconlistprop, "imageURL");
          xsdAddon.addSubData(protocolItem, m_iconlistprop, "text");
          xsdAddon.addSubData(protocolItem, m_iconlistprop, "name");
          xsdAddon.addSubData(protocolItem, m_iconlistprop, "method");
          xsdAddon.addSubData(protocolItem, m_iconlistprop, "dragInfo");
          xsdAddon.addSubData(protocolItem, m_iconlistprop, "dropInfo");
          xsdAddon.addSubData(protocolItem, m_iconlistprop, "id");
          xsdAddon.addComplexDataArray(protocolItem, m_iconlistprop);
          xsdAddon.addMethod(protocolItem, m_iconlistprop+".onSelect");
          xsdAddon.addMethod(protocolItem, m_iconlistprop+".onDrop");
          
          // The invisible flag is added as xs:boolean only when withinvisibleprop is true, in any
          // case.
          if ("true".equalsIgnoreCase(m_withinvisibleprop))
          {
            xsdAddon.addSubData(protocolItem, m_iconlistprop, "invisible", "xs:boolean");
          }
          xsdAddon.addControlInfoClass(protocolItem, m_iconlistprop, NDOICONLISTInfo.class);
      }
      catch (ICONLISTParseException e)
      {
          // does not occur here
      }
  }
 
}
