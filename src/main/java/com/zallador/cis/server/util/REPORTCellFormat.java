/*
 * Setters store plain strings in independent fields, and the formatting methods read them only
 * when they are called, so calls may come in any order. formatCell wraps the text in a td element
 * whose inline style is built by css() from each non-empty field, followed by the free style. The
 * FOP getters build attribute strings with fo() and each covers a different subset of fields.
 * Border width goes through pixel() in both outputs.
 */
package com.zallador.cis.server.util;

/**
 * The format of a cell or text of a REPORTInfo, written as HTML style or as XSL-FO attributes.
 * An empty string means "not set"; only the free style is null when not set.
 */
public class REPORTCellFormat
{
  /**
   * Value for setAlign; it becomes "text-align:center; " in HTML or text-align="center" in XSL-FO.
   */
  public static final String ALIGN_CENTER = "center";

  /**
   * Fields start as "" so css() and fo() skip them until set; a field set to null is skipped as
   * well.
   */
  private String m_align = "";
  private String m_backgroundColor = "";
  private String m_borderColor = "";
  private String m_borderStyle = "";
  private String m_borderWidth = "";
  private String m_fontFamily = "";
  private String m_fontSize = "";
  private String m_fontStyle = "";
  private String m_fontWeight = "";
  private String m_paddingTop = "";
  private String m_paddingRight = "";
  private String m_paddingBottom = "";
  private String m_paddingLeft = "";
  private String m_textColor = "";
  /**
   * Only formatHTMLCell reads the cursor; no getter exists, and the FOP methods leave it out.
   */
  private String m_cursor = "";
  /** CSS text added to the HTML style of the cell */
  private String m_style = null;

    public String getAlign ()
    {
        return m_align;
    }

    public void setAlign (String align)
    {
        m_align = align;
    }

    public String getBackgroundColor ()
    {
        return m_backgroundColor;
    }

    public void setBackgroundColor (String backgroundColor)
    {
        m_backgroundColor = backgroundColor;
    }

    public String getBorderColor ()
    {
        return m_borderColor;
    }

    public void setBorderColor (String borderColor)
    {
        m_borderColor = borderColor;
    }

    public String getBorderStyle ()
    {
        return m_borderStyle;
    }

    public void setBorderStyle (String borderStyle)
    {
        m_borderStyle = borderStyle;
    }

    public String getBorderWidth ()
    {
        return m_borderWidth;
    }

    public void setBorderWidth (String borderWidth)
    {
        m_borderWidth = borderWidth;
    }

    /**
        Sets color, style and width of the border, e.g. ("#BFBFBF", "solid", "1").
    */
    public void setBorder (String color, String style, String width)
    {
        // The width later goes through pixel(), so "1" is written as "1px".
        m_borderColor = color;
        m_borderStyle = style;
        m_borderWidth = width;
    }

    public String getFontFamily ()
    {
        return m_fontFamily;
    }

    public void setFontFamily (String fontFamily)
    {
        m_fontFamily = fontFamily;
    }

    public String getFontSize ()
    {
        return m_fontSize;
    }

    public void setFontSize (String fontSize)
    {
        m_fontSize = fontSize;
    }

    public String getFontStyle ()
    {
        return m_fontStyle;
    }

    public void setFontStyle (String fontStyle)
    {
        m_fontStyle = fontStyle;
    }

    public String getFontWeight ()
    {
        return m_fontWeight;
    }

    public void setFontWeight (String fontWeight)
    {
        m_fontWeight = fontWeight;
    }

    public String getPaddingTop ()
    {
        return m_paddingTop;
    }

    public void setPaddingTop (String paddingTop)
    {
        m_paddingTop = paddingTop;
    }

    public String getPaddingRight ()
    {
        return m_paddingRight;
    }

    public void setPaddingRight (String paddingRight)
    {
        m_paddingRight = paddingRight;
    }

    public String getPaddingBottom ()
    {
        return m_paddingBottom;
    }

    public void setPaddingBottom (String paddingBottom)
    {
        m_paddingBottom = paddingBottom;
    }

    public String getPaddingLeft ()
    {
        return m_paddingLeft;
    }

    public void setPaddingLeft (String paddingLeft)
    {
        m_paddingLeft = paddingLeft;
    }

    /**
        Sets the paddings in CSS order: top, right, bottom, left.
    */
    public void setPadding (String top, String right, String bottom, String left)
    {
        m_paddingTop = top;
        m_paddingRight = right;
        m_paddingBottom = bottom;
        m_paddingLeft = left;
    }

    public String getTextColor ()
    {
        return m_textColor;
    }

    public void setTextColor (String textColor)
    {
        m_textColor = textColor;
    }

    public String getStyle ()
    {
        return m_style;
    }

    public void setStyle (String style)
    {
        m_style = style;
    }

    public void setCursor (String cursor)
    {
        m_cursor = cursor;
    }

    /**
        HTML table cell with a width.
    */
    public String formatCell (String text, String width, String cssClass, String attributes)
    {
        // The attributes string goes in unchanged before width. With no fields set,
        // formatCell("A", "50%", "c", "") gives "<td  width='50%' class='c' style=''>A</td>\n".
        return "<td " + attributes + " width='" + width + "'" + formatHTMLCell(text, cssClass);
    }

    /**
        HTML table cell spanning over colspan columns.
    */
    public String formatCell (String text, int colspan, String cssClass, String attributes)
    {
        // The colspan is written as a decimal number, e.g. 3 gives colspan='3'.
        return "<td " + attributes + " colspan='" + colspan + "'" + formatHTMLCell(text, cssClass);
    }

    private String formatHTMLCell (String text, String cssClass)
    {
        String style = "";
        // Each set field adds "name:value; ", so align "center" and border width "1" give
        // "text-align:center; border-width:1px; ".
        style += css("text-align", m_align) + css("background-color", m_backgroundColor)
               + css("border-color", m_borderColor) + css("border-style", m_borderStyle)
               + css("border-width", pixel(m_borderWidth)) + css("font-family", m_fontFamily)
               + css("font-size", m_fontSize) + css("font-style", m_fontStyle)
               + css("font-weight", m_fontWeight) + css("padding-top", m_paddingTop)
               + css("padding-right", m_paddingRight) + css("padding-bottom", m_paddingBottom)
               + css("padding-left", m_paddingLeft) + css("color", m_textColor)
               + css("cursor", m_cursor);
        // The free style comes last, so its declarations follow the generated ones and win for the
        // same property under CSS rules.
        if (m_style != null)
        {
            style += m_style;
        }
        // The style value is quoted with single quotes; the text follows the opening tag as given.
        return " class='" + cssClass + "' style='" + style + "'>" + text + "</td>\n";
    }

    /**
        XSL-FO attributes of a table cell or row: background, border and padding.
    */
    public String getFOPTableCellStyle ()
    {
        // Holds only box attributes; alignment, fonts, text color and cursor are not written here.
        return fo("background-color", m_backgroundColor) + fo("border-color", m_borderColor)
             + fo("border-style", m_borderStyle) + fo("border-width", pixel(m_borderWidth))
             + fo("padding-top", m_paddingTop) + fo("padding-right", m_paddingRight)
             + fo("padding-bottom", m_paddingBottom) + fo("padding-left", m_paddingLeft);
    }

    /**
        XSL-FO attributes of the block in a cell; size and family are set by the caller.
    */
    public String getFOPCellFontFormat ()
    {
        // Font family and size are left out, while the text color is appended through getFOPColor.
        return fo("text-align", m_align) + fo("font-style", m_fontStyle)
             + fo("font-weight", m_fontWeight) + getFOPColor();
    }

    /**
        XSL-FO font attributes of a text block.
    */
    public String getFOPFontStyle ()
    {
        // The text color is not included, so a caller wanting it must add getFOPColor itself.
        return fo("text-align", m_align) + fo("font-family", m_fontFamily) + fo("font-size", m_fontSize)
             + fo("font-style", m_fontStyle) + fo("font-weight", m_fontWeight);
    }

    public String getFOPColor ()
    {
        return fo("color", m_textColor);
    }

    private String css (String name, String value)
    {
        // Both null and "" mean not set and yield no declaration at all.
        if (value == null || value.equals(""))
        {
            return "";
        }
        // For example, css("color", "red") gives "color:red; ", and the trailing "; " separates it
        // from the next one.
        return name + ":" + value + "; ";
    }

    private String fo (String name, String value)
    {
        if (value == null || value.equals(""))
        {
            return "";
        }
        // The leading space lets attributes be concatenated directly, e.g. fo("color", "#000000")
        // gives ` color="#000000"`.
        return " " + name + "=\"" + value + "\"";
    }

    /**
        A width without unit is given in pixels, as in HTML.
    */
    private String pixel (String width)
    {
        // matches() needs the whole string to be digits or dots: "1" and "1.5" get "px", "2pt"
        // stays unchanged, and "" stays "" because + needs at least one character.
        if (width != null && width.matches("[0-9.]+"))
        {
            return width + "px";
        }
        return width;
    }

}
