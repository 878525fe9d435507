package com.zallador.cis.bmobile.gui;

import com.zallador.cis.adapter.ndo.NDOSUBCISPAGE2Info;
import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.generate.XSDGenerationAddon;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;
import com.zallador.cis.util.UniqueIdMgmt;

import java.util.Map;

import org.xml.sax.AttributeList;

/**
  * The handler for the SUBCISPAGE (BMOBILE) tag.
  * 
 */
public class SUBCISPAGEHandler implements ITagHandler
{
  //
  // member variables
  //

  /** The Value-Prop */
  private String  m_subcispageprop;

  /** aspectratio specific data **/
  private String  m_aspectratio;           // aspect ratio
  private String  m_height;               // target height
  private String  m_width;                 // target width

	
  /** the value property */
  private String  m_valueprop;

  /** the process id property */
  private String  m_processidprop;

  /** the model id property */
  private String  m_modelidprop;

  /** the session id property */
  private String  m_sessionidprop;

  /** the refresh property */
  private String  m_refreshprop;
  
  /** The styleclasses value */
  private String  m_styleclasses;

  /** The inline style value */
  private String  m_style;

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
    
    // register the data types
    generateXSD(protocol, atts);
    
    // general data
    String iframeId = "CASAPAGE" + index;

    /** check if div needs a class **/
    String div_class_attr = "";
    // The class attribute is written when an aspect ratio or style classes are given.
    boolean bHasAspectRatio = (m_aspectratio != null) && (m_aspectratio.length() > 0);

    /** add aspect ratio class if provided **/
    if(bHasAspectRatio) {
      // Always true inside the enclosing test; the value is appended as a class suffix, e.g.
      // "16by9" gives "embed-responsive-16by9".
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
    genericHTML.append("\n<!-- BMOBILE:SUBCISPAGE -->\n");
    genericHTML.append("<div ");

    // Event attributes for mobile control selection are written before class and style, inside the
    // open div tag.
    genericHTML.append(ControlSelection.buildEventMobile(protocol));

    // eventually write class attribute
    if(div_class_attr.length() > 0) {
      genericHTML.append("class='" + div_class_attr + "' ");
    }
    // With an aspect ratio, the height and width attributes are ignored and the iframe sizes
    // itself through the responsive item class.
    if(!bHasAspectRatio && (m_height != null || m_width != null)){

      StringBuilder sbStyle = new StringBuilder();
      if (m_style != null) sbStyle.append(m_style);
      // A trailing semicolon is ensured so the sizes join as separate declarations, e.g.
      // "color:red" plus height 50% gives "color:red;height:50%;".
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

    // The div id CASADIV+index must match the id looked up in generateJavaScriptForInit.
    genericHTML.append("id='CASADIV" + index + "' ");
    genericHTML.append(">\n");

    // A fresh pseudo GUID per render makes each iframe start URL distinct.
    String uniqueId = UniqueIdMgmt.createPseudoGUID();
    String sURL = "../servlet/StartCISPage?PAGEURL=/HTMLBasedGUI/general/blankpage.html&ONUNLOADBEHAVIOUR=NOTHING&CENTRALLIB=PP&UNIQUEID=" + uniqueId;
    // The iframe name and id CASAPAGE+index are what frames[...] resolves in the init script.
    genericHTML.append("<iframe name='" + iframeId + "' id='" + iframeId + "' src='" + sURL + "' ");

    /** class attribute if aspect ratio has been provided **/
    if(bHasAspectRatio) {
      genericHTML.append("class='embed-responsive-item' ");
    }
    else{
      // Without an aspect ratio the iframe fills the div, whose size comes from the height and
      // width style.
      genericHTML.append("style='height:100%;width:100%' ");
    }
    genericHTML.append("></iframe>\n");
    genericHTML.append("</div>\n");
    // js functions
    protocol.addJsFunctions("function showPage" + index + "(pageURL,modelId,sessionId,processId) { C."+
                              "showPageSUBCISPAGE14" + "(Casa" + "CASADIV" + index         + ",pageURL,modelId,sessionId,processId); }\n");
    // This callback is what generateJavaScriptForInit registers as the model listener, so the
    // names must stay in step.
    protocol.addJsFunctions("function reactOnModelUpdate" + index + "(model) { C."+
                              "reactOnModelUpdateSUBCISPAGE14" + "(Casa" + "CASADIV" + index + "," + "showPage" + index + "); }\n");
  } // generateHTMLForStartTag

  
  public void generateHTMLForEndTag(String tag, StringBuffer genericHTML) {
    // html
     genericHTML.append("\n<!-- BMOBILE:SUBCISPAGE -->\n");
  } // generateHTMLForEndTag
  
  
  // global request
  public void generateJavaScriptForInit(int index, String tag, StringBuffer genericJS) {
    String iframeId = "CASAPAGE" + index;
    // Element lookups run only on first usage; the page and divid links below are reassigned on
    // every init.
    genericJS.append("if (firstusage) Casa" + iframeId + " = frames['" + iframeId + "'];\n");
    genericJS.append("if (firstusage) Casa" + "CASADIV" + index + " = document.getElementById('CASADIV" + index + "');\n");
    genericJS.append("if (firstusage) C." + "initCasaControlSUBCISPAGE14" + "(Casa" + "CASADIV" + index + ");\n");
    genericJS.append("Casa" + "CASADIV" + index + ".CASA_page = Casa" + iframeId + ";\n");
    genericJS.append("Casa" + "CASADIV" + index + ".CASA_divid = " + index + ";\n");
    genericJS.append("if (firstusage) C.registerListener(reactOnModelUpdate" + index + ");\n");
    genericJS.append("if (firstusage) C.addEventListenerIFRAME(\"" + iframeId + "\");\n");

    // Called on every init, outside the firstusage guard.
    genericJS.append("C.addInnerFrame(Casa" + iframeId + ");\n");

    // Must follow the CASADIV lookup, since it sets fields on that object.
    appendSetCasaCASAPAGE(index, genericJS);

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
      // Attribute names are matched case-sensitively; a repeated name keeps its last value.
      if (atts.getName(i).equals("valueprop"))      m_subcispageprop = atts.getValue(i);
      if (atts.getName(i).equals("sessionidprop"))  m_sessionidprop = atts.getValue(i);
      if (atts.getName(i).equals("processidprop"))  m_processidprop = atts.getValue(i);
      if (atts.getName(i).equals("modelidprop"))    m_modelidprop = atts.getValue(i);
      if (atts.getName(i).equals("refreshprop"))    m_refreshprop = atts.getValue(i);

      if (atts.getName(i).equals("styleclasses"))   m_styleclasses = atts.getValue(i);
      if (atts.getName(i).equals("style"))          m_style = atts.getValue(i);
      if (atts.getName(i).equals("aspectratio"))    m_aspectratio = atts.getValue(i);
      if (atts.getName(i).equals("width"))          m_width    = atts.getValue(i);
      if (atts.getName(i).equals("height"))         m_height   = atts.getValue(i);
    }
    
    // These four are derived from valueprop and replace any processidprop, modelidprop or
    // refreshprop read above; with no valueprop they become e.g. "null.page", never null.
    m_valueprop      = m_subcispageprop + ".page";
    m_processidprop  = m_subcispageprop + ".subsessionId";
    m_modelidprop    = m_subcispageprop + ".pageId";
    m_refreshprop    = m_subcispageprop + ".changeIndex";
    
  } // readAttributes

  
  /**
    * Fill up the protocol.
    * @param protocol    The protocol for all the XSDs
    */
  private void fillProtocol(ProtocolItem protocol) {

    // is the valueprop mandatory?
    if (m_subcispageprop == null) {
        // In admin-layout-warning mode the problem is recorded as a protocol problem instead of an
        // error message.
        if (protocol.isAdminLayoutWarnings()) {
          protocol.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
        }
        else {
          protocol.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
        }
    }

    // valueprop
    protocol.addProperty(m_subcispageprop, "SUBCISPAGEInfo");
    // Called after the Info property is registered; the sub-properties below are still added
    // afterwards.
    protocol.suppressFurtherCodegenEntries();
    protocol.addJsLib("../HTMLBasedGUI/general/SUBCISPAGEControls.js");
        
    // Never true after readAttributes, since the value is always a concatenation.
    if (m_valueprop == null) {
        if (protocol.isAdminLayoutWarnings()) {
          protocol.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
        }
        else {
          protocol.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
        }
    }

    if (m_refreshprop == null) {
        if (protocol.isAdminLayoutWarnings()) {
          protocol.addMessage4Problem(Protocol.CIS_RECOMMENDED_PROPERTIES, "Property REFRESHPROP is not set");
        }
        else {
          protocol.addMessage(new Message(Message.TYPE_WARNING, "Attribute REFRESHPROP is not set"));
        }
    }

    protocol.addProperty(m_valueprop,     "String");
    protocol.addProperty(m_processidprop, "String");
    protocol.addProperty(m_modelidprop,   "String");
    protocol.addProperty(m_sessionidprop, "String");
    // The refresh property is registered as boolean here but typed as xs:int for XSD generation.
    protocol.addProperty(m_refreshprop,   "boolean");

  } // fillProtocol

  /**
    * fill types to ITagModelAnnotationSource
    *
    * @param protocol        The protocol for all the XSDs
    * @param atts The SAX attribute list, interface ITagModelAnnotationSouce is implemented by method 
    *             retrieveAnnotations in XSDGenerationAddon
    */
  private void generateXSD(ProtocolItem protocol, AttributeList atts) {
    // look for XSD generation addon
    IXSDGenerationHandler xsdhandler = protocol.findXSDGenerationHandler();
    // xsdhandler is null if no XSD generation has been set up
    if (xsdhandler != null) {
      // The handler is assumed to be an XSDGenerationAddon; any other implementation would fail
      // this cast.
      XSDGenerationAddon addon = (XSDGenerationAddon) xsdhandler;
      if (!addon.isSwitchedOn()) {
        // XSD generation switched off - leave here
        return;
      }

      // the types for Info objects come from here
      addon.addControlInfoClass(protocol, m_subcispageprop, NDOSUBCISPAGE2Info.class);

      // generate map with additional anotations
      // now type annotations (e.g. MANUAL event or session ID) are evaluated
      Map anoattr = addon.retrieveAnnotations(atts);

      // types for JSON objects come from here
      addon.addTypedData(protocol, m_subcispageprop, "type", anoattr);

      // set type of valueprop
      addon.addSimpleData(protocol,m_valueprop);
      // set type of modelidprop
      addon.addSimpleData(protocol,m_modelidprop);
      // Define type of refresh event
      addon.addTypedData(protocol,m_refreshprop, "xs:int");
    }

  } // generateXSD


  /**
    * SUBCISPAGE requires the binding of Casa objects to CasaIframe objects in JS
    * @param index        Index required for the combination of Casa objects
    * @param genericJS    JS target stream
    */
  private void appendSetCasaCASAPAGE(int index, StringBuffer genericJS)
  {
    // Written unconditionally; the other properties are written only when set.
    genericJS.append("Casa" + "CASADIV" + index + ".CASA_valueprop = '"              + m_valueprop                 + "';\n");
    if (m_processidprop != null)
      genericJS.append("Casa" + "CASADIV" + index + ".CASA_processidprop = '"              + m_processidprop                 + "';\n");
    if (m_modelidprop != null)
      genericJS.append("Casa" + "CASADIV" + index + ".CASA_modelidprop = '"              + m_modelidprop                 + "';\n");
    if (m_refreshprop != null)
      genericJS.append("Casa" + "CASADIV" + index + ".CASA_refreshprop = '"              + m_refreshprop                 + "';\n");
    if (m_sessionidprop != null)
      genericJS.append("Casa" + "CASADIV" + index + ".CASA_sessionidprop = '"              + m_sessionidprop                 + "';\n");
  }
}
