/*
 * Opens a media upload container div MD_<id> and wires it to client script and data binding. The
 * start tag stores the id, reads valueprop and mediatype, and adds Bootstrap and the media
 * library. It also registers MEDIAUPLOADInfo plus a contentid data item and an onUpload event for
 * valueprop, and emits two per-id script functions. The end tag closes the container, so content
 * between the tags lands inside it. MEDIAPREVIEWHandler reads getId to link its canvas, and
 * registerVideoId sets the video id passed to the initializer.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.bmobile.info.MEDIAUPLOADInfo;
import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public class MEDIAUPLOADHandler implements ITagHandler {

  private String m_valueprop;
  /**
   * Stays camera when the tag has no mediatype attribute.
   */
  private String m_mediatype = "camera";
  /**
   * Returns 0 from getId until generateHTMLForStartTag has run.
   */
  private int m_id;

  private String m_videoid;

  public void generateHTMLForStartTag(int id, String tagname, AttributeList al, ITagHandler[] hdArray, StringBuffer output, ProtocolItem raed_prototol_item) {
    // Stored first so that handlers processed after this one can read it through getId.
    m_id = id;
    readAttributes(al, raed_prototol_item);
    fillProtocol(raed_prototol_item);
    addDataBinding(al, raed_prototol_item);

    output.append("\n<!-- BMOBILE:MEDIAUPLOAD begin -->\n");
    output.append("<div ");
    output.append(ControlSelection.buildEventMobile(raed_prototol_item));
    // The div is left open here and closed in generateHTMLForEndTag.
    output.append("id='MD_" + id + "'>\n"); /** Container - MD_X */

    raed_prototol_item.addJsFunctions("function onMEDIAPreview" + id + "() { C.onMEDIAPreview(MD_" + id + "); }\n");
    raed_prototol_item.addJsFunctions("function onMEDIAUpload" + id + "() { C.onMEDIAUpload(MD_" + id + "); }\n");

  }

  public void generateHTMLForEndTag(String tagname, StringBuffer output) {
    output.append("</div>"); /** finishing container MD_X */

    output.append("\n<!-- BMOBILE:MEDIAUPLOAD end -->\n");
  }

  public void generateJavaScriptForInit(int id, String tagname, StringBuffer buffer) {
    // Runs only when firstusage is true. m_videoid stays null unless registerVideoId was called
    // before init.
    buffer.append("if (firstusage) C.iccMEDIA(MD_" + id + "," + id + "," + CCUtil.jsv(m_valueprop) + "," + CCUtil.jsv(m_videoid) + "," + CCUtil.jsv(m_mediatype) + ");\n");
  }

  int getId() {
    return m_id;
  }

  void registerVideoId(String videoid) {
    m_videoid = videoid;
  }

  private void fillProtocol(ProtocolItem raed_prototol_item) {
    raed_prototol_item.setUseBootstrap(true);
    raed_prototol_item.addJsLib("../HTMLBasedGUI/general/BM_MEDIAControls.js");
  }

  private void readAttributes(AttributeList al, ProtocolItem raed_prototol_item) {
    for (int i = 0; i < al.getLength(); i++) {
      if (al.getName(i).equals("valueprop"))
        m_valueprop = al.getValue(i);

      if (al.getName(i).equals("mediatype"))
        m_mediatype = al.getValue(i);

    }

  }

  private void addDataBinding(AttributeList al, ProtocolItem raed_prototol_item) {
    IXSDGenerationHandler h = raed_prototol_item.findXSDGenerationHandler();
    // Without an XSD generation handler the binding is skipped and an error is recorded, but the
    // HTML is still written.
    if (h == null)
      raed_prototol_item.addMessage(new Message(Message.TYPE_ERROR, "XSDGenerationHandler not found"));
    else {

      h.addControlInfoClass(raed_prototol_item, m_valueprop, MEDIAUPLOADInfo.class);
      // For valueprop 'photo' this registers photo.contentid as xs:string and photo.onUpload as an
      // event.
      h.addAdapterData(raed_prototol_item, m_valueprop + ".contentid", "xs:string");
      h.addAdapterEvent(raed_prototol_item, m_valueprop + ".onUpload");
    }

  }

}
