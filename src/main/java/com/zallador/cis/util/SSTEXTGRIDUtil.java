/*
 * Builds a complete sortable text grid: a header row, then caller-supplied row markup inside one
 * table. Each header cell's sort icon runs a mouseup handler that first sets the model's
 * sortInfo.sortProperty through csciframe and then invokes sortInfo.onSort. The setter must run
 * first so that onSort sees the new column. Each row gets alternating classes and a click handler
 * that stores lastSelectedIndex before invoking onLineSelected. Values inside handlers are
 * JavaScript-escaped, and each whole handler is then HTML-escaped for its attribute.
 */
package com.zallador.cis.util;

import com.zallador.cis.file.CSVManager;

/** 
 * Helper class to display Text Grid.
 */
public class SSTEXTGRIDUtil {

  /**
   * Unchecked exception caught by the grid builder.
   */
  public static class IOException extends RuntimeException {

  }

  public static String buildHTML(String modelName, String[] rows, String strCaptions, String strSortColumns, String strWidths, String strAlignments)
  {
    try {
      String[] captions = CSVManager.decodeString(strCaptions);
      String[] sortColumns = CSVManager.decodeString(strSortColumns);
      String[] widths = CSVManager.decodeString(strWidths);
      CSVManager.decodeString(strAlignments);

      StringBuilder buf = new StringBuilder();
      buf.append("<div style='width:100%' class='TEXTGRIDDiv'>");
      buf.append("<table cellspacing=1 cellpadding=0 class='TEXTGRIDTable'>");
      buf.append("<tr>");
      // The caption count sets the column count, so sortColumns and widths need at least that many
      // entries.
      for (int i=0; i<captions.length; i++) {
        String onSort = "";

        onSort += "csciframe.setPropertyValue(\"" + escapeJs(modelName) + ".sortInfo.sortProperty" + "\", \"" + escapeJs(sortColumns[i]) + "\"); ";
        onSort += "csciframe.invokeMethodInModel(\"" + escapeJs(modelName) + ".sortInfo.onSort" + "\"); ";

        // header...
        buf.append("<td width=\""+escapeHtml(widths[i])+"\" class=\"TEXTGRIDCellHeaderUnsorted\">");
          // outer div
          buf.append("<div nowrap=\"true\" style=\"width='"+escapeHtml(determineDivWidthTEXTGRID(widths[i]))+"'; overflow-x: hidden\">");
            buf.append("<table cellpadding=0 cellspacing=0 class=\"TEXTGRIDCellHeader\"><tr>");
            buf.append("<td width='100%'>"+escapeHtml(captions[i])+"</td>");
            // The handler goes into a single-quoted attribute; escapeHtml turns its delimiting
            // double quotes into &quot;, which the browser decodes back before running the script.
            buf.append("<td onmouseup='"+escapeHtml(onSort)+"' style='cursor:pointer'><img src='../HTMLBasedGUI/images/sort0.gif' width=15></td>");
            buf.append("</tr></table>");
          buf.append("</div>"); // outer div
        buf.append("</td>");
      }
      buf.append("</tr>");

      for (int i=0; i<rows.length; i++) {
        // Skipped rows still advance i, so striping and the selected index follow the array
        // position. For {a, null, c}, row c gets index 2 and the light class, since 2%2 is 0.
        if (rows[i] == null) continue;

        String className="TEXTGRIDCellContent";
        if (i%2==1) className="TEXTGRIDCellContentDark";

        String onClick = "";
        // The index is a plain integer, so it is inserted without escaping.
        onClick += "csciframe.setPropertyValue(\"" + escapeJs(modelName) + ".lastSelectedIndex" + "\", " + i + "); ";
        onClick += "csciframe.invokeMethodInModel(\"onLineSelected\"); ";

        buf.append("<tr onclick='"+escapeHtml(onClick)+"' class=\""+className+"\">");
        // Row markup is inserted unescaped, so callers must pass ready-made HTML cells.
        buf.append(rows[i]);
        buf.append("</tr>");
      }

      buf.append("</table>");
      buf.append("</div>");

      return buf.toString();
    } catch (IOException ex) {
      return null;
    }
  }

  // utility methods...
  private static String escapeHtml(String s) {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  private static String escapeJs(String s) {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c == '/' || c < 0x20 || c == 0x2028 || c == 0x2029) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Uses the same width rule as the cell builder: "25%" becomes "100%", "80" stays "80", and null
   * or "" becomes "100%".
   */
  private static String determineDivWidthTEXTGRID(String width) {
    try {
      if (width == null || width.length() == 0) return "100%";
      if (width.charAt(width.length() - 1) == '%') return "100%"; else return width;
    } catch (IOException ex) {
      return null;
    }
  }

} // end of SSTEXTGRIDUtil
