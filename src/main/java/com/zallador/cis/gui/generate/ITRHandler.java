/*
 * Generates an independent table row. The start tag opens a row with one cell spanning up to 50
 * columns, and that cell holds a nested table with a single row. The end tag closes these four
 * elements in reverse order. Attributes are read fresh for every start tag and feed the protocol
 * item and the XSD addon. When visibleprop is set, they also feed a model listener that calls
 * CL.romuTR for the row.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

/**
 * Handler of the ITR tag: an independent table row. The row holds a table of its own, so the
 * cells of one ITR are not aligned with the cells of the rows above or below.
 */
public class ITRHandler implements ITagHandler, IRowContainer
{
  /**
   * Boolean model property bound to the row; when it is null, no listener and no init script are
   * produced.
   */
  String m_visibleprop;
  String m_height;
  String m_align;
  String m_itrclass;
  String m_itrstyle;
  String m_takefullheight;

  public void generateHTMLForStartTag(int id, String tagName, AttributeList attributes, ITagHandler[] handlersAbove,
    StringBuffer buffer, ProtocolItem protItem)
  {
    readAttributes(attributes);
    fillProtocol(protItem);
    generateXSDForStartTag(protItem);

    String theHeight = "";
    String theTableHeight = "";
    // A height applies to the cell and the inner row, but the inner table fills the cell only when
    // the height is a percentage. For example, "50%" gives td height '50%' and table height
    // '100%'.
    if (m_height != null)
    {
      theHeight = "height='" + m_height + "'";
      if (m_height.endsWith("%"))
        theTableHeight = "height='100%'";
    }
    // takefullheight "true", in any letter case, overrides any given height with 100% for the
    // cell, the inner row and the table.
    if ("true".equalsIgnoreCase(m_takefullheight))
    {
      theHeight = "height='100%'";
      theTableHeight = "height='100%'";
    }
    String theAlign = "";
    if (m_align != null) theAlign = "align='" + m_align + "'";
    String theClass = "";
    if (m_itrclass != null) theClass = "class='" + m_itrclass + "'";
    String theStyle = "";
    if (m_itrstyle != null) theStyle = "style='" + m_itrstyle + "'";

    buffer.append("\n<!-- ITR -->\n");
    if (m_visibleprop != null)
      protItem.addJsFunctions("function reactOnModelUpdate" + id + "(model) { CL.romuTR(C_" + id + ");}\n");

    // the row spans all columns of the enclosing table and opens the row's own table
    buffer.append("<tr id='ITR" + id + "' " + ControlSelection.buildEvent(protItem) + ">\n");
    // colspan 50 lets the cell span every column of the enclosing table, as long as that table has
    // no more than 50 columns.
    buffer.append("<td colspan='50' " + theHeight + " " + theAlign + ">\n");
    buffer.append("<table cellspacing='0' cellpadding='0' " + theTableHeight + " " + theClass + " " + theStyle + ">\n");
    buffer.append("<tr " + theHeight + ">\n");
  }

  public void generateHTMLForEndTag(String tagName, StringBuffer buffer)
  {
    buffer.append("\n<!-- ITR -->\n");
    buffer.append("</tr>\n");
    buffer.append("</table>\n");
    buffer.append("</td>\n");
    buffer.append("</tr>\n");
  }

  public void generateJavaScriptForInit(int id, String tagName, StringBuffer buffer)
  {
    if (m_visibleprop != null)
    {
      // The firstusage guard looks up the row element and registers the listener only once, while
      // iccTR runs on every call.
      buffer.append("if (firstusage) C_" + id + " = gebid('ITR" + id + "');\n");
      buffer.append("CL.iccTR(C,C_" + id + ", " + CCUtil.jsv(m_visibleprop) + ", null);\n");
      buffer.append("if (firstusage) C.registerListener(reactOnModelUpdate" + id + ");\n");
    }
  }

  private void readAttributes(AttributeList attributes)
  {
    // the handler instance can be used for several tags (see HLINEHandler), so the values are reset
    m_visibleprop = null;
    m_height = null;
    m_align = null;
    m_itrclass = null;
    m_itrstyle = null;
    m_takefullheight = null;
    for (int i = 0; i < attributes.getLength(); i++)
    {
      if (attributes.getName(i).equals("visibleprop")) m_visibleprop = attributes.getValue(i);
      if (attributes.getName(i).equals("height")) m_height = ControlStyleAttribute.normalizePx(attributes.getValue(i), null);
      if (attributes.getName(i).equals("align")) m_align = attributes.getValue(i);
      if (attributes.getName(i).equals("itrclass")) m_itrclass = attributes.getValue(i);
      if (attributes.getName(i).equals("itrstyle")) m_itrstyle = attributes.getValue(i);
      if (attributes.getName(i).equals("takefullheight")) m_takefullheight = attributes.getValue(i);
    }
  }

  private void fillProtocol(ProtocolItem protItem)
  {
    protItem.addProperty(m_visibleprop, "boolean");
  }

  protected void generateXSDForStartTag(ProtocolItem protItem)
  {
    IXSDGenerationHandler xsdGenerationHandler = protItem.findXSDGenerationHandler();
    if (xsdGenerationHandler != null)
    {
      // The handler found is cast to XSDGenerationAddon; nothing is added to the schema while the
      // addon is switched off.
      XSDGenerationAddon xsdGenerationAddon = (XSDGenerationAddon) xsdGenerationHandler;
      if (!xsdGenerationAddon.isSwitchedOn()) return;
      xsdGenerationAddon.addVisibleProp(protItem, m_visibleprop);
    }
  }
}
