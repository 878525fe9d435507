/*
 * Holds the server-side state of one map view: a center given either as an address or as a
 * latitude/longitude pair, a zoom level, size and map-type settings, and a table of marker items
 * keyed by ids it assigns itself. Markers come in through addMarker, which stamps the next id on
 * the item and may center the map on it. Selection is tracked as an id string, and changing it
 * first calls reactOnDeactivate on the old marker before onSelect fires on the new one. Drag
 * events pass the last selected point, a comma-separated string, to the selected marker. The clear
 * flag starts true and is set again whenever markers are removed, cleared or redrawn.
 */
package com.zallador.cis.server.util;

import java.util.Enumeration;
import java.util.Hashtable;

public class GOOGLEMAP2Info {
	public static final String SMALL_MAP = "small";

	public static final String LARGE_MAP = "large";

	public static final int NO_MAPTYPE_CONTROL = 1;

	public static final int MAPTYPE_CONTROL = 2;

	public GOOGLEMAP2Info() {
	}
	
	/**
	 * The map-type int is stored as its decimal string, so new GOOGLEMAP2Info(MAPTYPE_CONTROL,
	 * LARGE_MAP) makes getMaptype() return "2".
	 */
	public GOOGLEMAP2Info(int maptype, String mapsize) {
	    this.m_maptype = String.valueOf(maptype);
	    this.m_mapsize = mapsize;  
	}

	private String adapterPropName = "";

	private String longitude = null;

	private String latitude = null;

	private String address = null;

	private String zoomlevel = "4";

	private String m_mapsize = SMALL_MAP;

	private String m_maptype = String.valueOf(NO_MAPTYPE_CONTROL);

	private boolean m_clear = true;

	/**
	 * Marker items keyed by Integer id; the ids come from m_nextMarkerId, which starts at 1.
	 */
	private Hashtable m_markers = new Hashtable();

	private int m_nextMarkerId = 1;

	private String lastSelectedPoint = "";

	/**
	 * Id of the selected marker as a string, or null when none is selected;
	 * getLastSelectedMarkerId parses it into the key for m_markers.
	 */
	private String lastSelectedMarker = null;

	public String getAdapterPropName() {
		return adapterPropName;
	}

	public void setAdapterPropName(String adapterPropName) {
		try {
			this.adapterPropName = adapterPropName;
		} catch (GOOGLEMAP2InfoNullPointerException nullPointerException) {
		}
	}

	/**
	 * Setting an address drops any coordinates, and setLatLng does the reverse, so the two forms
	 * of the center are not both left set.
	 */
	public void setAddress(String pAddress) {
		try {
			this.address = pAddress;
			// clear the coordinates
			this.latitude = null;
			this.longitude = null;
		} catch (GOOGLEMAP2InfoNullPointerException nullPointerException) {
		}
	}

	public String getAddress() {
		return address;
	}

	public void setLatLng(String pLatitude, String pLongitude) {
		try {
			this.latitude = pLatitude;
			this.longitude = pLongitude;
			// clear the address
			this.address = null;
		} catch (GOOGLEMAP2InfoNullPointerException nullPointerException) {
		}
	}

	public String getLatLng() {
		try {
			// If no coordinates are set, string concatenation yields the text "null,null" rather
			// than a null reference.
			return this.latitude + "," + this.longitude;
		} catch (GOOGLEMAP2InfoNullPointerException nullPointerException) {
			return null;
		}
	}

	public String getLatitude() {
		return this.latitude;
	}

	public String getLongitude() {
		return this.longitude;
	}

	public void setZoomlevel(String pZoomlevel) {
		try {
			this.zoomlevel = pZoomlevel;
		} catch (GOOGLEMAP2InfoNullPointerException nullPointerException) {
		}
	}

	public String getZoomlevel() {
		return this.zoomlevel;
	}
	
	public String getMapsize() {
	    return this.m_mapsize;
	}
	
	public String getMaptype() {
        return this.m_maptype;
    }

	public void setLastSelectedPoint(String pLastSelectedPoint) {
		try {
			this.lastSelectedPoint = pLastSelectedPoint;
		} catch (GOOGLEMAP2InfoNullPointerException nullPointerException) {
		}
	}

	/**
	 * Splits the stored point on commas; the default empty string yields the one-element array
	 * [""], which addMarkerToLastSelectedPoint treats as no point.
	 */
	public String[] getLastSelectedPoint() {
		try {
			return lastSelectedPoint.split(",");
		} catch (GOOGLEMAP2InfoNullPointerException nullPointerException) {
			return null;
		}
	}

	public void setSelectedMarker(GOOGLEMAP2Item item) {
		// deactivate the old selected marker 
		if (item == null) 
		    setLastSelectedMarker(null);
		else {
		    setLastSelectedMarker(String.valueOf(item.getId()));
		    reactOnMarkerSelect();
		}
	}

	public void setLastSelectedMarker(String pLastSelectedMarker) {
        // The current marker is deactivated before the id changes, so the old item gets
        // reactOnDeactivate even when the new value is null.
        GOOGLEMAP2Item item = getLastSelectedMarker();
        if (item != null)
            item.reactOnDeactivate();
		// The literal text "null" is treated like a null reference and clears the selection.
		if ((pLastSelectedMarker != null) && (pLastSelectedMarker.equals("null"))) {
		    this.lastSelectedMarker = null;
		} else {
		    this.lastSelectedMarker = pLastSelectedMarker;
		}
	}

	public GOOGLEMAP2Item getLastSelectedMarker() {
		try {
			Integer id = getLastSelectedMarkerId();
			if (id == null) {
				return null;
			}
			return (GOOGLEMAP2Item) this.m_markers.get(id);
		} catch (GOOGLEMAP2InfoNullPointerException nullPointerException) {
			return null;
		}
	}
	
	public Integer getLastSelectedMarkerId() {
		try {
		    if ((this.lastSelectedMarker == null) || (this.lastSelectedMarker.equals(""))) {
				return null;
			}
			// Parses the stored string, e.g. "3" gives 3, which is then the key looked up in
			// m_markers.
			return new Integer(this.lastSelectedMarker);
		} catch (GOOGLEMAP2InfoNullPointerException nullPointerException) {
			return null;
		}
	}

	public void reactOnMarkerSelect() {
		GOOGLEMAP2Item marker = getLastSelectedMarker();
		if (marker != null) {
			marker.onSelect();
		}
	}

	public void reactOnMarkerDrag() {
		GOOGLEMAP2Item marker = getLastSelectedMarker();
		if (marker != null) {
			marker.onDrag(this.getLastSelectedPoint());
		}
	}

	/**
	 * Adds gGoogleMapItem to the internal list of markers of this map. By
	 * default this method centers the marker for the map.
	 * 
	 * @param pItem
	 */
	public void addMarker(GOOGLEMAP2Item pItem) {
		try {
			addMarker(pItem, true);
		} catch (GOOGLEMAP2InfoNullPointerException nullPointerException) {
		}
	}

	/**
	 * Adds gGoogleMapItem to the internal list of markers of this map.
	 * 
	 * @param pItem
	 * @param pCenter
	 */
	public void addMarker(GOOGLEMAP2Item pItem, boolean pCenter) {
		// The item takes the current counter as its id (setId ignores this if the item already has
		// one) and is stored under that key; the counter is bumped only at the end, after any
		// centering, so ids run 1, 2, 3 across calls.
		pItem.setId(this.m_nextMarkerId);
		this.m_markers.put(new Integer(this.m_nextMarkerId), pItem);
		if (pCenter) {
			centerMarker(pItem);
		}
		this.m_nextMarkerId++;
	}

	public void addMarkerToLastSelectedPoint(GOOGLEMAP2Item pItem) {
		try {
			addMarkerToLastSelectedPoint(pItem, true);
		} catch (GOOGLEMAP2InfoNullPointerException nullPointerException) {
		}
	}

	public void addMarkerToLastSelectedPoint(GOOGLEMAP2Item pItem, boolean pCenter) {
		String[] position = getLastSelectedPoint();
		// Only a point of exactly two parts, such as "48.1,11.5", places the item; any other shape
		// adds nothing.
		if (position.length == 2) {
			pItem.setLatLng(position[0], position[1]);
			addMarker(pItem, pCenter);
		}
	}

	/**
	 * removes item from the internal list of markers.
	 * 
	 * @param pItem
	 */
	public void removeMarker(GOOGLEMAP2Item pItem) {
		if (pItem == null) {
			return;
		}
		this.m_markers.remove(new Integer(pItem.getId()));
		// Marks the map for a redraw because a marker has gone.
		setClear(true);
	}

	public void removeLastSelectedMarker() {
		try {
			removeMarker(getLastSelectedMarker());
			// removeMarker reads the selection before it is reset here, so this order matters.
			setLastSelectedMarker(null);
		} catch (GOOGLEMAP2InfoNullPointerException nullPointerException) {
		}
	}

	public GOOGLEMAP2Item[] getItems() {
		try {
			Enumeration enumMarker = this.m_markers.elements();
			// The array is sized by the next id, not by the marker count, so it has trailing null
			// slots: after adding ids 1 and 2 the counter is 3 and the third slot stays null. The
			// order follows the Hashtable's enumeration, not the ids.
			GOOGLEMAP2Item[] markers = new GOOGLEMAP2Item[this.m_nextMarkerId];
			int i = 0;
			while (enumMarker.hasMoreElements()) {
				GOOGLEMAP2Item marker = (GOOGLEMAP2Item) enumMarker.nextElement();
				markers[i] = marker;
				i++;
			}
			return markers;
		} catch (GOOGLEMAP2InfoNullPointerException nullPointerException) {
			return null;
		}
	}

	public void centerMarker(GOOGLEMAP2Item item) {
		try {
			centerAndZoomMarker(item, getZoomlevel());
		} catch (GOOGLEMAP2InfoNullPointerException nullPointerException) {
		}
	}

	public void centerAndZoomMarker(GOOGLEMAP2Item pItem, String pZoomlevel) {
		try {
			if (pItem != null) {
				// Copies the item's position into the map in the item's own mode; in lat/lng mode
				// the stored "lat,lng" value is split into its two parts.
				if (pItem.getAddressMode()) {
					setAddress(pItem.getCoordPropValue());
				} else {
				    String[] latlng = pItem.getCoordPropValue().split(",");
					setLatLng(latlng[0], latlng[1]);
				}
			}
			setZoomlevel(pZoomlevel);
			// Selecting the item last deactivates any previous marker and fires the item's
			// onSelect; a null item only clears the selection.
			setSelectedMarker(pItem);
		} catch (GOOGLEMAP2InfoNullPointerException nullPointerException) {
		}
	}

	public void redrawMarkers() {
		try {
			setClear(true);
		} catch (GOOGLEMAP2InfoNullPointerException nullPointerException) {
		}
	}

	public void clear() {
		try {
			this.m_markers.clear();
			// After clear the counter restarts at 0, so the next marker added gets id 0.
			this.m_nextMarkerId = 0;
			setLastSelectedMarker(null);
			setClear(true);
		} catch (GOOGLEMAP2InfoNullPointerException nullPointerException) {
		}
	}

	public void setClear(boolean pClear) {
		try {
			this.m_clear = pClear;
		} catch (GOOGLEMAP2InfoNullPointerException nullPointerException) {
		}
	}

	public boolean getClear() {
		return this.m_clear;
	}
}
