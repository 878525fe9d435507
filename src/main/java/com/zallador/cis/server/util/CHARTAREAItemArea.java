/*
 * Renders a filled, borderless rectangle as an absolutely positioned HTML div. It uses the x, y
 * and z kept by CHARTAREAItemBase plus its own width, height and fill color. Each setter stores a
 * new value only when it differs from the current one, then calls updateChangeIndex on the owning
 * item, so the owner hears of real changes only.
 */
package com.zallador.cis.server.util;

public class CHARTAREAItemArea extends CHARTAREAItemBase
{

    int               m_width;
    int               m_height;
    String            m_color;

    /**
     * The item argument becomes m_parent in the base class; the setters call it, so it must not be
     * null once a value is changed.
     */
    public CHARTAREAItemArea(CHARTAREAItem item, int x, int y, int z, int width, int height, String fill_color)
    {
        super(item, x, y, z);
        m_height = height;
        m_width = width;
        m_color = fill_color;
    }

    public String toHTML()
    {
        try
        {

            // Numbers are written without units and the fill color is entity-escaped; a null color
            // is printed as the text null. For x 10, y 20, z 1, width 50, height 30 and "#FF0000"
            // the style reads left: 10;top: 20;z-index: 1;width: 50;height: 30;background-color:
            // #FF0000;.
            return "<div ondrag='return;' style='position: absolute;" + "font-size: 0;"
                    + "left: " + m_x + ";" + "top: " + m_y + ";" + "z-index: " + m_z + ";" + "width: " + m_width + ";"
                    + "height: " + m_height + ";" + "background-color: " + escapeHtml(m_color) + ";" + "border-width: 0;" + "'>"
                    + "</div>";
        }
        catch (CHARTAREAItemAreaException e)
        {
            return null;
        }
    }

    /**
     * Replaces the five HTML-special characters with entities. Null stays null. Example: "a<b"
     * becomes "a&lt;b".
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

    public String getColor()
    {
        return m_color;
    }

    public void setColor(String newColor)
    {
        if (m_color == null && newColor == null)
        {
            return;
        }
        // The comparison ignores case, so changing "#ff0000" to "#FF0000" keeps the old spelling
        // and does not notify the parent, while a null new value differs from any set color and is
        // stored.
        if (m_color != null && m_color.equalsIgnoreCase(newColor))
        {
            return;
        }
        m_color = newColor;

        m_parent.updateChangeIndex();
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
        catch (CHARTAREAItemAreaException e)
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
        catch (CHARTAREAItemAreaException e)
        {
        }
    }
}
