/*
 * Turns an image-viewer tag into page markup, protocol entries, XSD schema data and client init
 * script. generateHTMLForStartTag first reads the tag's attributes into fields. It then registers
 * the script library, properties and methods with the protocol item and writes a div with id
 * IV_<index>, either inside its own table cell or bare, plus a per-index romu function. When
 * withscrollbar is true it also drives two IMAGEVIEWERSCROLLBARHandler instances, one vertical and
 * one horizontal. generateJavaScriptForInit reads the fields filled by the start-tag call, so it
 * must run after that call for the same tag.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;

import java.util.Map;

import org.xml.sax.AttributeList;

public class IMAGEVIEWERHandler implements ITagHandler
{
  /**
   * Name of the model property that holds the image state; generateXSDForStartTag declares its sub
   * fields such as imageURL, zoomFactor and rotation.
   */
  String m_valueprop;
  /**
   * m_withtd is set to "true" at the start of every readAttributes call; m_width and m_height are
   * checked with checkInteger.
   */
  private String m_width, m_height, m_withtd;
  private String m_loadMethod, m_moveMethod, m_zoominMethod, m_zoomoutMethod;
  private String m_colspan="1",m_rowspan="1";
  private String m_titleprop;
  private String m_withScrollbar;
  private String m_tabindex;

  /**
   * Created once per handler and reused for every tag; the vertical and horizontal bars differ
   * only by the constructor flag.
   */
  private IMAGEVIEWERSCROLLBARHandler m_vsh = new IMAGEVIEWERSCROLLBARHandler(true);
  private IMAGEVIEWERSCROLLBARHandler m_hsh = new IMAGEVIEWERSCROLLBARHandler(false);

  public void generateHTMLForStartTag(
    int nIndex,
    String strHandlerParam,
    AttributeList attlist,
    ITagHandler[] aTagHandler,
    StringBuffer strHTML,
    ProtocolItem prot)
  {
    // The order matters: fillProtocol and the XSD step read the fields set here, and fillProtocol
    // may replace an empty move method with "processAsDefault" before the XSD step registers it.
    readAttributes(attlist);
    fillProtocol(prot);
    generateXSDForStartTag(prot,attlist);

    strHTML.append("\n<!-- IMAGEVIEWER -->\n");
    // An exact, case-sensitive match with "true" wraps the viewer in its own cell. Any other value
    // leaves the cell out and puts the event attributes and preview class on the div instead.
    if(m_withtd.equals("true"))
    {
      strHTML.append("<td class='");
      strHTML.append(ControlSelection.addPreviewClass("TDAroundControl"));
      strHTML.append("' rowspan="+m_rowspan+" colspan="+m_colspan+"' ");
      strHTML.append(ControlSelection.buildEvent(prot));
      strHTML.append(">");
    }
    strHTML.append("<div ");
    if(!m_withtd.equals("true"))
    {
      strHTML.append(ControlSelection.buildEvent(prot));
      String tmp = ControlSelection.addPreviewClass(null);
      if(tmp != null)
        strHTML.append(" class='"+tmp+"'");
    }
    // The init script finds the viewer element through this IV_<index> id.
    strHTML.append(" id=\"IV_"+nIndex+"\">");

    strHTML.append("</div>");
    if(m_withtd.equals("true"))
      strHTML.append("</td>");
    // Boolean.valueOf is true only for "true" in any letter case; the null check keeps an absent
    // attribute from enabling the scrollbars.
    if(m_withScrollbar!=null && Boolean.valueOf(m_withScrollbar).booleanValue())
    {
      strHTML.append("<td height='100%' class='TDAroundControl'>\n");
      // With a percent height, the vertical bar is wrapped in an IVIII_<index> div that is 100%
      // high.
      if(m_height!=null && m_height.endsWith("%"))
        strHTML.append("<div id='IVIII_"+nIndex+"' style='height:100%'>\n");
      // The offsets keep the scrollbar ids apart from the viewer's: index 5 gives the vertical bar
      // IDO_10005 and the horizontal bar IDO_20005.
      m_vsh.generateHTMLForStartTag(nIndex+10000,strHandlerParam,attlist,aTagHandler,strHTML,prot);
      m_vsh.generateHTMLForEndTag(strHandlerParam,strHTML);
      if(m_height!=null && m_height.endsWith("%"))
        strHTML.append("</div>\n");
      strHTML.append("</td>\n");

      // Ends the current row and starts a new one, so the horizontal bar sits below the viewer.
      strHTML.append("</tr>\n");
      strHTML.append("<tr>\n");
      strHTML.append("<td class='TDAroundControl' style=\"width:100%\" rowspan="+m_rowspan+" colspan="+m_colspan+"'>");
      m_hsh.generateHTMLForStartTag(nIndex+20000,strHandlerParam,attlist,aTagHandler,strHTML,prot);
      m_hsh.generateHTMLForEndTag(strHandlerParam,strHTML);

      if(m_width!=null && m_width.endsWith("%"))
        strHTML.append("</div>\n");
      strHTML.append("</td>\n");
      strHTML.append("</tr>\n");
    }
    // romu<index> forwards to C.romuIMAGEVIEWER with the C_<index> variable that the init script
    // assigns.
    prot.addJsFunctions("function romu"+nIndex+"(model) { C.romuIMAGEVIEWER(C_"+nIndex+"); }\n");
  }

  public void generateHTMLForEndTag(String strHandlerParam,StringBuffer strHTML)
  {
    try
    {

      strHTML.append("\n<!-- IMAGEVIEWER -->\n");
    }
    catch(IMAGEVIEWERHandlerException e) {}

  }

  /**
   * Assigns C_<index> only on first usage, then passes every attribute value, converted by
   * CCUtil.jsv, to C.iccIMAGEVIEWER along with the romu function.
   */
  public void generateJavaScriptForInit(int nIndex,String strHandlerParam,StringBuffer strHTML)
  {
    try
    {
      strHTML.append("if (firstusage) C_" + nIndex + " = gebid('IV_" + nIndex + "');\n");
      strHTML.append("C.iccIMAGEVIEWER(C_" + nIndex + ",romu"+nIndex+","+CCUtil.jsv(m_valueprop) + "," +
                     CCUtil.jsv(m_width) + "," + CCUtil.jsv(m_height) + "," +
                     CCUtil.jsv(m_titleprop) + "," + CCUtil.jsv(m_loadMethod) + "," +
                     CCUtil.jsv(m_moveMethod) + "," + CCUtil.jsv(m_zoominMethod) + "," +
                     CCUtil.jsv(m_zoomoutMethod) + "," + CCUtil.jsv(m_tabindex) + ");\n");
      if(m_withScrollbar!=null && Boolean.valueOf(m_withScrollbar).booleanValue())
      {
        // The viewer variable name must be set before each bar's init is generated, because the
        // bar writes it straight into its iccIVSCROLLBAR call.
        m_vsh.setImageViewerId("C_"+nIndex);
        m_vsh.generateJavaScriptForInit(nIndex+10000,"vscroll",strHTML);
        m_hsh.setImageViewerId("C_"+nIndex);
        m_hsh.generateJavaScriptForInit(nIndex+20000,"hscroll",strHTML);
        // Stores the vertical bar's outer div IDO_<index+10000> on the viewer object as
        // CASA_vscrollbar.
        strHTML.append("C_"+nIndex+".CASA_vscrollbar = document.getElementById('IDO_"+(nIndex+10000)+"');\n");
      }
    }
    catch(IMAGEVIEWERHandlerException e) {}

  }

  /**
   * Resets most fields, then copies known attribute names; unknown names are ignored, and for a
   * repeated name the last value wins.
   */
  private void readAttributes(AttributeList attributes)
  {
    m_valueprop = null;
    m_height = null;
    m_width = null;
    m_withtd = "true";
    m_titleprop = null;
    m_loadMethod = null;
    m_moveMethod = null;
    m_zoominMethod = null;
    m_zoomoutMethod = null;
    m_withScrollbar = null;

    for(int nRun = 0;nRun < attributes.getLength();nRun++)
    {
      if(attributes.getName(nRun).equals("valueprop"))
        m_valueprop = attributes.getValue(nRun);
      else if(attributes.getName(nRun).equals("width"))
        m_width = attributes.getValue(nRun);
      else if(attributes.getName(nRun).equals("height"))
        m_height = attributes.getValue(nRun);
      else if(attributes.getName(nRun).equals("withtd"))
        m_withtd = attributes.getValue(nRun);
      else if(attributes.getName(nRun).equals("rowspan"))
        m_rowspan = attributes.getValue(nRun);
      else if(attributes.getName(nRun).equals("colspan"))
        m_colspan = attributes.getValue(nRun);
      else if(attributes.getName(nRun).equals("titleprop"))
        m_titleprop = attributes.getValue(nRun);
      else if(attributes.getName(nRun).equals("loadmethod"))
        m_loadMethod = attributes.getValue(nRun);
      else if(attributes.getName(nRun).equals("movemethod"))
        m_moveMethod = attributes.getValue(nRun);
      else if(attributes.getName(nRun).equals("zoominmethod"))
        m_zoominMethod = attributes.getValue(nRun);
      else if(attributes.getName(nRun).equals("zoomoutmethod"))
        m_zoomoutMethod = attributes.getValue(nRun);
      else if(attributes.getName(nRun).equals("withscrollbar"))
        m_withScrollbar = attributes.getValue(nRun);
      else if(attributes.getName(nRun).equals("tabindex"))
        m_tabindex = attributes.getValue(nRun);
    }

  }

  /**
   * A missing valueprop is reported either as a layout problem or as an error message, depending
   * on isAdminLayoutWarnings; generation goes on either way.
   */
  private void fillProtocol(ProtocolItem prot)
  {
    prot.addJsLib("../HTMLBasedGUI/general/IMAGEVIEWERControls.js");
    if(m_valueprop == null)
    {

      if (prot.isAdminLayoutWarnings())
      {
              prot.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
      }
      else
      {
              prot.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
      }
    }
    checkInteger(prot,"width",m_width);
    checkInteger(prot,"height",m_height);
    prot.addProperty(m_valueprop, "IMAGEVIEWERInfo");
    prot.addMethod(m_loadMethod);
    // A null or empty move method is replaced, so a move method is always registered here and in
    // the XSD.
    if(m_moveMethod==null || "".equals(m_moveMethod))
      m_moveMethod="processAsDefault";
    prot.addMethod(m_moveMethod);
    prot.addMethod(m_zoominMethod);
    prot.addMethod(m_zoomoutMethod);
  }

  /**
   * Returns without output when there is no XSD handler or it is switched off. Otherwise it
   * declares the value property as a typed node with seven sub fields.
   */
  protected void generateXSDForStartTag(ProtocolItem prot,AttributeList attlist)
  {
    try
    {
      IXSDGenerationHandler xsdgen = prot.findXSDGenerationHandler();
      if(xsdgen != null)
      {
        XSDGenerationAddon addon = (XSDGenerationAddon)xsdgen;
        if(!addon.isSwitchedOn()) return;
        Map annotations = addon.retrieveAnnotations(attlist);

    // core type
        addon.addTypedData(prot,m_valueprop,"type",annotations);
        addon.addSubData(prot,m_valueprop,"imageURL","xs:string");
        addon.addSubData(prot,m_valueprop,"imageWidth","xs:int");
        addon.addSubData(prot,m_valueprop,"imageHeight","xs:int");
        addon.addSubData(prot,m_valueprop,"zoomFactor","xs:float");
        addon.addSubData(prot,m_valueprop,"rotation","xs:int");
        addon.addSubData(prot,m_valueprop,"xCenter","xs:int");
        addon.addSubData(prot,m_valueprop,"yCenter","xs:int");
        addon.addSimpleData(prot,m_titleprop);

        // Marks the viewer's imageURL sub field as an image property.
        addon.addImageProp(m_valueprop+".imageURL");
        addon.addMethod(prot,m_loadMethod);
        addon.addMethod(prot,m_moveMethod);
        addon.addMethod(prot,m_zoominMethod);
        addon.addMethod(prot,m_zoomoutMethod);
      }
    }
    catch(IMAGEVIEWERHandlerException e) {}

  }

  /**
   * A null value passes silently. For example "300" parses, while "100%" makes parseInt throw and
   * is reported under the given attribute name.
   */
  private void checkInteger(ProtocolItem prot,String strType,String strValue)
  {
    if (strValue!=null)
    {
      try
      {
        Integer.parseInt(strValue);
      }
      catch (Throwable e)
      {
        if (prot.isAdminLayoutWarnings())
        {
                    prot.addMessage4Problem(Protocol.CIS_INTEGER_VALUE, "Property "+strType+" must be an integer value");
        }
        else
        {
                    prot.addMessage(new Message(Message.TYPE_ERROR, "Attribute "+strType+" must be an integer value"));
        }
      }
    }
  }
}
