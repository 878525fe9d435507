/*
 * Shows a block of text as an absolutely positioned HTML div, using the base-class position, a
 * width and height, and background and foreground colors. The shorter constructor passes "#FFFFFF"
 * as the background and "#000000" as the foreground. The text and both colors are entity-escaped
 * when the markup is built. Setters store only values that differ and then notify the owning item
 * through updateChangeIndex; they compare colors without regard to case and the text with it.
 */
package com.zallador.cis.server.util;

public class CHARTAREAItemText extends CHARTAREAItemBase
{
    int    m_width;
    int    m_height;
    String m_text;
    String m_background;
    String m_foreground;

    public CHARTAREAItemText(CHARTAREAItem item, int x, int y, int z, int width, int height, String text)
    {
        this(item, x, y, z, width, height, text, "#FFFFFF", "#000000");
    }

    public CHARTAREAItemText(CHARTAREAItem item, int x, int y, int z, int width, int height, String text, String background, String foreground)
    {
        super(item, x, y, z);
        m_text = text;
        m_width = width;
        m_height = height;
        m_background = background;
        m_foreground = foreground;
    }

    public String toHTML()
    {
        try
        {

            // The text is escaped, so markup in it is shown literally: "a<b" is emitted as
            // "a&lt;b" and displays as a<b. A null text or color is printed as "null".
            return "<div style='position: absolute;" + "left: " + m_x + ";"
                    + "top: " + m_y + ";" + "z-index: " + m_z + ";" + "width: " + m_width + ";" + "height: " + m_height
                    + ";" + "background-color: " + escapeHtml(m_background) + ";" + "color: " + escapeHtml(m_foreground) + ";"
                    + "border-width: 0;" + "' className=\"LABELCellPlainText\" >" + escapeHtml(m_text) + "</div>";
        }
        catch (CHARTAREAItemTextException e)
        {
            // If a CHARTAREAItemTextException is raised while the markup is built, null is
            // returned instead of a string.
            return null;
        }
    }

    /**
     * Turns &, <, >, double and single quotes into entities and keeps all other characters, so
     * "Tom's" becomes "Tom&#39;s"; null returns null.
     */
    private static String escapeHtml(String s)
    {
        if (s == null)
        {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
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

    public String getBackgroundColor()
    {
        return m_background;
    }

    public void setBackgroundColor(String newBackgroundColor)
    {
        if (m_background == null && newBackgroundColor == null)
        {
            return;
        }
        // A color change that differs only in case, such as "#ffffff" to "#FFFFFF", is skipped and
        // the owner is not notified.
        if (m_background != null && m_background.equalsIgnoreCase(newBackgroundColor))
        {
            return;
        }
        m_background = newBackgroundColor;

        m_parent.updateChangeIndex();
    }

    public String getForegroundColor()
    {
        return m_foreground;
    }

    public void setForegroundColor(String newForegroundColor)
    {

        try
        {
            if (m_foreground == null && newForegroundColor == null)
            {
                return;
            }
            // A null foreground replaces a set one and notifies the owner, and toHTML then prints
            // color: null.
            if (m_foreground != null && m_foreground.equalsIgnoreCase(newForegroundColor))
            {
                return;
            }
            m_foreground = newForegroundColor;

            m_parent.updateChangeIndex();

        }
        catch (CHARTAREAItemTextException e)
        {
        }
    }

    public int getHeight()
    {
        return m_height;
    }

    public void setHeight(int newHeight)
    {

        try
        {
            if (m_height == newHeight)
            {
                return;
            }
            // Height is written into the style without units, so 20 becomes height: 20;.
            m_height = newHeight;

            m_parent.updateChangeIndex();

        }
        catch (CHARTAREAItemTextException e)
        {
        }
    }

    public int getWidth()
    {
        return m_width;
    }

    public void setWidth(int newWidth)
    {

        try
        {
            if (m_width == newWidth)
            {
                return;
            }
            m_width = newWidth;

            m_parent.updateChangeIndex();

        }
        catch (CHARTAREAItemTextException e)
        {
        }
    }

    public String getText()
    {
        return m_text;
    }

    public void setText(String newText)
    {

        try
        {
            // Two nulls count as no change, while a null text replacing a set one is stored and
            // notifies the owner.
            if (m_text == null && newText == null)
            {
                return;
            }
            // The text comparison respects case, so changing "Total" to "TOTAL" stores the new text
            // and notifies the parent.
            if (m_text != null && m_text.equals(newText))
            {
                return;
            }
            m_text = newText;

            m_parent.updateChangeIndex();

        }
        catch (CHARTAREAItemTextException e)
        {
        }
    }
}
