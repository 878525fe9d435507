/*
 * Emits one scrollbar for the image viewer: a scrollable outer div IDO_<index> around an inner div
 * ID_<index> that is thin along one axis. It also emits five per-index script functions that
 * forward model updates, drags, mouse-out, key and mouse-down events to C functions. The
 * orientation is fixed by the constructor. The init script resolves C_<index> and calls
 * C.iccIVSCROLLBAR with the viewer variable, which setImageViewerId must supply beforehand.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class IMAGEVIEWERSCROLLBARHandler implements ITagHandler
{
  /**
   * Always "auto"; it reaches the init script as a quoted string through jsv.
   */
  private String m_vscroll = "auto";
  /**
   * Empty until setImageViewerId is called. It is written into the script unquoted, so it must be
   * a valid script expression such as C_5.
   */
  private String m_imageViewerID = "";
  private boolean m_isVertical;

  public IMAGEVIEWERSCROLLBARHandler(boolean isVertical)
  {
    m_isVertical=isVertical;
  }

  /**
   * Registers the scrollbar library, then delegates to the three-argument overload that writes the
   * markup.
   */
  public void generateHTMLForStartTag(
    int nIndex,
    String strHandlerParam,
    AttributeList attlist,
    ITagHandler[] aTagHandler,
    StringBuffer strHTML,
    ProtocolItem prot)
  {
    try
    { prot.addJsLib("../HTMLBasedGUI/general/IMAGEVIEWERScrollbars.js");
      readAttributes(attlist);
      generateHTMLForStartTag(nIndex,strHTML,prot);
    }
    catch(IMAGEVIEWERSCROLLBARHandlerException e) {}

  }

  public void generateHTMLForEndTag(String strHandlerParam,StringBuffer strHTML)
  {
    try
    {
      strHTML.append("\n<!-- IMAGEVIEWERSCROLLBAR -->\n");
    }
    catch(IMAGEVIEWERSCROLLBARHandlerException e) {}

  }

  public void generateJavaScriptForInit(int nIndex,String strHandlerParam,StringBuffer strHTML)
  {
    try
    {
      // Takes the parent node of CID_<index>, and falls back to looking up the outer div by id
      // when that is null.
      strHTML.append("C_"+nIndex+ " = CID_"+nIndex+".parentNode;\n");
      strHTML.append("if (C_"+nIndex+ " == null) C_"+nIndex+ " = gebid('IDO_"+nIndex+"');\n");
      strHTML.append("C.iccIVSCROLLBAR(C_"+nIndex+ ",CID_"+nIndex+",reactOnModelUpdate"+nIndex+",'"+nIndex+"'," + jsv(m_vscroll)+","+m_imageViewerID+");\n");
    }
    catch(IMAGEVIEWERSCROLLBARHandlerException e) {}

  }

  /**
   * The vertical inner div is 1px wide and 100% high, and the horizontal one is 100% wide and 1px
   * high, so overflow scrolls only along the bar's axis.
   */
  public void generateHTMLForStartTag(int nIndex,StringBuffer strHTML,ProtocolItem prot)
  {
      strHTML.append("\n<!-- IMAGEVIEWERSCROLLBAR -->\n");
      if(m_isVertical)
      {
        strHTML.append("<div id=\"IDO_"+nIndex+"\" style=\"height:100%;overflow-y: auto\" onmousedown=\"reactOnMouseDown" + nIndex + "(event);\" onkeydown=\"reactOnKeyDown" + nIndex + "(event);\">\n");
        strHTML.append("<div id='ID_"+nIndex+"' style='width:1px;height:100%'>\n");
      }
      else
      {
        strHTML.append("<div id=\"IDO_"+nIndex+"\" style=\"width:100%;overflow-x: auto\" onmousedown=\"reactOnMouseDown" + nIndex + "(event);\" onkeydown=\"reactOnKeyDown" + nIndex + "(event);\">\n");
        strHTML.append("<div id='ID_"+nIndex+"' style='width:100%;height:1px'>\n");
      }
      strHTML.append("<a name='PC'>");
      strHTML.append("</a>");
      strHTML.append("</div>\n");

      strHTML.append("</div>\n");
      // m_isVertical is written as the literal true or false, so each function knows its
      // orientation.
      prot.addJsFunctions("function reactOnModelUpdate"+nIndex+"(model) { C.reactOnModelUpdateIVSCROLLBAR(C_"+nIndex+ ",CID_"+nIndex+","+m_isVertical+"); } \n");
      prot.addJsFunctions("function mozDragReact"+nIndex+"(evt) { C.mozDragReactIVSCROLLBAR(C_"+nIndex+ ",mozDragReact"+nIndex+",evt,"+m_isVertical+",C); } \n");
      prot.addJsFunctions("function mozMouseOut"+nIndex+"(evt) { C.mozMouseOutIVSCROLLBAR(C_"+nIndex+ ",mozMouseOut"+nIndex+",evt,"+m_isVertical+"); } \n");
      prot.addJsFunctions("function reactOnKeyDown"+nIndex+"(evt) { C.reactOnKeyDownIVSCROLLBAR(C_"+nIndex+ ",mozDragReact"+nIndex+",evt); } \n");
    prot.addJsFunctions("function reactOnMouseDown"+nIndex+"(evt) { C.reactOnMouseDownIVSCROLLBAR(C_"+nIndex+ ",mozDragReact"+nIndex+","+m_isVertical+",evt); } \n");
  }

  /**
   * Null becomes the bare token N; anything else is wrapped in single quotes as it is, with no
   * escaping.
   */
  private String jsv(String strval)
  {
    try
    {

      return (strval == null)?"N":("'" + strval + "'");
    }
    catch(IMAGEVIEWERSCROLLBARHandlerException e) {}

    return null;
  }

  private void readAttributes(AttributeList attributes)
  {
    //dummy
  }

  /**
   * Must be called before generateJavaScriptForInit; the value is kept and used for later init
   * calls.
   */
  public void setImageViewerId(String string)
  {
    try
    {

      m_imageViewerID = string;
    }
    catch(IMAGEVIEWERSCROLLBARHandlerException e) {}

  }

}
