package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.generate.XSDGenerationAddon;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;

import java.util.Map;

import org.xml.sax.AttributeList;

/**
  * The handler for the SUBPAGE (BMOBILE) tag.
  * 
  * 
 */
public class SUBPAGEHandler implements ITagHandler
{
  //
  // member variables
  //
  
  /** The Styleclasses value */
  private String  m_styleclasses;

  /** The inline style of div */
  private String  m_style;

  /** The Value-Prop */
  private String  m_valueprop;

  /** alwaysreload specific data **/
  private String  m_alwaysreload = "true"; // reload even if value of valueprop has not changed

  /** aspectratio specific data **/
  private String  m_aspectratio;           // aspect ratio
  private String  m_height;               // target height
  private String  m_width;                 // target width

  //
  // methods
  //
  
  public void generateHTMLForStartTag(int index, String tag, AttributeList atts, 
                                      ITagHandler[] handlers, StringBuffer genericHTML, 
                                      ProtocolItem protocol) {

    // evaluate the attributes
    readAttributes(atts);
    
    //contribute to the protocol
    fillProtocol(protocol);

    // add data binding for switchable $Data Provider addon
    addDataBinding(atts, protocol);

        // html (iframe)
    genericHTML.append("\n<!-- BMOBILE SUBPAGE start -->\n");

    /** check if div needs a class **/
    String div_class_attr = "";
    boolean bHasAspectRatio = (m_aspectratio != null) && (m_aspectratio.length() > 0);
    /** add aspect ratio class if provided **/
    if(bHasAspectRatio) {
      if (bHasAspectRatio)
        div_class_attr += "embed-responsive embed-responsive-" + m_aspectratio;
    }

    /** style will it be provided in div_class_attr or style tag? **/
    if(m_styleclasses == null) m_styleclasses = "";
    // The separator is added to the field itself, so a second call on the same handler appends
    // another space.
    if(m_styleclasses.length() > 0) m_styleclasses += " ";
    div_class_attr = m_styleclasses + div_class_attr;

    // html
    genericHTML.append("<div ");

    genericHTML.append(ControlSelection.buildEventMobile(protocol));

    // eventually write class attribute
    if(div_class_attr.length() > 0) {
      genericHTML.append("class='" + div_class_attr + "' ");
    }
    if(!bHasAspectRatio && (m_height != null || m_width != null)){

      StringBuilder sbStyle = new StringBuilder();
      if (m_style != null) sbStyle.append(m_style);
	  // A trailing semicolon is ensured so the sizes join as separate declarations.
	  if (sbStyle.length()>0 && sbStyle.charAt(sbStyle.length()-1) != ';') sbStyle.append(";");
      if (m_height != null) sbStyle.append("height:" + m_height + ";");
      if (m_width != null) sbStyle.append("width:" + m_width + ";");

      // The merged style overwrites the field, so the style attribute written below carries the
      // sizes.
      m_style = sbStyle.toString();
    }

    genericHTML.append(TESTTOOLIDUtil.buildTestToolIdAttribute(this, atts) + " ");
    if (m_style != null)
      genericHTML.append("style='" + m_style + "' ");
    // The div stays open; generateHTMLForEndTag closes it.
    genericHTML.append(">\n");

    // The iframe id C_+index is the global the init script assigns from gebid and the romu
    // callback uses.
    genericHTML.append("<iframe id='C_" + index + "' ");
    if(bHasAspectRatio) {
      genericHTML.append("class='embed-responsive-item' ");
    }
    else{
      genericHTML.append("style='height:100%;width:100%' ");
    }

    genericHTML.append("src='../HTMLBasedGUI/general/blankpage.html'></iframe>\n");

    // js functions
    protocol.addJsFunctions("function romu" + index + "(model) { C.romuBM_SUBPAGE(C_" + index + "); }\n");

  } // generateHTMLForStartTag

  
  public void generateHTMLForEndTag(String tag, StringBuffer genericHTML) {
    // close divs
    genericHTML.append("</div>");

    // html
    genericHTML.append("\n<!-- BMOBILE SUBPAGE  end-->\n");
  } // generateHTMLForEndTag
  
  
  public void generateJavaScriptForInit(int index, String tag, StringBuffer genericJS) {

    genericJS.append("if (firstusage) C_" + index + " = gebid('C_" + index + "');\n");
    // with alwaysreload set to false the control is only initialised on first usage
    if ("false".equalsIgnoreCase(m_alwaysreload)) {
      // Only the exact value "false", in any case, guards the init call; any other value
      // reinitialises on every init.
      genericJS.append("if (firstusage) ");
    }
    genericJS.append("C.iccBM_SUBPAGE(");

    genericJS.append("C_" + index + ","+
                     "romu"    + index + ","+
                      CCUtil.jsv(m_valueprop) + ");\n");

  } // generateJavaScriptForInit
  

  //
  // private stuff
  //
  
 /**
   * Read all the attributes
   * @param atts        The SAX attribute list
   */
  private void readAttributes(AttributeList atts) {
    int i;
    
    for (i=0; i<atts.getLength(); i++) {
      if (atts.getName(i).equals("styleclasses"))     m_styleclasses    = atts.getValue(i);
      if (atts.getName(i).equals("style"))            m_style           = atts.getValue(i);

      if (atts.getName(i).equals("valueprop"))        m_valueprop       = atts.getValue(i);
      // Defaults to "true" when the attribute is absent.
      if (atts.getName(i).equals("alwaysreload"))     m_alwaysreload    = atts.getValue(i);
      if (atts.getName(i).equals("aspectratio"))      m_aspectratio     = atts.getValue(i);
      if (atts.getName(i).equals("width"))            m_width           = atts.getValue(i);
      if (atts.getName(i).equals("height"))           m_height          = atts.getValue(i);
    }
    
  } // readAttributes

  
  /**
    * Fill up the protocol.
    * @param protocol    The protocol for all the HTML-js files
    */
  private void fillProtocol(ProtocolItem protocol) {

    protocol.addJsLib("../HTMLBasedGUI/general/BM_SUBPAGEControls.js");
    // Bootstrap is requested so the embed-responsive classes take effect.
    protocol.setUseBootstrap(true);

    // No plain error message here, unlike the SUBCISPAGE handler; the problem goes only to the
    // protocol.
    if (m_valueprop == null)
        protocol.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");

  } // fillProtocol

  // add datatype to ITagModelAnnotationSource
  private void addDataBinding(AttributeList atts, ProtocolItem protocol) {
    // look for XSD generation addon
    IXSDGenerationHandler xsdhandler = protocol.findXSDGenerationHandler();
    if (xsdhandler != null) {
      XSDGenerationAddon addon = (XSDGenerationAddon) xsdhandler;
      if (!addon.isSwitchedOn()) {
        // XSD generation switched off - leave here
        return;
      }

      // generate map with additional anotations
      // now type annotations (e.g. MANUAL event or session ID) are evaluated
      Map anoattr = addon.retrieveAnnotations(atts);

      // transfer type info or whole tag to switchable $Data Provider addon
      addon.addSimpleData(protocol, m_valueprop, anoattr);

      // valueprop is also registered as an image property with the addon.
      addon.addImageProp(m_valueprop);
    }
  }
}
