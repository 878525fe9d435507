/*
 * Holds the position shared by the chart-area items: x, y, a z stacking order, and the owning item
 * kept as m_parent. Each setter returns early when the value is unchanged, and otherwise stores it
 * and calls updateChangeIndex on the owner. toHTML yields an empty string, and each subclass in
 * this package replaces it with its own markup.
 */
package com.zallador.cis.server.util;

public class CHARTAREAItemBase
{
    CHARTAREAItem m_parent;
    int           m_x;
    int           m_y;
    int           m_z;

    public CHARTAREAItemBase(CHARTAREAItem parentItem, int x, int y, int z)
    {
        m_parent = parentItem;
        m_x = x;
        m_y = y;
        m_z = z;
    }

    public String toHTML()
    {
        return "";

    }

    public int getX()
    {
        return m_x;
    }

    public void setX(int newX)
    {

        try
        {
            // The early return keeps equal values from reaching updateChangeIndex, and the field
            // is already updated when the owner is notified.
            if (m_x == newX)
            {
                return;
            }
            m_x = newX;

            m_parent.updateChangeIndex();

        }
        catch (CHARTAREAItemBaseException e)
        {
        }
    }

    public int getY()
    {
        return m_y;
    }

    public void setY(int newY)
    {

        try
        {
            if (m_y == newY)
            {
                return;
            }
            m_y = newY;

            m_parent.updateChangeIndex();

        }
        catch (CHARTAREAItemBaseException e)
        {
        }
    }

    public int getZ()
    {
        return m_z;
    }

    public void setZ(int newZ)
    {
        try
        {
            if (m_z == newZ)
            {
                return;
            }
            m_z = newZ;

            m_parent.updateChangeIndex();
        }
        catch (CHARTAREAItemBaseException e)
        {
        }
    }
}
