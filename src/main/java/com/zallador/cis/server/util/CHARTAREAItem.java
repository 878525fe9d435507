/*
 * Represents one positioned box in a chart area, with its own id, geometry, optional z-index,
 * hotspots, content elements and connection lines to other items. getHTML renders it as an
 * absolutely positioned div whose id string encodes the item id, fixed flag and drag icon,
 * followed by its spots and content elements. Geometry, z-index, tooltip and connection changes
 * renew the item's change index and, through updateChangeIndex, the parent area's as well.
 * CHARTAREAInfo sets the parent when it adds the item, and getZ relies on that parent when no user
 * z-index was given.
 */
package com.zallador.cis.server.util;

import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.util.UniqueIdMgmt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class CHARTAREAItem {

    long m_changeIndex; // session unique id; renewed on each update
    int m_w;
    int m_h;
    int m_x;
    int m_y;
    /**
     * 0 means no user-defined z-index, in which case getZ falls back to the item's list position.
     */
    int m_userDefinedZIndex;
    /**
     * Set once from a session-unique id; CHARTAREAInfo finds items by it, and drop strings carry
     * it.
     */
    long m_id;
    String m_dragIcon;
    CHARTAREAInfo m_parent;
    ArrayList m_contentItems;
    ArrayList m_spots;
    /**
     * Keyed by the connected item's id as a Long, with the line joining the two items as value;
     * there is one line per connected item.
     */
    HashMap   m_connectedItems;
    String    m_tooltip;
    /**
     * Rendered into the div id; false by default.
     */
    boolean   m_fixedPosition;

    /**
     * The shorter constructors pass z-index 0 and no drag icon, which means default stacking by
     * list position.
     */
    public CHARTAREAItem(int p_x, int p_y, int p_w, int p_h) {
    	this(p_x, p_y, 0, p_w, p_h, null);
    }

    public CHARTAREAItem(int p_x, int p_y, int p_w, int p_h, String p_dragIcon) {
    	this(p_x, p_y, 0, p_w, p_h, p_dragIcon);
    }

    public CHARTAREAItem(int p_x, int p_y, int p_zIndex, int p_w, int p_h) {
    	this(p_x, p_y, p_zIndex, p_w, p_h, null);
    }

    public CHARTAREAItem(int p_x, int p_y, int p_zIndex, int p_w, int p_h, String p_dragIcon) {
        // The item has no parent until an add method of CHARTAREAInfo calls setParent, so until
        // then updateChangeIndex renews only this item's own index.
        m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
        m_spots = new ArrayList();
        m_fixedPosition = false;
        m_connectedItems = new HashMap();
        m_contentItems = new ArrayList();
        m_x = p_x;
        m_y = p_y;
        m_userDefinedZIndex = p_zIndex;
        m_w = p_w;
        m_h = p_h;
        m_id = UniqueIdMgmt.createSessionUniqueId();
        m_dragIcon = p_dragIcon;
    }

    public int getX() {
        return m_x;
    }

    /**
     * Each geometry setter renews the change index, which also renews the parent area's index.
     */
    public void setX(int p_x) {
    	try {
        	m_x = p_x;
        	updateChangeIndex();
    	} catch (CHARTAREAItemException e) {
    	}
    }

    public int getY() {
        return m_y;
    }

    public void setY(int p_y) {
    	try {
        	m_y = p_y;
        	updateChangeIndex();
    	} catch (CHARTAREAItemException e) {
    	}
    }

    public void setZ(int p_z) {
    	try {
        	m_userDefinedZIndex = p_z;
        	updateChangeIndex();
    	} catch (CHARTAREAItemException e) {
    	}
    }

    /**
     * A non-zero user z-index wins; otherwise the list position is used, so the third item in an
     * area, with z-index 0, renders at z-index 2. The fallback needs the parent to be set, and it
     * yields -1 if the item is not in the parent's list.
     */
    public int getZ() {
    	try {
	    	if (m_userDefinedZIndex != 0) {
				return m_userDefinedZIndex;
	    	} else {
	    		return m_parent.getIndexOfItem(this);
	    	}
    	} catch (CHARTAREAItemException e) {
    		return 0;
    	}
    }

    public int getW() {
        return m_w;
    }

    public void setWidth(int p_w) {
    	try {
        	m_w = p_w;
        	updateChangeIndex();
    	} catch (CHARTAREAItemException e) {
    	}
    }

    public int getH() {
        return m_h;
    }

    public void setHeight(int p_h) {
    	try {
        	m_h = p_h;
        	updateChangeIndex();
    	} catch (CHARTAREAItemException e) {
    	}
    }

	public String getDragIcon() {
		return m_dragIcon;
	}

	/**
	 * Does not renew the change index.
	 */
	public void setDragIcon(String p_dragIcon) {
		try {
			m_dragIcon = p_dragIcon;
		} catch (CHARTAREAItemException e) {
		}
	}

    public long getId() {
        return m_id;
    }

    public long getCi() {
      	return m_changeIndex;
    }

    /**
     * The id attribute joins the id, the marker ne, the fixed flag and the drag icon with
     * semicolons. Item 7, not fixed and with no icon, gives 7;ne;false;null, because a null icon
     * is concatenated as the text null. The z-index comes from getZ, so it can depend on the
     * parent's list.
     */
    public String getHTML() {
        StringBuffer out = new StringBuffer();

        out.append("<div ondrag='return;' ");
        out.append("id='"+m_id+";ne;"+m_fixedPosition+";"+m_dragIcon+"'");
        out.append(" style='position: absolute;");
        out.append("left: " + m_x + ";");
        out.append("top: " + m_y + ";");
        out.append("z-index: " + getZ() + ";");
        out.append("width: " + m_w + ";");
        out.append("height: " + m_h + ";");
        out.append("cursor: pointer' ");
        if (m_tooltip!=null) {
	        // The tooltip is escaped so that quotes and markup stay inside the attribute.
	        out.append("title=\""+StringMgmt.convertStringToProperXML(m_tooltip)+"\"");
        }
        out.append(">");
        out.append(computeChildHTML());
        out.append("</div>");
	    return out.toString();
    }

    /**
     * Spots are emitted before content elements, so content elements come later in the markup;
     * both lists keep insertion order.
     */
    public String computeChildHTML() {
    	try {
	    	StringBuffer out = new StringBuffer();
	    	Iterator it = m_spots.iterator();
	        while (it.hasNext()) {
	            CHARTAREASpot spot = (CHARTAREASpot)it.next();
	            out.append(spot.toHTML());
	        }
	
	        it = m_contentItems.iterator();
	        while (it.hasNext()) {
	            CHARTAREAItemBase contentItem = (CHARTAREAItemBase)it.next();
	            out.append(contentItem.toHTML());
	        }
	        return out.toString();
    	} catch (CHARTAREAItemException e) {
    		return null;
    	}
    }

    public CHARTAREAInfo getParent() {
    	return m_parent;
    }

    /**
     * Package-visible; the add methods of CHARTAREAInfo call it so that change index updates reach
     * the area.
     */
    void setParent(CHARTAREAInfo p_parent) {
    	try {
    		m_parent = p_parent;
    	} catch (CHARTAREAItemException e) {
    	}
    }

    public String getTooltip() {
    	return m_tooltip;
    }

    public void setTooltip(String p_tooltip) {
    	try {
    		m_tooltip = p_tooltip;
            updateChangeIndex();
    	} catch (CHARTAREAItemException e) {
    	}
    }

    public boolean getFixedPosition() {
    	return m_fixedPosition;
    }

    /**
     * Does not renew the change index.
     */
    public void setFixedPosition(boolean p_fixedPosition) {
    	try {
    		m_fixedPosition = p_fixedPosition;
    	} catch (CHARTAREAItemException e) {
    	}
    }

    public abstract void reactOnSelection(boolean p_shift, boolean p_ctrl);

    public abstract void reactOnContextMenuRequest();

    /**
     * Clears only the content elements; spots and connections stay, and the change index is not
     * renewed.
     */
    public void removeAllItems() {
    	try {
    		m_contentItems.clear();
    	} catch (CHARTAREAItemException e) {
    	}
    }
    
    /**
     * Each add method builds the element with this item as owner and appends it, so it renders
     * after earlier elements; the element is returned for further setup. None of these methods
     * renews the change index.
     */
    public CHARTAREAItemArea addArea(int p_x, int p_y, int p_z, int p_w, int p_h, String p_dragicon) {
        try {
        	CHARTAREAItemArea area = new CHARTAREAItemArea(this, p_x, p_y, p_z, p_w, p_h, p_dragicon);
        	m_contentItems.add(area);
        	return area;
        } catch (CHARTAREAItemException e) {
        	return null;
        }
    }

    public CHARTAREAItemImage addImage(int p_x, int p_y, int p_w, String p_imageUrl) {
        try {
        	CHARTAREAItemImage image = new CHARTAREAItemImage(this, p_x, p_y, p_w, p_imageUrl);
        	m_contentItems.add(image);
        	return image;
        } catch (CHARTAREAItemException e) {
        	return null;
        }
    }

    public CHARTAREAItemImage addImage(int p_x, int p_y, int p_z, int p_w, int p_h, String p_imageUrl) {
        try {
        	CHARTAREAItemImage image = new CHARTAREAItemImage(this, p_x, p_y, p_z, p_w, p_h, p_imageUrl);
        	m_contentItems.add(image);
        	return image;
        } catch (CHARTAREAItemException e) {
        	return null;
        }
    }

    public CHARTAREAItemRect addRect(int p_x, int p_y, int p_z, int p_w, int p_h, int p_borderWidth, String p_fillColor, String p_borderColor) {
        try {
         	// The rect constructor takes the border color before the fill color, the reverse of
         	// this method's parameter order.
         	CHARTAREAItemRect rect = new CHARTAREAItemRect(this, p_x, p_y, p_z, p_w, p_h, p_borderWidth, p_borderColor, p_fillColor);
        	m_contentItems.add(rect);
        	return rect;
        } catch (CHARTAREAItemException e) {
        	return null;
        }
    }

    public CHARTAREAItemSubpage addSubpage(int p_x, int p_y, int p_z, int p_w, int p_h, String p_id) {
        try {
         	CHARTAREAItemSubpage subpage = new CHARTAREAItemSubpage(this, p_x, p_y, p_z, p_w, p_h, p_id);
        	m_contentItems.add(subpage);
        	return subpage;
        } catch (CHARTAREAItemException e) {
        	return null;
        }
    }

    public CHARTAREAItemSubpage addSubpage(int p_x, int p_y, int p_z, int p_w, int p_h, String p_id, String p_dragicon) {
        try {
         	CHARTAREAItemSubpage subpage = new CHARTAREAItemSubpage(this, p_x, p_y, p_z, p_w, p_h, p_id, p_dragicon);
        	m_contentItems.add(subpage);
        	return subpage;
        } catch (CHARTAREAItemException e) {
        	return null;
        }
    }

    public CHARTAREAItemText addText(int p_x, int p_y, int p_z, int p_w, int p_h, String p_text) {
        try {
        	CHARTAREAItemText txt = new CHARTAREAItemText(this, p_x, p_y, p_z, p_w, p_h, p_text);
        	m_contentItems.add(txt);
        	return txt;
        } catch (CHARTAREAItemException e) {
        	return null;
        }
    }

    public CHARTAREAItemText addText(int p_x, int p_y, int p_z, int p_w, int p_h, String p_text, String p_fontName, String p_fontColor) {
        try {
        	CHARTAREAItemText txt = new CHARTAREAItemText(this, p_x, p_y, p_z, p_w, p_h, p_text, p_fontName, p_fontColor);
        	m_contentItems.add(txt);
        	return txt;
        } catch (CHARTAREAItemException e) {
        	return null;
        }
    }

    /**
     * Renews this item's index and, when a parent is set, the area's index too, so a change to any
     * item changes the area's getCi value.
     */
    void updateChangeIndex() {
        m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
        if (m_parent != null) {
        	m_parent.updateChangeIndex();
        }
    }

    /**
     * Links the spot to this item and appends it; spots render in insertion order.
     */
    public void addHotspot(CHARTAREASpot p_spot) {
    	try {
    		p_spot.setItem(this);
    		m_spots.add(p_spot);
    	} catch (CHARTAREAItemException e) {
    	}
    }

    /** returns the hotspots attached to this chartareaitem
	 */
    public List getListOfHotspots() {
    	// Returns the live list, not a copy, so changes a caller makes affect this item.
    	return m_spots;
    }
    
    /**
     * Linear search used by CHARTAREAInfo.onDropHotspot; returns null for an unknown spot id.
     */
    CHARTAREASpot findSpotForId(long p_id) {
        Iterator it = m_spots.iterator();
        while (it.hasNext()) {
            CHARTAREASpot spot = (CHARTAREASpot)it.next();
            if (spot.getId() == p_id) {
                return spot;
            }
        }
        return null;
    }

    public void setAllItemHotspotsVisible(boolean p_visible) {
    	try {
	        Iterator it = m_spots.iterator();
	
	        while (it.hasNext()) {
	            CHARTAREASpot spot = (CHARTAREASpot)it.next();
	            spot.setVisible(p_visible);
	        }
    	} catch (CHARTAREAItemException e) {
    	}
    }

    public void addConnectedItem(CHARTAREAItem p_item, CHARTAREAConnectionLine p_line) {
    	try {
        	// Because the map is keyed by id, a second line to the same item replaces the first.
        	m_connectedItems.put(new Long(p_item.getId()), p_line);
            updateChangeIndex();
    	} catch (CHARTAREAItemException e) {
    	}
    }

    public boolean hasConnection(CHARTAREAItem p_item) {
    	try {
    		return m_connectedItems.containsKey(new Long(p_item.getId()));
    	} catch (CHARTAREAItemException e) {
    		return false;
    	}
    }

    public void removeConnection(CHARTAREAItem p_item) {
    	try {
	        // Renews the change index only when a connection was actually removed.
	        if (m_connectedItems.containsKey(new Long(p_item.getId()))) {
	            m_connectedItems.remove(new Long(p_item.getId()));
	            updateChangeIndex();
	        }
    	} catch (CHARTAREAItemException e) {
    	}
    }

    public void removeAllConnections() {
        CHARTAREAConnectionLine[] connectedLines =
            new CHARTAREAConnectionLine[m_connectedItems.size()];

        // Takes a snapshot array of the lines, so the loop is not disturbed if removeLine changes
        // this map; the map is then cleared in any case.
        Object[] o = m_connectedItems.values().toArray();

        for (int ii = 0; ii < o.length; ii++) {
            CHARTAREAConnectionLine o1 = (CHARTAREAConnectionLine)o[ii];
            o1.removeLine();
        }
        m_connectedItems.clear();
        updateChangeIndex();
    }

    /**
     * Called by CHARTAREAInfo.onDrop after setX and setY; calls updateLine on each connected line.
     */
    public void reactOnMoved() {
    	try {
	        for (Iterator iter = m_connectedItems.values().iterator();
	             iter.hasNext();) {
	            CHARTAREAConnectionLine connectedLine = (CHARTAREAConnectionLine)iter.next();
	            connectedLine.updateLine();
    	    }
    	} catch (CHARTAREAItemException e) {
    	}
    }

}
