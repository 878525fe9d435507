/*
 * Holds the server-side state of a chart area: an ordered list of items, plus the latest drop,
 * selection, hotspot, mouse, key and client-size values that the setters record. The on* event
 * methods read those recorded values and pass the event to the matching item, spot or overridable
 * react* hook, so the setters for an event must run before its handler. getToHTML joins each
 * item's markup in list order, and list position also serves as an item's default z-index. Every
 * change to the item list renews the change index returned by getCi. Item changes that call the
 * item's updateChangeIndex also renew it while this area is the item's parent.
 */
package com.zallador.cis.server.util;

import com.zallador.cis.server.ServerLog;
import com.zallador.cis.util.UniqueIdMgmt;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class CHARTAREAInfo {

    /**
     * Items in display order; index 0 is emitted first by getToHTML and gets the lowest default
     * z-index from getIndexOfItem.
     */
    private ArrayList m_items;
    private long m_changeIndex; // session unique id; renewed on each update

	// info about recent drop event
    private int m_xpos;
    private int m_ypos;
    /**
     * Raw drop target string; onDrop and onDropHotspot parse it by its five-character prefix.
     */
    private String m_dropInfo;

   	// info about last selection event
    private long    m_selElementId;

   	// info about last hotspot selection event
    private String m_selHotspot;

	// mouse coordinates for area
    private int m_mouseDownX;
    private int m_mouseDownY;
    private int m_mousePosX;
    private int m_mousePosY;
    // mouse coordinates within item
    private int m_itemMousePosX;
    private int m_itemMousePosY;

    // style attributes for connectionlines
    private String m_defaultConnectionLineColor;
    /**
     * Line-end style codes, both 0 by default; this class only stores and returns them.
     */
    private int m_defaultConnectionLineFromStyle;
    private int m_defaultConnectionLineToStyle;

	// key info
    private boolean m_shiftKey;
    private boolean m_ctrlKey;

	// client size
	private int m_clientHeight;
	private int m_clientWidth;
	
    public CHARTAREAInfo() {
        m_items = new ArrayList();
        // Starts with a fresh session-unique id, so even an untouched area has a change index.
        m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
        m_defaultConnectionLineColor = "#E0E0E0";
        m_defaultConnectionLineFromStyle = 0;
        m_defaultConnectionLineToStyle = 0;
        // -1 marks the client size as not yet reported; findClientHeight and findClientWidth
        // return -1 until the matching setter runs.
        m_clientHeight = -1;
        m_clientWidth = -1;
    }

    /**
     * Appends each item's getHTML in list order, so later items come later in the output; an empty
     * list yields an empty string.
     */
    public String getToHTML() {
        try {
            StringBuffer out = new StringBuffer();
            Iterator it = m_items.iterator();

            while(it.hasNext()) {
                CHARTAREAItem item = (CHARTAREAItem)it.next();
                out.append(item.getHTML());
            }
            return out.toString();
        } catch (CHARTAREAInfoException e) {
            return null;
        }
    }

    /**
     * Recorded for the next onDrop or onDropHotspot call, which read it instead of taking
     * parameters.
     */
    public void setDropInfo(String p_dropInfo) {
        try {
        	m_dropInfo = p_dropInfo;
        } catch (CHARTAREAInfoException e) {
        }
    }

    public void setXpos(int p_xpos) {
        try {
        	m_xpos = p_xpos;
        } catch (CHARTAREAInfoException e) {
        }
    }

    public void setYpos(int p_ypos) {
        try {
        	m_ypos = p_ypos;
        } catch (CHARTAREAInfoException e) {
        }
    }

    /**
     * Read by onElementSelected and onContextMenuRequestItem; onDrop also overwrites it with the
     * dropped item's id.
     */
    public void setSelElementId(long p_selElementId) {
        try {
        	m_selElementId = p_selElementId;
        } catch (CHARTAREAInfoException e) {
        }
    }

    public void setSelHotspot(String p_selHotspot) {
        try {
        	m_selHotspot = p_selHotspot;
        } catch (CHARTAREAInfoException e) {
        }
    }

    public int getMouseDownX() {
    	return m_mouseDownX;
    }

    public void setMouseDownX(int p_mouseDownX) {
        try {
        	m_mouseDownX = p_mouseDownX;
        } catch (CHARTAREAInfoException e) {
        }
    }

    public int getMouseDownY() {
    	return m_mouseDownY;
    }

    public void setMouseDownY(int p_mouseDownY) {
        try {
        	m_mouseDownY = p_mouseDownY;
        } catch (CHARTAREAInfoException e) {
        }
    }

    public int getMousePosX() {
    	return m_mousePosX;
    }

    public void setMousePosX(int p_mousePosX) {
        try {
        	m_mousePosX = p_mousePosX;
        } catch (CHARTAREAInfoException e) {
        }
    }

    public int getMousePosY() {
    	return m_mousePosY;
    }

    public void setMousePosY(int p_mousePosY) {
        try {
        	m_mousePosY = p_mousePosY;
        } catch (CHARTAREAInfoException e) {
        }
    }

    public int getItemMousePosX() {
    	return m_itemMousePosX;
    }

    public void setItemMousePosX(int p_itemMousePosX) {
        try {
        	m_itemMousePosX = p_itemMousePosX;
        } catch (CHARTAREAInfoException e) {
        }
    }

    public int getItemMousePosY() {
    	return m_itemMousePosY;
    }

    public void setItemMousePosY(int p_itemMousePosY) {
        try {
        	m_itemMousePosY = p_itemMousePosY;
        } catch (CHARTAREAInfoException e) {
        }
    }

    public boolean getCtrlKey() {
    	return m_ctrlKey;
    }

    public void setCtrlKey(boolean p_ctrlKey) {
        try {
        	m_ctrlKey = p_ctrlKey;
        } catch (CHARTAREAInfoException e) {
        }
    }

    public boolean getShiftKey() {
    	return m_shiftKey;
    }
    
    public int findClientHeight() {
    	return m_clientHeight;
    }
    
    public void setClientHeight(int p_clientHeight) {
        try {
        	m_clientHeight = p_clientHeight;
        } catch (CHARTAREAInfoException e) {
        }
    }

    public int findClientWidth() {
    	return m_clientWidth;
    }
    
    public void setClientWidth(int p_clientWidth) {
        try {
        	m_clientWidth = p_clientWidth;
        } catch (CHARTAREAInfoException e) {
        }
    }
    
    public void setShiftKey(boolean p_shiftKey) {
        try {
        	m_shiftKey = p_shiftKey;
        } catch (CHARTAREAInfoException e) {
        }
    }

    public String getDefaultConnectionLineColor() {
    	return m_defaultConnectionLineColor;
    }

    public void setDefaultConnectionLineColor(String p_color) {
        try {
        	m_defaultConnectionLineColor = p_color;
        } catch (CHARTAREAInfoException e) {
        }
    }

    public int getDefaultConnectionLineFromStyle() {
    	return m_defaultConnectionLineFromStyle;
    }

    public void setDefaultConnectionLineFromStyle(int p_lineStyle) {
        try {
        	m_defaultConnectionLineFromStyle = p_lineStyle;
        } catch (CHARTAREAInfoException e) {
        }
    }

    public int getDefaultConnectionLineToStyle() {
    	return m_defaultConnectionLineToStyle;
    }

    public void setDefaultConnectionLineToStyle(int p_lineStyle) {
        try {
        	m_defaultConnectionLineToStyle = p_lineStyle;
        } catch (CHARTAREAInfoException e) {
        }
    }

    /**
     * Uses the values set beforehand by setDropInfo, setXpos and setYpos. Drop info starting with
     * ||:NE names an item by id: for ||:NE42 the text after the prefix is 42, and item 42 is moved
     * to the drop position and told through reactOnMoved, so its connection lines are updated. Any
     * other drop goes to the subclass hook reactOnDrop. Any throwable, such as a non-numeric id or
     * an id with no matching item, is logged and not passed on.
     */
    public void onDrop() {
        try {
            if (m_dropInfo.startsWith("||:NE")) {
                // dropped a CHARTAREAItem
                String idpart = m_dropInfo.substring(5);
                // Storing the dropped id as the selection means a following onElementSelected or
                // item context menu acts on the dragged item.
                m_selElementId = (new Long(idpart)).longValue();
		        CHARTAREAItem item = findItemForId(m_selElementId);
		        item.setX(m_xpos);
		        item.setY(m_ypos);
		        item.reactOnMoved();
            } else {
	            reactOnDrop(m_dropInfo, m_xpos, m_ypos);
            }
        } catch (Throwable t) {
        	ServerLog.appendException(t);
        }
    }

    // Drop event from a hotspot icon to a hotspot icon
    public void onDropHotspot() {

        // Needs setSelHotspot (source) and setDropInfo (target) first, and both must carry the
        // ||:SP prefix or nothing happens. For example, source ||:SP3/42 and target ||:SP5/17
        // resolve spot 3 on item 42 and spot 5 on item 17, and the source spot then reacts to the
        // target spot.
        String src = m_selHotspot;
        String dest = m_dropInfo;

        if (!src.startsWith("||:SP")) return;
        if (!dest.startsWith("||:SP")) return;

        src = src.substring(5); // remove ||:SP
        dest = dest.substring(5); // remove ||:SP
        // format: <spotId>/<itemId>
        int posSrcSep = src.indexOf("/");
        int posDestSep = dest.indexOf("/");

        long srcSpotId = (new Long(src.substring(0, posSrcSep))).longValue();
        long srcNeId = (new Long(src.substring(posSrcSep + 1))).longValue();
        long destSpotId = (new Long(dest.substring(0, posDestSep))).longValue();
        long destNeId = (new Long(dest.substring(posDestSep + 1))).longValue();

        CHARTAREAItem srcNe = findItemForId(srcNeId);
        CHARTAREAItem destNe = findItemForId(destNeId);
        CHARTAREASpot srcSpot = srcNe.findSpotForId(srcSpotId);
        CHARTAREASpot destSpot = destNe.findSpotForId(destSpotId);

        srcSpot.reactOnDropByHotpspot(destSpot);
    }

    /**
     * Uses the id from setSelElementId and the key state from setShiftKey and setCtrlKey; an
     * unknown id is ignored.
     */
    public void onElementSelected() {
        CHARTAREAItem item = findItemForId(m_selElementId);
        if (item != null) {
            item.reactOnSelection(m_shiftKey, m_ctrlKey);
        }
    }

    // Context menu requested on empty area
    public void onContextMenuRequestArea() {
        // Forwards to the overridable hook, which does nothing unless a subclass overrides it.
        reactOnContextMenuRequest();
    }

    // Context menu requested on specific chartarea item
    public void onContextMenuRequestItem() {
        CHARTAREAItem item = findItemForId(m_selElementId);
        if (item != null) {
            item.reactOnContextMenuRequest();
        }
    }

    /**
     * Subclasses override this and reactOnContextMenuRequestConnectionLine to show menus; both do
     * nothing here.
     */
    public void reactOnContextMenuRequest() {
        // default: no contextmenu
    }

    public void reactOnContextMenuRequestConnectionLine(CHARTAREAConnectionLine p_line) {
        // default: no contextmenu
    }
    
    /**
     * Called by onDrop for every drop whose info is not an item move, with the raw drop string and
     * drop coordinates.
     */
    public abstract void reactOnDrop(String p_dropInfo, int p_xpos, int p_ypos);

    /**
     * Returns the item's list position, or -1 when the item is not in this area;
     * CHARTAREAItem.getZ uses it as the default z-index.
     */
    public int getIndexOfItem(CHARTAREAItem p_item) {
    	try {
    		return m_items.indexOf(p_item);
    	} catch (CHARTAREAInfoException e) {
    		return 0; 
    	}
    }
    
    /**
     * Returns a new array with the items in list order, so callers can iterate over it while the
     * list changes.
     */
    public CHARTAREAItem[] chartareaItems() {
    	try {
    		CHARTAREAItem[] it = new CHARTAREAItem[m_items.size()];
    		m_items.toArray(it);
    		return it;
    	} catch (CHARTAREAInfoException e) {
    		return null;
    	}
    }

    public final long getCi() {
    	return m_changeIndex;
    }
    
    /**
     * Inserting at index 0 puts the item first in the markup and gives it default z-index 0, below
     * all others.
     */
    public void addChartAreaItemFirst(CHARTAREAItem p_item) {
        try {
            m_items.add(0, p_item);
            p_item.setParent(this);
            updateChangeIndex();
        } catch (CHARTAREAInfoException e) {
        }
    }

    /**
     * Positions past the end append: with three items, p_pos 5 adds at index 3. p_pos must not be
     * negative, because ArrayList.add throws for a negative index.
     */
    public void addChartAreaItem(CHARTAREAItem p_item, int p_pos) {
    	try {
    		if (p_pos < m_items.size()) {
            	m_items.add(p_pos, p_item);
    		} else {
    			m_items.add(p_item);
    		}
            p_item.setParent(this);
            updateChangeIndex();
        } catch (CHARTAREAInfoException e) {
        }
    }

    public void addChartAreaItem(CHARTAREAItem p_item, CHARTAREAItem p_before, boolean p_bBefore) {
        // add chart area item p_item at indexOf(chartareaitem p_before) or indexOf(chartareaitem p_before)+1
		// if item p_before is not found in chartarea list, function will return without doing anything
		int posItem = m_items.indexOf(p_before);
		if (posItem < 0) return;
		// With p_before at index 2, inserting before puts p_item at 2 and shifts p_before to 3;
		// inserting after puts p_item at 3.
		if (p_bBefore) {
			m_items.add(posItem, p_item);
		} else {
			m_items.add(posItem + 1, p_item);
		}
        p_item.setParent(this);
        updateChangeIndex();
    }
    
    public void addChartAreaItem(CHARTAREAItem p_item) {
    	try {
        	m_items.add(p_item);
            p_item.setParent(this);
        	updateChangeIndex();
        } catch (CHARTAREAInfoException e) {
        }
    }

    /**
     * Removing an item that is not in the list still renews the change index; the item's parent
     * reference stays as it was.
     */
    public void removeChartAreaItem(CHARTAREAItem p_item) {
    	try {
    		m_items.remove(p_item);
            updateChangeIndex();
    	} catch (CHARTAREAInfoException e) {
    	}
    }

    /**
     * Linear search by item id that returns the first match or null; onElementSelected and
     * onContextMenuRequestItem check for null.
     */
    private CHARTAREAItem findItemForId(long p_id) {
        Iterator it = m_items.iterator();
        while (it.hasNext()) {
            CHARTAREAItem item = (CHARTAREAItem)it.next();
            if (item.getId() == p_id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Package-visible so that CHARTAREAItem.updateChangeIndex can pass an item change up to its
     * area.
     */
    void updateChangeIndex() {
    	try {
    		m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
    	} catch (CHARTAREAInfoException e) {
    	}
    }
    
    // display/hide hotspots of all items
    public void setAllHotspotsVisible(boolean p_visible) {
        // Delegates to each item, which sets the visibility of each of its spots.
        Iterator it = m_items.iterator();

        while(it.hasNext()) {
            CHARTAREAItem item = (CHARTAREAItem)it.next();
            item.setAllItemHotspotsVisible(p_visible);
        }
    }

}
