/*
 * Renders a picture as an absolutely positioned HTML img element at the base-class position, with
 * an optional width and height and the escaped URL in its SRC attribute. A size of -1, which the
 * shorter constructor supplies, means that size is not written at all. Setters store only changed
 * values and then call updateChangeIndex on the owning item.
 */
package com.zallador.cis.server.util;

public class CHARTAREAItemImage extends CHARTAREAItemBase
{
    String m_imageURL;
    int    m_imageWidth;
    int    m_imageHeight;

    public CHARTAREAItemImage(CHARTAREAItem item, int x, int y, int z, String imageURL)
    {
        // Both sizes are -1 here, so toHTML emits neither width nor height.
        this(item, x, y, z, -1, -1, imageURL);
    }

    public CHARTAREAItemImage(CHARTAREAItem item, int x, int y, int z, int imageWidth, int imageHeight, String imageURL)
    {
        super(item, x, y, z);
        m_imageWidth = imageWidth;
        m_imageHeight = imageHeight;
        m_imageURL = imageURL;
    }

    public String toHTML()
    {
        String widthAsString = "";
        String heightAsString = "";

        // Width and height are only emitted when they are set (non-negative).
        if (m_imageWidth >= 0)
        {
            // if user has set the image width
            widthAsString = "width: " + m_imageWidth + ";";
        }
        if (m_imageHeight >= 0)
        {
            // if user has set the image height
            heightAsString = "height: " + m_imageHeight + ";";
        }

        // With x 5, y 8, z 2, width 40, height -1 and URL a.png, the style holds left: 5;top:
        // 8;z-index: 2;width: 40; and the SRC is "a.png". A null URL is printed as the text null.
        return "<img ondrag='return false;' style='position: absolute;" + "font-size: 0;"
                + "left: " + m_x + ";" + "top: " + m_y + ";" + "z-index: " + m_z + ";" + widthAsString
                + heightAsString + "' " + "SRC=" + "\"" + escapeHtml(m_imageURL) + "\"" + ">" + "</img>";
    }

    /**
     * Replaces the five HTML-special characters with entities and returns null for null; for
     * example "x&y" becomes "x&amp;y".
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

    public String getImageURL()
    {
        return m_imageURL;
    }

    public void setImage(String newImage)
    {
        try
        {
            if (m_imageURL == null && newImage == null)
            {
                return;
            }
            // This comparison respects case, so "A.png" replacing "a.png" counts as a change and
            // notifies the owner.
            if (m_imageURL != null && m_imageURL.equals(newImage))
            {
                return;
            }

            m_imageURL = newImage;

            m_parent.updateChangeIndex();

        }
        catch (CHARTAREAItemImageException e)
        {
        }
    }

    public int getImageHeight()
    {
        return m_imageHeight;
    }

    public void setImageHeight(int newImageHeight)
    {
        try
        {
            if (m_imageHeight == newImageHeight)
            {
                return;
            }
            // Setting -1, or any negative value, drops the height from the markup on the next
            // toHTML call.
            m_imageHeight = newImageHeight;

            m_parent.updateChangeIndex();

        }
        catch (CHARTAREAItemImageException e)
        {
        }
    }

    public int getImageWidth()
    {
        return m_imageWidth;
    }

    public void setImageWidth(int newImageWidth)
    {

        try
        {
            if (m_imageWidth == newImageWidth)
            {
                return;
            }
            m_imageWidth = newImageWidth;

            m_parent.updateChangeIndex();

        }
        catch (CHARTAREAItemImageException e)
        {
        }
    }
}
