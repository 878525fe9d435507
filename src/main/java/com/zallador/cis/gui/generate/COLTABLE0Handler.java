/*
 * Wraps TABLE0 output in a td with id TD<idx> that carries the configured height and width.
 * Percent values are then rewritten to "100%" on the fields.
 */
package com.zallador.cis.gui.generate;

public class COLTABLE0Handler extends TABLE0Handler
{
  
  protected void generateHTMLBeforeOwnHTML(StringBuffer html, int idx)
  {
    html.append("\n<!-- COLTABLE0 -->\n");
    
    String heightStr = "";
    if (m_height != null)
    {
      heightStr = "height='"+m_height+"'";
      // The rewrite comes after heightStr is built, so for "60%" the cell keeps height='60%' while
      // m_height reads "100%" from here on.
      if(m_height.endsWith("%"))
        m_height = "100%";
    }
    if (m_width == null)
    {
      html.append("<td id='TD"+idx+"' valign='top' " + heightStr + " class='"+"TDAroundControl"+"'>\n");
    }
    else
    {
      html.append("<td id='TD"+idx+"' width='"+m_width+"' "+heightStr+" valign='top' class='"+"TDAroundControl"+"'>\n");
      // Likewise for width "30%": the td already has width='30%', and m_width becomes "100%"
      // afterward. A px width is left unchanged.
      if(m_width.endsWith("%"))
        m_width = "100%";
    }
  }

  protected void generateHTMLAfterOwnHTML(StringBuffer html)
  {
    try {
      html.append("\n<!-- COLTABLE0 -->\n");
      html.append("</td>\n");
    }
    catch (COLTABLE0Exception no) {}
  }
}
