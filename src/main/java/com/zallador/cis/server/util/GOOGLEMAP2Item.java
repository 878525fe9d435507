/*
 * Abstract base for a map marker that holds a position as either an address or a "lat,lng" string,
 * plus an info text, a drag flag and an optional icon. The map state class assigns the id through
 * setId and drives onSelect, onDrag and reactOnDeactivate. Subclasses supply the three reactOn
 * hooks to respond to these events.
 */
package com.zallador.cis.server.util;

public abstract class GOOGLEMAP2Item {
    
    /**
     * -1 means no id yet; setId accepts only the first id it is given.
     */
    private int m_id = -1;
    
    private boolean m_addressMode;
    
    private String m_coordPropValue = null;
    
    private String m_infoText = "";
    
    private boolean m_dragabble = false;

    private String m_markerIcon = null;

    public GOOGLEMAP2Item(boolean dragabble) {
        // Without a given position the marker starts at "90,0" in lat/lng mode.
        this.setLatLng("90", "0");
        this.m_dragabble = dragabble;
    }
    
    public GOOGLEMAP2Item(String address, boolean dragabble) {
        this.setAddress(address);
        this.m_dragabble = dragabble;
    }

    public GOOGLEMAP2Item(String latitude, String longitude, boolean dragabble) {
        this.setLatLng(latitude, longitude);
        this.m_dragabble = dragabble;
    }

    final protected void setId(int pId) {
    	try {
	    	if (this.m_id > -1)
	    		return;
	        this.m_id = pId;
	    } catch (GOOGLEMAP2ItemNullPointerException nullPointerException) {
        }
    }

    final public int getId() {
        return this.m_id;
    }

    final public boolean getAddressMode() {
        return this.m_addressMode;
    }

    final public void setAddress(String pAddress) {
    	try {
	        this.m_addressMode = true;
	        this.m_coordPropValue = pAddress;
	    } catch (GOOGLEMAP2ItemNullPointerException nullPointerException) {
        }
    }

    final public void setLatLng(String pLatitude, String pLongitude) {
        try {
            this.m_addressMode = false;
            // Adding the char ',' to a String concatenates, giving e.g. "48.1,11.5", the form the
            // map later splits on commas.
            this.m_coordPropValue = pLatitude + ',' + pLongitude;
        } catch (GOOGLEMAP2ItemNullPointerException nullPointerException) {
        }
    }

    final public void setInfoText(String pInfoText) {
        try {
            // The regex is an escaped newline character, so each line break becomes "<br />": a
            // text with two lines turns into first<br />second.
            pInfoText = pInfoText.replaceAll("\\\n", "<br />");
            this.m_infoText = pInfoText;
        } catch (GOOGLEMAP2ItemNullPointerException nullPointerException) {
        }
    }

    public String getInfoText() {
        return this.m_infoText;
    }

    final public void clearInfoText() {
        try {
            setInfoText("");
        } catch (GOOGLEMAP2ItemNullPointerException nullPointerException) {
        }
    }

    final public void setDraggable(boolean dragabble) {
        try {
            this.m_dragabble = dragabble;
        } catch (GOOGLEMAP2ItemNullPointerException nullPointerException) {
        }
    }

    final public boolean getDraggable() {
        return this.m_dragabble;
    }

    /**
	 * Sets a custom image for this marker.
	 * 
	 * @param markerIcon URL of an image that will be placed on the map. 
	 */
    final public void setMarkerIcon(String markerIcon) {
        try {
        	this.m_markerIcon = markerIcon;
        } catch(GOOGLEMAP2ItemNullPointerException nullPointerException) {
        }
    }

    final public String getMarkerIcon() {
        return this.m_markerIcon;
    }

    final public String getCoordPropValue() {
        return this.m_coordPropValue;
    }

    final public void onSelect() {
        reactOnSelect();
    }

    public abstract void reactOnSelect();

    final public void onDrag(String[] position) {
        // The position is taken only when it has two parts; reactOnDrag runs in either case.
        if (position.length == 2) 
            this.setLatLng(position[0], position[1]);
        reactOnDrag();
    }

    public abstract void reactOnDrag();

    public abstract void reactOnDeactivate();
}
