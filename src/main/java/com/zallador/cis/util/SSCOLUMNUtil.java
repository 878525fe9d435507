/*
 * Builds the HTML table cells for one row from encoded lists of values, widths, alignments and
 * colors, each decoded by CSVManager. Every overload funnels into the five-argument builder,
 * passing null alignments (meaning "left"), null colors (meaning no background) or wrap true as
 * defaults. Each value becomes a td carrying nowrap, align, width and an optional background
 * style. When wrap is false, the text also sits in an overflow-hidden div sized by
 * determineDivWidthTEXTGRID. All attributes and text are HTML-escaped, and the result holds only
 * cells with a leading space, no tr.
 */
package com.zallador.cis.util;

import com.zallador.cis.file.CSVManager;

/** 
 * Utility class to help build HTML for TABLES and COLUMNS.
 */
public class SSCOLUMNUtil {

/**
 * Unchecked exception caught by the row builders.
 */
public static class ArrayOutOfBoundsException extends RuntimeException {

}

public static String buildHTMLForRow(String strValues, String strWidths) {
	try {
		return SSCOLUMNUtil.buildHTMLForRow(strValues, strWidths, null, true);
	} catch (ArrayOutOfBoundsException ex) {
		return null;
	}
}

public static String buildHTMLForRow(String strValues, String strWidths, String strAlignments) {
	try {
		return SSCOLUMNUtil.buildHTMLForRow(strValues, strWidths, strAlignments, true);
	} catch (ArrayOutOfBoundsException ex) {
		return null;
	}
}

public static String buildHTMLForRow(String strValues, String strWidths, String strAlignments, String strColors) {
	try {
		return SSCOLUMNUtil.buildHTMLForRow(strValues, strWidths, strAlignments, strColors, true);
	} catch (ArrayOutOfBoundsException ex) {
		return null;
	}
}

public static String buildHTMLForRow(String strValues, String strWidths, String strAlignments, boolean wrap) {
	try {
		return SSCOLUMNUtil.buildHTMLForRow(strValues, strWidths, strAlignments, null, wrap);
	} catch (ArrayOutOfBoundsException ex) {
		return null;
	}
}

public static String buildHTMLForRow(String strValues, String strWidths, String strAlignments, String strColors, boolean wrap) {
	try {
		String[] values = CSVManager.decodeString(strValues);
		String[] widths = CSVManager.decodeString(strWidths);
    String[] colors = null;
    String[] aligns = null;
    // Default alignments are sized from the value count, so every cell gets "left".
    if (strAlignments != null) aligns = CSVManager.decodeString(strAlignments); else {
      aligns = new String[values.length];
      for (int i=0; i<aligns.length; i++) aligns[i] = "left";
    }
    if (strColors != null) {
      colors = CSVManager.decodeString(strColors);
    } else {
      // A null-filled array makes the check below skip the style attribute for every cell.
      colors = new String[values.length];
    }

    boolean blankCell = false;

    // With no values the loop below runs zero times and the result is just the leading space.
    if (values == null || values.length == 0) {
      values = new String[0];
      blankCell = true;
    }

    // The nowrap attribute goes on every cell whatever wrap is; wrap only decides whether the
    // inner div is added.
    String wrapVal = "nowrap=\"true\"";

		StringBuffer buf = new StringBuffer(" ");
		// widths, aligns and colors are indexed by the value position, so each must have at least
		// as many entries as values.
		for (int i = 0; i < values.length; i++) {
      String align = "align='"+escapeHtml(aligns[i])+"'";

      String cellBGColor = "";
      // For example, a color "#eee" yields style='background-color: #eee'; null or empty leaves
      // the cell uncolored.
      if (colors[i] != null && !colors[i].equals("")) cellBGColor="style='background-color: "+escapeHtml(colors[i])+"'";
			buf.append("<td ");
      buf.append(wrapVal);
      buf.append(" ");
      buf.append(align);
      buf.append(" width='");
			buf.append(escapeHtml(widths[i]));
			buf.append("'");
      buf.append(cellBGColor);
			buf.append(">");
      if (!wrap) {
        buf.append("<div "); // outer div
        buf.append(wrapVal);
        buf.append(" ");
        buf.append(align);
        buf.append(" style=\"");
        buf.append("overflow-x:hidden;width=");
        buf.append(escapeHtml(determineDivWidthTEXTGRID(widths[i])));
        buf.append("\">");
      }
      // Text is escaped, so "a<b" is emitted as "a&lt;b".
      if (!blankCell) buf.append(escapeHtml(values[i])); else buf.append("&nbsp;");
      if (!wrap) buf.append("</div>"); // outer div
			buf.append("</td>");
		}

		return buf.toString();
	} catch (ArrayOutOfBoundsException ex) {
		return null;
	}
}

/**
 * Escapes the five HTML-special characters, so a result fits in text and in single- or
 * double-quoted attributes. Null stays null, which StringBuffer.append writes as the text "null".
 */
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

/**
 * Percentage widths become "100%" because the div fills a cell that is already sized by
 * percentage. Other widths pass through: "30%" gives "100%", "120" gives "120", and null or ""
 * gives "100%".
 */
private static String determineDivWidthTEXTGRID(String width) {

try {

	if (width == null || width.length() == 0) return "100%";

	if (width.charAt(width.length() - 1) == '%')
		return "100%";
	else
		return width;
} catch (ArrayOutOfBoundsException ex) {
	return null;
}
}

} // end of SSCOLUMNUtil
