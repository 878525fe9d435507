/*
 * Places a TABAREA inside its own table cell. Before the TABAREA markup it opens a td carrying the
 * configured width, then clears m_width and sets m_height to 100%. After the markup it closes the
 * cell.
 */
package com.zallador.cis.gui.generate;

public class COLTABAREAHandler extends TABAREAHandler
{
  
  public COLTABAREAHandler() 
    {
        super();
    }
  protected void appendHTMLBeforeTABAREA(int idx, StringBuffer html)
  {
    try {
      html.append("<td width='" + m_width + "' height='100%' valign='top' class='"
          + "TDAroundControl" + "' style='padding:3px 0 0 0'>\n");
      // the surrounding cell carries the width; the TABAREA fills its height
      m_width = null;
      m_height = "100%";
    }
    catch (COLTABAREAException e) {}
  }
  
  protected void appendHTMLAfterTABAREA(StringBuffer html)
  {
    try {
      html.append("</td>\n");
    }
    catch (COLTABAREAException e) {}
  }
}
