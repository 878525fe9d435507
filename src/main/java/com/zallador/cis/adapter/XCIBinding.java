/*
 * Takes the "xciBinding" binding info out of an NDOAdapterBinding and keeps its property map. When
 * focusmgtprop is present, it parses the tab-page open paths and status props into parallel
 * structures and removes those three keys from the map. The getters read String values by key and
 * return null when a key is absent. popBlobprops removes its key after reading.
 */
package com.zallador.cis.adapter;

import com.zallador.cis.adapter.ndo.BindingInfo;
import com.zallador.cis.file.CSVManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class XCIBinding {

    private static final String XCIBINDING_KEY = "xciBinding";
    private static final String STATUSPROPS_KEY = "statusprops";
    private static final String TABPAGEOPENPATH_KEY = "tabpageopenpath";
    private static final String TABPAGESTATUSPROPS_KEY = "tabpagestatusprops";
    private static final String DIM2GRIDS_KEY = "dim2grids";
    private static final String DISPLAYPROPS_KEY = "displayprops";
    private static final String BLOBPROPS_KEY = "blobprops";
    private static final String FOCUSMGTPROP_KEY = "focusmgtprop";

    /**
     * One tab page's open path as parallel arrays: openprops[i] pairs with values[i].
     */
    static class TabpageOpenEntry {
        String[] openprops = new String[0];
        int[] values = new int[0];
    }

    /**
     * Raw properties; values are read through a String cast, so they are expected to be Strings.
     */
    private Map m_props;
    /**
     * Empty arrays by default, so the find methods return empty arrays rather than null when
     * nothing was parsed.
     */
    private String[] m_tabpagestatusprops = new String[0];
    private TabpageOpenEntry[] m_tabpageopenentries = new TabpageOpenEntry[0];
    private String m_focusmgtprop = null;

    //focusmgtprop eliminates tabpageopenpath and tabpagestatusprops
    XCIBinding(NDOAdapterBinding nadp) {
        // Removing the info from the binding means a second XCIBinding built on the same binding
        // gets an empty map; a null binding also gives an empty map.
        if (null != nadp && nadp.containsBindingInfo(XCIBINDING_KEY)) {
            BindingInfo binginfo = nadp.getBindingInfo(XCIBINDING_KEY);
            nadp.removeBindingInfo(XCIBINDING_KEY);
            m_props = binginfo.getPoperties();
        }
        else {
            m_props = new HashMap();
        }

        if (m_props.containsKey(FOCUSMGTPROP_KEY)) {
            m_focusmgtprop = (String) m_props.get(FOCUSMGTPROP_KEY);
            // "" is normalised to null, so getFocusmgtProp gives null for both an empty and an
            // absent value.
            if (m_focusmgtprop != null && m_focusmgtprop.length() == 0) {
                m_focusmgtprop = null;
            }
            // Tab page entries are parsed only when focusmgtprop is present, and this must run
            // before the two keys below are removed, since it reads them from the map.
            loadTabpageOpenEntries();
            if (m_props.containsKey(TABPAGEOPENPATH_KEY))
                m_props.remove(TABPAGEOPENPATH_KEY);
            if (m_props.containsKey(TABPAGESTATUSPROPS_KEY))
                m_props.remove(TABPAGESTATUSPROPS_KEY);
            m_props.remove(FOCUSMGTPROP_KEY);
        }
    }

    TabpageOpenEntry[] findTabpageOpenentries() {
        return m_tabpageopenentries;
    }

    String[] findTabpageStatusprops() {
        return m_tabpagestatusprops;
    }

    /**
     * Reads, then removes, so a second call returns null.
     */
    String popBlobprops() {
    		String blobprops = get(BLOBPROPS_KEY);
            if (m_props.containsKey(BLOBPROPS_KEY))
                m_props.remove(BLOBPROPS_KEY);
            return blobprops;
    }

    String getFocusmgtProp() {
        return m_focusmgtprop;
    }

    /**
     * Returns null when the key is absent.
     */
    public  String getStatusprops() {
		try {
			return get(STATUSPROPS_KEY);
		} catch (XCIBindingParseException internErr) {
		}
		return null;
    }

    public  String getDim2Grids() {
		try {
			return get(DIM2GRIDS_KEY);
		} catch (XCIBindingParseException internErr) {
		}
		return null;
    }

    public  String getDisplayprops() {
		try {
			return get(DISPLAYPROPS_KEY);
		} catch (XCIBindingParseException internErr) {
		}
		return null;
    }


    private void loadTabpageOpenEntries() {
        Object objOpenPath = m_props.get(TABPAGEOPENPATH_KEY);
        Object objStatus = m_props.get(TABPAGESTATUSPROPS_KEY);
        if (null == objOpenPath || null == objStatus)
            return;
        // Both keys must be present. The status props are stored even when the checks below fail,
        // so findTabpageStatusprops can return values while the entries stay empty.
        String[] openPaths = CSVManager.decodeString(objOpenPath.toString());
        m_tabpagestatusprops = CSVManager.decodeString(objStatus.toString());
        // Empty lists or a length mismatch leave the entries as an empty array.
        if (openPaths.length == 0
            || m_tabpagestatusprops.length == 0
            || openPaths.length != m_tabpagestatusprops.length)
            return;
        String[] statusColumns = null;
        this.m_tabpageopenentries = new TabpageOpenEntry[m_tabpagestatusprops.length];
        for (int j = 0; j < openPaths.length; j++) {
            this.m_tabpageopenentries[j] = new TabpageOpenEntry();
            // each open path is a "+"-separated list of property/value pairs
            statusColumns = openPaths[j].split("\\+");
            this.m_tabpageopenentries[j].openprops = new String[statusColumns.length / 2];
            this.m_tabpageopenentries[j].values = new int[statusColumns.length / 2];
            // Stops before a lone trailing element, so "a+1+b" yields one pair and drops "b".
            for (int k = 0; k < statusColumns.length - 1; k += 2) {
                this.m_tabpageopenentries[j].openprops[k / 2] = statusColumns[k];
                // A non-numeric value throws NumberFormatException, which propagates out of this
                // method and the constructor.
                this.m_tabpageopenentries[j].values[k / 2] = Integer.parseInt(statusColumns[k + 1]);
            }
        }
        return;
    }

	public String getMsgtype() {
			try {
				return get("msgtype");
			} catch (XCIBindingParseException internErr) {
			}
			return null;
	}
	
	public String getMsgshort() {
			try {
				return get("msgshort");
			} catch (XCIBindingParseException internErr) {
			}
			return null;
	}
	
	public String getMsglong() {
			try {
				return get("msglong");
			} catch (XCIBindingParseException internErr) {
			}
			return null;
	}
	
	boolean getMsgstraighttext() {
	    // True unless the value equals "FALSE" ignoring case; an absent key gives true.
	    return !"FALSE".equalsIgnoreCase(get("msgstraighttext"));
	}

    private String get(String key) {
        try {
            return (String) m_props.get(key);
        } catch (XCIBindingParseException internErr) {
        }
        return null;
    }
    private void set(String key, String value) {
        try {
            m_props.put(key, value);
        } catch (XCIBindingParseException internErr) {
        }
    }
    //unmodifiable view of the properties
	Map getAll() {
		try {
			// The view is live, so later removals such as popBlobprops show through it.
			return Collections.unmodifiableMap(m_props);
		} catch (XCIBindingParseException internErr) {
		}
		return null;
	}

}
