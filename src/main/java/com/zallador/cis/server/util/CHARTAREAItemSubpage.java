/*
 * Embeds another page in the chart area: an absolutely positioned HTML div at the base-class
 * position wraps an iframe with no frame border that loads the escaped URL. The iframe gets the
 * same width and height as the div, plus a scrolling attribute unless scrolling is null. Setters
 * store only changed values and then call updateChangeIndex on the owning item. They compare the
 * URL and scrolling strings without regard to case.
 */
package com.zallador.cis.server.util;

public class CHARTAREAItemSubpage extends CHARTAREAItemBase
{
    int    m_width;
    int    m_height;
    String m_url;
    String m_scrolling;

    // Scrolling defaults to "auto".
    public CHARTAREAItemSubpage(CHARTAREAItem item, int x, int y, int z, int width, int height, String url)
    {
        this(item, x, y, z, width, height, url, "auto");
    }

    public CHARTAREAItemSubpage(CHARTAREAItem item, int x, int y, int z, int width, int height, String url,
                                String scrolling)
    {
        super(item, x, y, z);
        m_url = url;
        m_width = width;
        m_height = height;
        m_scrolling = scrolling;
    }

    public String toHTML()
    {
        String scrollingAsString = "";

        if (m_scrolling != null) // ok, if they didn't explicitly tell us not to use the scrolling atribute
        {
            scrollingAsString = "scrolling=" + "'" + escapeHtml(m_scrolling) + "'";
        }

        // Width and height appear twice, in the div style and as iframe attributes, so width 300
        // gives both width: 300; and width='300'. With scrolling null the attribute is left out,
        // and only spaces remain between frameborder=0 and src.
        return "<div style='position: absolute;" + "left: " + m_x + ";" + "top: " + m_y + ";" + "z-index: " + m_z
                + ";" + "width: " + m_width + ";" + "height: " + m_height + ";" + "border-width: 0;"
                + "' >"
                + "<iframe " + "frameborder=0 " + scrollingAsString + " " + "src='" + escapeHtml(m_url)
                + "' width='" + m_width + "' height='" + m_height + "'>" + "</iframe>"
                + "</div>";
    }

    /**
     * Replaces the five HTML-special characters with entities and returns null for null, so a URL
     * such as "a?x=1&y=2" is written as "a?x=1&amp;y=2".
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
        catch (CHARTAREAItemSubpageException e)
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
        catch (CHARTAREAItemSubpageException e)
        {
        }
    }

    public String getURL()
    {
        return m_url;
    }

    public void setURL(String newURL)
    {
        try
        {
            if (m_url == null && newURL == null)
            {
                return;
            }
            // Because the check ignores case, a URL that differs only in letter case is not stored
            // and the owner is not told.
            if (m_url != null && m_url.equalsIgnoreCase(newURL))
            {
                return;
            }
            m_url = newURL;
            m_parent.updateChangeIndex();
        }
        catch (CHARTAREAItemSubpageException e)
        {
        }
    }

    public String getScrolling()
    {
        return m_scrolling;
    }

    public void setScrolling(String newScrolling)
    {
        if (m_scrolling == null && newScrolling == null)
        {
            return;
        }
        // Setting null removes the scrolling attribute from the markup; null differs from any set
        // value, so it is stored and the owner is notified.
        if (m_scrolling != null && m_scrolling.equalsIgnoreCase(newScrolling))
        {
            return;
        }
        m_scrolling = newScrolling;
        m_parent.updateChangeIndex();
    }

}
