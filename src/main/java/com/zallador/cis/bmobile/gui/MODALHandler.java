/*
 * Wraps the tag body in a Bootstrap modal dialog. The start tag writes the dialog, content and
 * header with a close button and title, then opens the modal-body div, optionally with an iframe
 * loading pageurl. The end tag closes the body, adds a footer with a Close button and closes the
 * three outer divs. Content between the two tags therefore ends up in the modal body, and the div
 * counts of both methods must stay balanced.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class MODALHandler implements ITagHandler {

  private String m_buttonname;
  private String m_titlename;
  private String m_modalid;
  private String m_pageurl;
  private String m_modalbodystyle;

  public void generateHTMLForStartTag(int id, String tagname, AttributeList al, ITagHandler[] hdArray, StringBuffer output, ProtocolItem raed_prototol_item) {
    readAttributes(al, raed_prototol_item);
    fillProtocol(raed_prototol_item);

    output.append("\n<!-- BMOBILE:MODAL begin -->\n");

    // modalid becomes the element id. Without the attribute, Java string concatenation writes the
    // text null.
    output.append("<div id='" + m_modalid + "' class='modal fade' role='dialog'>\n");
    output.append("<div class='modal-dialog'>\n");
    /** Modal content*/
    output.append("<div class='modal-content'>\n");
    output.append("<div class='modal-header'>\n");
    output.append("<button type='button' class='close' data-dismiss='modal'>&times;</button>\n");
    // titlename is inserted unescaped; readAttributes turns a missing value into an empty heading.
    output.append("<h4 class='modal-title'>" + m_titlename + "</h4>\n");
    output.append("</div>\n");
    output.append("<div class='modal-body' ");
    if(m_modalbodystyle != null)
      output.append("style='" + m_modalbodystyle + "' ");
    output.append(">\n");
    // The iframe fills the body. modal-body stays open here and is closed by the first div written
    // in generateHTMLForEndTag.
    if(m_pageurl != null) 
      output.append("<iframe src='" + m_pageurl + "' style='height:100%;width:100%' ></iframe>");
  }

  public void generateHTMLForEndTag(String tagname, StringBuffer output) {
    // Closes the modal-body opened in the start tag.
    output.append("</div>\n");
    output.append("<div class='modal-footer'>\n");
    output.append("<button type='button' class='btn btn-default' data-dismiss='modal'>Close</button>\n");
    output.append("</div>\n");
    // This and the next two lines close modal-content, modal-dialog and the outer modal div, in
    // that order.
    output.append("</div>\n");
    output.append("</div>\n");
    output.append("</div>\n");
    output.append("\n<!-- BMOBILE:MODAL end -->\n");
  }
  
  public void generateJavaScriptForInit(int id, String tagname, StringBuffer buffer) {
  }

  private void fillProtocol(ProtocolItem raed_prototol_item) {
    raed_prototol_item.setUseBootstrap(true);
  }

  private void readAttributes(AttributeList al, ProtocolItem raed_prototol_item)
  {
    for (int i = 0; i < al.getLength(); i++)
    {
      if (al.getName(i).equals("buttonname"))
        m_buttonname = al.getValue(i);

      if (al.getName(i).equals("titlename"))
        m_titlename = al.getValue(i);
      
      if (al.getName(i).equals("modalid"))
        m_modalid = al.getValue(i);

      if (al.getName(i).equals("pageurl"))
        m_pageurl = al.getValue(i);
      
      if (al.getName(i).equals("modalbodystyle"))
        m_modalbodystyle = al.getValue(i);      
    }

 // Missing buttonname and titlename default to an empty string.
 if(m_buttonname == null) m_buttonname = "";
 if(m_titlename == null) m_titlename = "";
 
 }
}
