/*
 * Renders an image preview tied to an image upload control placed earlier on the page. The start
 * tag reads the preview style attributes, switches the page to Bootstrap and adds the media script
 * library. It then searches the handlers already processed for an IMAGEFILEUPLOADHandler and
 * writes an img whose id CA_<n> carries that handler's id. No init script is produced; the img is
 * linked only through that shared id.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public class IMAGEPREVIEWHandler implements ITagHandler {

  private String m_previewstyle;
  private String m_previewstyleclasses;

  public void generateHTMLForStartTag(int id, String tagname, AttributeList al, ITagHandler[] hdArray, StringBuffer output, ProtocolItem raed_prototol_item) {
    readAttributes(al, raed_prototol_item);
    fillProtocol(raed_prototol_item);

    /** Look for a previous IMAGEFILEUPLOADHandler - means has to come above in source */
    int linkedid = -1;
    // Searches backwards, so the nearest preceding upload handler wins. If none is found, linkedid
    // stays -1 and the img gets id CA_-1.
    for (int i = hdArray.length - 1; i > 0; i--) {
      if (hdArray[i] instanceof IMAGEFILEUPLOADHandler) {
        linkedid = ((IMAGEFILEUPLOADHandler) hdArray[i]).getId();
        break;
      }
    }

    output.append("\n<!-- BMOBILE:IMAGEPREVIEW begin -->\n");
    // An absent class attribute becomes an empty string, so the output is still the well-formed
    // class=''.
    if (m_previewstyleclasses == null)
      m_previewstyleclasses = "";
    output.append("<div class='");
    output.append(m_previewstyleclasses);
    output.append("' ");
    output.append(ControlSelection.buildEventMobile(raed_prototol_item));
    // The style attribute is written only when previewstyle was given.
    if (m_previewstyle != null)
      output.append("style='" + m_previewstyle + "' ");

    output.append(">\n");
    // For an upload handler with id 4 this writes id='CA_4'.
    output.append("<img class='img-responsive' id='CA_" + linkedid + "' ></img>\n");
    output.append("</div>\n");
  }

  public void generateHTMLForEndTag(String tagname, StringBuffer output) {
    output.append("\n<!-- BMOBILE:IMAGEPREVIEW end -->\n");
  }

  public void generateJavaScriptForInit(int id, String tagname, StringBuffer buffer) {
  }

  private void fillProtocol(ProtocolItem raed_prototol_item) {
    raed_prototol_item.setUseBootstrap(true);
    raed_prototol_item.addJsLib("../HTMLBasedGUI/general/BM_MEDIAControls.js");
  }

  private void readAttributes(AttributeList al, ProtocolItem raed_prototol_item) {
    for (int i = 0; i < al.getLength(); i++) {
      if (al.getName(i).equals("previewstyle"))
        m_previewstyle = al.getValue(i);

      if (al.getName(i).equals("previewstyleclasses"))
        m_previewstyleclasses = al.getValue(i);

    }

  }

}
