/*
 * Renders a responsive preview box holding a canvas linked to the nearest media upload control
 * above it. Attributes are read and the protocol is set up first. The handlers already processed
 * are then searched backwards for a MEDIAUPLOADHandler, whose id gives the canvas id CA_<n>. The
 * wrapper div gets Bootstrap embed-responsive classes built from the aspect ratio.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public class MEDIAPREVIEWHandler implements ITagHandler {

  private String m_previewstyle;
  private String m_previewstyleclasses;

  private String m_aspectratio;

  public void generateHTMLForStartTag(int id, String tagname, AttributeList al, ITagHandler[] hdArray, StringBuffer output, ProtocolItem raed_prototol_item) {
    readAttributes(al, raed_prototol_item);
    fillProtocol(raed_prototol_item);

    /** Look for a mediaupload handler - means has to come above */
    int linkedid = -1;
    // If no upload handler is found, linkedid stays -1 and the canvas id becomes CA_-1.
    for (int i = hdArray.length - 1; i > 0; i--) {
      if (hdArray[i] instanceof MEDIAUPLOADHandler) {
        linkedid = ((MEDIAUPLOADHandler) hdArray[i]).getId();
        break;
      }
    }

    output.append("\n<!-- BMOBILE:MEDIAPREVIEW begin -->\n");
    if (m_previewstyleclasses == null)
      m_previewstyleclasses = "";

    // Without an aspectratio attribute the ratio is 16by9. For example, previewstyleclasses 'box'
    // with aspectratio '4by3' gives 'box embed-responsive embed-responsive-4by3'.
    if (m_aspectratio == null)
      m_aspectratio = "16by9";
    m_previewstyleclasses += " embed-responsive embed-responsive-" + m_aspectratio;

    output.append("<div class='");
    output.append(m_previewstyleclasses);
    output.append("' ");
    output.append(ControlSelection.buildEventMobile(raed_prototol_item));
    if (m_previewstyle != null)
      output.append("style='" + m_previewstyle + "' ");

    output.append(">\n");
    // embed-responsive-item makes Bootstrap size the canvas to the ratio set on the wrapper div.
    output.append("<canvas class='embed-responsive-item' id='CA_" + linkedid + "' ");

    output.append("></canvas>\n");
    output.append("</div>\n");
  }

  public void generateHTMLForEndTag(String tagname, StringBuffer output) {
    output.append("\n<!-- BMOBILE:MEDIAUPREVIEW end -->\n");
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

      if (al.getName(i).equals("aspectratio"))
        m_aspectratio = al.getValue(i);

    }

  }

}
