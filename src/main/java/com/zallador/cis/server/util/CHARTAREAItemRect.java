/*
 * Renders a bordered rectangle as an absolutely positioned HTML div at the base-class position,
 * with a solid border of a given width and color over a background color. Both colors are
 * entity-escaped into the style, and numbers are written without units. Each setter returns early
 * when the value is unchanged, comparing colors without regard to case. Otherwise it stores the
 * value and calls updateChangeIndex on the owning item.
 */
package com.zallador.cis.server.util;

public class CHARTAREAItemRect extends CHARTAREAItemBase
{
    int    m_width;
    int    m_height;
    /**
     * The initializer value 1 is always replaced, because the constructor body runs afterwards and
     * assigns its borderSize argument.
     */
    int    m_borderSize = 1;
    String m_borderColor;
    String m_backgroundColor;

    public CHARTAREAItemRect(CHARTAREAItem item, int x, int y, int z, int width, int height, int borderSize,
                             String borderColor, String backgroundColor)
    {
        super(item, x, y, z);
        m_height = height;
        m_width = width;
        m_borderSize = borderSize;
        m_borderColor = borderColor;
        m_backgroundColor = backgroundColor;
    }

    public String toHTML()
    {
        try
        {

            // For width 100, height 40, border 2, border color "#000" and background "#FFF", the
            // style ends width: 100;height: 40;background-color: #FFF;border-width:
            // 2;border-color: #000;border-style: solid. A null color is printed as the text null.
            return "<div ondrag='return;' style='position: absolute;" + "font-size: 0;"
                    + "left: " + m_x + ";" + "top: " + m_y + ";" + "z-index: " + m_z + ";" + "width: " + m_width + ";"
                    + "height: " + m_height + ";" + "background-color: " + escapeHtml(m_backgroundColor) + ";" + "border-width: "
                    + m_borderSize + ";" + "border-color: " + escapeHtml(m_borderColor) + ";" + "border-style: solid" + "'>"
                    + "</div>";
        }
        catch (CHARTAREAItemRectException e)
        {
            return null;
        }
    }

    /**
     * Replaces the five HTML-special characters with entities. Null stays null. Example: "a&b"
     * becomes "a&amp;b".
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
        return m_backgroundColor;
    }

    public void setBackgroundColor(String newBackgroundColor)
    {
        if (m_backgroundColor == null && newBackgroundColor == null)
        {
            return;
        }
        // equalsIgnoreCase treats "#abcdef" and "#ABCDEF" as equal, so such a change keeps the
        // stored spelling and sends no notification; a null new value replaces any set color.
        if (m_backgroundColor != null && m_backgroundColor.equalsIgnoreCase(newBackgroundColor))
        {
            return;
        }
        m_backgroundColor = newBackgroundColor;

        m_parent.updateChangeIndex();
    }

    public String getBorderColor()
    {
        return m_borderColor;
    }

    public void setBorderColor(String newBorderColor)
    {
        try
        {
            if (m_borderColor == null && newBorderColor == null)
            {
                return;
            }
            // Follows the background rule: spellings that differ only in case are skipped, while
            // null replaces a set color and notifies the owner.
            if (m_borderColor != null && m_borderColor.equalsIgnoreCase(newBorderColor))
            {
                return;
            }
            m_borderColor = newBorderColor;

            m_parent.updateChangeIndex();

        }
        catch (CHARTAREAItemRectException e)
        {
        }
    }

    public int getBorderSize()
    {
        return m_borderSize;
    }

    public void setBorderSize(int newBorderSize)
    {
        try
        {
            // A border size of 0 is stored like any other value and renders as border-width: 0.
            if (m_borderSize == newBorderSize)
            {
                return;
            }
            m_borderSize = newBorderSize;

            m_parent.updateChangeIndex();

        }
        catch (CHARTAREAItemRectException e)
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
            m_height = newHeight;

            m_parent.updateChangeIndex();

        }
        catch (CHARTAREAItemRectException e)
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
        catch (CHARTAREAItemRectException e)
        {
        }
    }

}
