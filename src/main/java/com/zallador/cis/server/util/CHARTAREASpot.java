/*
 * Models a small square handle on a chart item, used to link two items. Its x and y are relative
 * to the owning item. setItem must assign that item before toHTML, the absolute-position methods,
 * reactOnDropByHotpspot or setVisible run. When one spot is dropped on another, a connection line
 * is built and registered on both owning items, unless the items are the same or already
 * connected. The class is abstract, so it is used through subclasses.
 */
package com.zallador.cis.server.util;

import com.zallador.cis.util.UniqueIdMgmt;

public abstract class CHARTAREASpot
{
    /**
     * Orientation codes that the constructor stores and getOrientation returns; no method of this
     * class branches on them.
     */
    public final static int O_NORTH                   = 0;
    public final static int O_SOUTH                   = 1;
    public final static int O_EAST                    = 2;
    public final static int O_WEST                    = 3;
    public final static int O_CENTER                  = 4;
     int                     m_x;
     int                     m_y;
     int                     m_z;
     /**
      * Assigned once when the object is built, and written into the div id by toHTML.
      */
     long                    m_id                      = UniqueIdMgmt.createSessionUniqueId();
    CHARTAREAItem         m_item;
     int                     m_orientation;
     boolean                 m_visible;
    /**
     * Holds the line made by the latest successful drop, and keeps its old value when a drop makes
     * no new line.
     */
    CHARTAREAConnectionLine m_lastCreatedConnectionLine;

    public CHARTAREASpot(int x, int y, int z, int orientation)
    {
        m_x = x;
        m_y = y;
        m_z = z;
        m_orientation = orientation;
        m_visible = true; // by default the hotspots are visible
    }

    public long getId()
    {
        return m_id;
    }

    /**
     * This sets the owning "Item" or "Node" into the CHARTAREASpot.
     *  
     * @param item
     */
    void setItem(CHARTAREAItem item)
    {
        try
        {
            m_item = item;
        }
        catch (CHARTAREASpotException e)
        {
        }
    }

    public CHARTAREAItem getOwningItem()
    {
        return m_item;
    }

    public String toHTML()
    {
        try
        {
            if(! m_visible)
            {
                return "";
            }
            
            // The id joins the spot id, the marker ;sp; and the owning item's id, so spot 42 on
            // item 7 gives id='42;sp;7'. The handle is a fixed 10 by 10 square with a one-unit
            // border.
            String html = "<div " + "id='" + m_id + ";sp;"
                    + m_item.getId() + "' " +  "style='position: absolute;" + "font-size: 0; "
                    + "mouse: hand;" + "left: " + m_x + ";" + "top: " + m_y + ";" + "z-index: " + m_z + ";"
                    + "width: 10;" + "height: 10;" + "background-color: #F0F0F0;" + "border-width: 1;"
                    + "border-color: #E0E0E0;" + "border-style: solid" + "' " + ">" + "</div>";
            return html;
        }
        catch (CHARTAREASpotException e)
        {
            return null;
        }
    }

    public int getOrientation()
    {
        return m_orientation;
    }

    public int getX()
    {
        return m_x;

    }

    public int getY()
    {
        return m_y;
    }

    public int getAbsX()
    {
        // position relative to the owning item, shifted by 3
        try
        {
            // For an item at x 100 and a spot at x 20 the result is 123.
            return (m_item.getX() + m_x + 3);
        }
        catch (CHARTAREASpotException e)
        {
            return 0;
        }
    }

    public int getAbsY()
    {
        // position relative to the owning item, shifted by 3
        try
        {
            return (m_item.getY() + m_y + 3);
        }
        catch (CHARTAREASpotException e)
        {
            return 0;
        }
    }

    public boolean checkConnection(CHARTAREAItem destinationItem)
    {
        /* check if this spot's owning item already has a connection with the given item */
        try
        {
            if (getOwningItem().hasConnection(destinationItem))
            {
                return true;
            }
            return false;
        }
        catch (CHARTAREASpotException e)
        {
            return false;
        }
    }

    public void reactOnDropByHotpspot(CHARTAREASpot spot)
    {
        // Dropping a spot on itself, or on another spot of the same item, makes no connection.
        if (spot == this || spot.getOwningItem() == getOwningItem())
        {
            return;
        }
            CHARTAREAItem destinationItem = spot.getOwningItem();
            // check if exists already any connection to destination item
            if (!checkConnection(destinationItem))
            {
                // The dropped spot becomes the line's source and this spot its destination. The
                // same line object is then added to both items, so each side holds the link.
                m_lastCreatedConnectionLine = buildNewConnectionLine(spot, this);
                destinationItem.addConnectedItem(getOwningItem(), m_lastCreatedConnectionLine);
                getOwningItem().addConnectedItem(destinationItem, m_lastCreatedConnectionLine);
            }
            return;
    }

    public CHARTAREAConnectionLine getLastCreatedConnectionLine()
    {
        return m_lastCreatedConnectionLine;
    }

    public CHARTAREAConnectionLine buildNewConnectionLine(CHARTAREASpot srcSpot, CHARTAREASpot destSpot)
    {
        try
        {
            return new CHARTAREAConnectionLine(srcSpot, destSpot);
        }
        catch (CHARTAREASpotException e)
        {
            return null;
        }
    }

    public boolean getVisible()
    {
        return m_visible;
    }

    public void setVisible(boolean visible)
    {
        // The owner is notified before the field changes, and only when the value actually flips;
        // setting the same value again sends nothing.
        if(m_visible != visible)
        {
            //we just changed our view
            m_item.updateChangeIndex();
        }
        
        m_visible = visible;
    }
}
