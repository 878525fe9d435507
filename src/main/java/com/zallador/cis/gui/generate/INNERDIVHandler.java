/*
 * Wraps nested content in an absolutely positioned div IDIV_<index> that holds a one-row table.
 * The start tag opens the markup and the end tag closes it, so the two calls must bracket the
 * children. Optional HDIST spacer cells can sit on either side, and a 3px split line cell is added
 * when both drop offset and drop method are set. When any of the five binding attributes is
 * present, it loads the ROWDIV library and defines romu and react functions, and the init script
 * creates the client control and registers the listener.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public class INNERDIVHandler implements ITagHandler
{
  /**
   * Default size for when the tag gives no width or height.
   */
  private String m_width = "100px", m_height = "100px";
  String m_zindex; 
  String m_left = "0", m_top = "0", m_leftdistance = "false", m_rightdistance = "false", m_style = "";
  String m_widthprop,m_leftprop;
  /**
   * Holds the start tag's index so the end tag, which receives no index, can build ids and
   * function names.
   */
  int m_id;
  String m_dropwidthprop,m_dropoffsetprop,m_dropmethod;

  public void generateHTMLForStartTag(
    int nIndex,
    String strHandlerParam,
    AttributeList attlist,
    ITagHandler[] aTagHandler,
    StringBuffer strHTML,
    ProtocolItem prot)
  {
    m_id = nIndex;
    readAttributes(attlist);
    fillProtocol(prot);
    generateXSD(prot);
    String sProperty = "";

    // z-index is written last in the style; without it the style ends with a bare semicolon.
    if(m_zindex != null)
    {
      sProperty = "z-index: " + m_zindex;
    }

    strHTML.append("\n<!-- INNERDIV begin -->\n");
    strHTML.append("<div id='IDIV_" + nIndex + "' "+ControlSelection.buildEvent(prot)+" style='position:absolute;left:" + m_left + ";top:" + m_top + ";width:" +
                    m_width + ";height:" + m_height + ";" + m_style + ";" + sProperty + "'>\n");

    strHTML.append("<table cellpadding=0 cellspacing=0 width='100%' height='100%'>\n");
    strHTML.append("<tr>\n");

    // Unlike the image viewer's withtd, this check ignores letter case.
    if(m_leftdistance.equalsIgnoreCase("true"))
    {
      HDISTHandler  dist = new HDISTHandler();
      // Spacer ids are offset from the div index: index 7 gives 10007 on the left and 20007 on the
      // right.
      dist.generateHTMLForStartTag(10000+m_id,strHTML);
      dist.generateHTMLForEndTag("hdist",strHTML);
    }
    strHTML.append("<td valign='top' width='100%' height='100%'>\n");
    strHTML.append("<table cellpadding=0 cellspacing=0 valign='top' width='100%' height='100%'>\n");
    // This condition also appears in fillProtocol and generateJavaScriptForInit; the three must
    // agree so romu and react exist whenever iccINNERDIV and registerListener reference them.
    if (m_widthprop!=null || m_leftprop!=null || m_dropwidthprop!=null || m_dropmethod!=null || m_dropoffsetprop!=null)
    {
      prot.addJsFunctions("function romu"+m_id+"() { C.romuINNERDIV(C_"+nIndex+ "); }\n");
      prot.addJsFunctions("function react"+m_id+"(evt) { evt.preventDefault(); return C.reactINNERDIV(C_"+nIndex+ ",evt); }\n");
    }
  }

  /**
   * Closes the elements in reverse order of the start tag: inner table, content cell, optional
   * right spacer, optional split cell, row, outer table and div.
   */
  public void generateHTMLForEndTag(String strHandlerParam,StringBuffer strHTML)
  {
    strHTML.append("\n<!-- INNERDIV end -->\n");
    strHTML.append("</table>\n");
    strHTML.append("</td>\n");

    if(m_rightdistance.equalsIgnoreCase("true"))
    {
      HDISTHandler dist = new HDISTHandler();
      dist.generateHTMLForStartTag(20000+m_id,strHTML);
      dist.generateHTMLForEndTag("hdist",strHTML);
    }
    // The split line needs both values, since its mousedown calls react<id>, which the client code
    // handles with the drop offset and method.
    if (m_dropoffsetprop!=null && m_dropmethod!=null) // VSPlitbar handling
    {
      strHTML.append("<td width='3px' height='100%' onmousedown='react"+m_id+"(event);'><div class='VSPLITLine' style='width:3px;height: 100%;'></div></td>\n");
    }
    strHTML.append("</tr>\n");
    strHTML.append("</table >\n");
    strHTML.append("</div>\n");
  }

  @Override
  public void generateJavaScriptForInit(int id, String strHandlerParam, StringBuffer strHTML)
  {
    // The element is looked up by its IDIV_ id, and m_id goes to iccINNERDIV as a quoted string.
    if (m_widthprop!=null || m_leftprop!=null || m_dropwidthprop!=null || m_dropoffsetprop!=null || m_dropmethod!=null)
    {
      strHTML.append("C_"+id+" = gebid(\"IDIV_"+id+"\");\n");
      strHTML.append("C.iccINNERDIV(C_"+id+","+CCUtil.jsv(m_widthprop)+","+CCUtil.jsv(m_left)+","+CCUtil.jsv(m_leftprop)+","+
                                    CCUtil.jsv(m_dropwidthprop)+","+CCUtil.jsv(m_dropoffsetprop)+","+CCUtil.jsv(m_dropmethod)+","+CCUtil.jsv(""+m_id)+");\n");
      strHTML.append("C.registerListener(romu"+id+");\n");
    }
  }

  /**
   * Only overwrites the fields for attributes that are present. Sizes are normalized to px, and
   * left and top fall back to "0" through normalizePx.
   */
  private void readAttributes(AttributeList attributes)
  {
    for(int nRun = 0;nRun < attributes.getLength();nRun++)
    {
      if(attributes.getName(nRun).equals("height"))
        m_height = ControlStyleAttribute.normalizePx(attributes.getValue(nRun),null);

      if(attributes.getName(nRun).equals("width"))
        m_width = ControlStyleAttribute.normalizePx(attributes.getValue(nRun),null);

      if(attributes.getName(nRun).equals("zindex"))
        m_zindex = attributes.getValue(nRun);

      if(attributes.getName(nRun).equals("left"))
        m_left = ControlStyleAttribute.normalizePx(attributes.getValue(nRun),"0");

      if(attributes.getName(nRun).equals("top"))
        m_top = ControlStyleAttribute.normalizePx(attributes.getValue(nRun),"0");

      if(attributes.getName(nRun).equals("style"))
        m_style = attributes.getValue(nRun);

      if(attributes.getName(nRun).equals("leftdistance"))
        m_leftdistance = attributes.getValue(nRun);

      if(attributes.getName(nRun).equals("rightdistance"))
        m_rightdistance = attributes.getValue(nRun);

      if(attributes.getName(nRun).equals("widthprop"))
        m_widthprop = attributes.getValue(nRun);

      if(attributes.getName(nRun).equals("leftprop"))
        m_leftprop = attributes.getValue(nRun);

      if(attributes.getName(nRun).equals("dropwidthprop"))
        m_dropwidthprop = attributes.getValue(nRun);

      if(attributes.getName(nRun).equals("dropoffsetprop"))
        m_dropoffsetprop = attributes.getValue(nRun);

      if(attributes.getName(nRun).equals("dropmethod"))
        m_dropmethod = attributes.getValue(nRun);
    }
  }

  /**
   * Registers every binding property and the drop method whether or not it is set.
   */
  private void fillProtocol(ProtocolItem prot)
  {
    try
    {
      if (m_widthprop!=null || m_leftprop!=null || m_dropwidthprop!=null || m_dropoffsetprop!=null || m_dropmethod!=null)
      {
        prot.addJsLib("../HTMLBasedGUI/general/ROWDIVControls.js");
      }
      prot.addProperty(m_widthprop);
      prot.addProperty(m_leftprop);
      prot.addProperty(m_dropwidthprop);
      prot.addProperty(m_dropoffsetprop);
      prot.addMethod(m_dropmethod);
    }
    catch(INNERDIVHandlerException e) {}
  }

  /**
   * Does nothing when there is no XSD handler or it is switched off; otherwise it declares the
   * four properties as simple data and the drop method.
   */
  protected void generateXSD(ProtocolItem prot)
  {
    try
    {
      IXSDGenerationHandler xsdgen = prot.findXSDGenerationHandler();
      if(xsdgen != null)
      {
        XSDGenerationAddon addon = (XSDGenerationAddon)xsdgen;
        if(!addon.isSwitchedOn()) return;

        addon.addSimpleData(prot,m_widthprop);
        addon.addSimpleData(prot,m_leftprop);
        addon.addSimpleData(prot,m_dropwidthprop);
        addon.addSimpleData(prot,m_dropoffsetprop);

        addon.addMethod(prot,m_dropmethod);

      }
    }
    catch(INNERDIVHandlerException e) {}

  }

}
