/*
 * Turns a list of access-path and value pairs into binding settings for an adapter. init splits
 * each path into a node path and a trailing property name, then stores the value either in a
 * BindingInfo keyed by node path or, for the NDO_ONLY property, in an NDOOnlyInfo keyed by NDO
 * name. After all pairs are stored it builds an XCIBinding from this object, so that binding sees
 * the filled maps. Lookups of NDO-only entries map a null or empty name to "AROOT", matching
 * init's default. A shared instance with a null adapter is created when the class loads.
 */
package com.zallador.cis.adapter;

import com.zallador.cis.adapter.ndo.BindingInfo;
import com.zallador.cis.adapter.ndo.NDOOnlyInfo;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.util.PropertyValue;

import java.util.HashMap;
import java.util.Map;

public class NDOAdapterBinding  {
	/**
	 * Shared instance with a null adapter; the field is public and not final.
	 */
	public static NDOAdapterBinding NOADAPTER_BINDING ;

	private INDOAdapter m_adapter;
    private Map m_bindingInfos = new HashMap();
    private Map m_ndoOnlyInfos = new HashMap();
    private XCIBinding m_xciBinding;

    static
    {
    	try {
            NOADAPTER_BINDING = new NDOAdapterBinding(null);    		
    	}
    	catch (BindingException e) 
    	{
		}
    }

    public NDOAdapterBinding(INDOAdapter adapter) {
        super();
        this.m_adapter = adapter;
    }

    /**
     * Worked example: "+grp+fld.visible" loses its leading plus, becomes "grp.fld.visible", then
     * splits at the last dot into node path "grp.fld" and property "visible", which is set on that
     * node's BindingInfo.
     */
    public void init(PropertyValue[] infos) {
        for (int i = 0; i < infos.length; i++) {
            ServerLog.append("D", "NDOAdapterBinding.init:"+infos[i].m_accessPath+"="+infos[i].m_value);
            String accessPath = infos[i].m_accessPath;
            if (accessPath.startsWith("+")) {
                accessPath = accessPath.substring(1).replaceAll("\\+", ".");
            }
            String prop = null;
            // A dot must come after index 0 to count as a separator; with none, prop stays null
            // and a BindingInfo is created for the whole path with no property set.
            int offset = accessPath.lastIndexOf(".");
            if (offset > 0) {
                prop = accessPath.substring(offset + 1);
                accessPath = accessPath.substring(0, offset);
            }
            // NDO_ONLY example: "myNdo.sub.path" gives NDO name "myNdo" and path "sub.path"; a
            // path with no dot, such as "field", goes under "AROOT".
            if ("NDO_ONLY".equals(prop)) {
                String path, ndoName;
                int point = accessPath.indexOf(".");
                if (point < 0) {
                    path = accessPath;
                    ndoName = "AROOT";
                } else {
                    path = accessPath.substring(point + 1);
                    ndoName = accessPath.substring(0, point);
                }
                if (!conntainsNDOOnlyInfo(ndoName)) {
                    putNDOOnlyInfo(ndoName, new NDOOnlyInfo());
                }
                NDOOnlyInfo ndoOnlyInfo = getNDOOnlyInfo(ndoName);
                if (path != null) {
                    ndoOnlyInfo.setPropertyValue(path, infos[i].m_value);
                }
            } else {
                // Repeated node paths share one BindingInfo, so later pairs add to or overwrite
                // its properties.
                if (!containsBindingInfo(accessPath)) {
                    putBindingInfo(accessPath, new BindingInfo());
                }
                BindingInfo binding = getBindingInfo(accessPath);
                if (prop != null) {
                    binding.setPropertyValue(prop, infos[i].m_value);
                }
            }
        }
        // Built only after every pair is stored, and replaced on each call to init.
        m_xciBinding = new XCIBinding(this);
    }

    /**
     * @return Returns the xciBinding.
     */
    public XCIBinding getXCIBinding() {
        return m_xciBinding;
    }

    /**
     * @return Returns the bindingInfos.
     */
    public Map getBindingInfos() {
        // Returns the internal map itself, so changes made by callers change this binding.
        return m_bindingInfos;
    }

    /**
     * @return Returns the ndoOnlyInfos.
     */
    public Map getNDOOnlyInfos() {
        return m_ndoOnlyInfos;
    }

    public void putBindingInfo(String accessPath, BindingInfo bindingInfo) {
        try {
            m_bindingInfos.put(accessPath, bindingInfo);
        } catch (BindingException e) {
            return;
        }
    }

    private void putNDOOnlyInfo(String path, NDOOnlyInfo ndoOnlyInfo) {
        try {
            m_ndoOnlyInfos.put(path, ndoOnlyInfo);
        } catch (BindingException e) {
            return;
        }
    }

    public boolean containsBindingInfo(String nodePath) {
        try {
            return m_bindingInfos.containsKey(nodePath);
        } catch (BindingException e) {
            return false;
        }
    }

    /**
     * A null or empty name is looked up as "AROOT".
     */
    public boolean conntainsNDOOnlyInfo(String nodePath) {
        try {
            if ((nodePath == null) || (nodePath.length() == 0)) {
                nodePath = "AROOT";
            }
            return m_ndoOnlyInfos.containsKey(nodePath);
        } catch (BindingException e) {
            return false;
        }
    }

    /**
     * Removes the entry only when the key is present.
     */
    public void removeBindingInfo(String nodepath) {
        if (containsBindingInfo(nodepath)) {
            m_bindingInfos.remove(nodepath);
        }
    }

    public BindingInfo getBindingInfo(String nodepath) {
        try {
            return (BindingInfo) m_bindingInfos.get(nodepath);
        } catch (BindingException e) {
            return null;
        }
    }

    /**
     * A null or empty name reads the "AROOT" entry, the same default init uses for paths without a
     * dot.
     */
    public NDOOnlyInfo getNDOOnlyInfo(String nodepath) {
        try {
            if ((nodepath == null) || (nodepath.length() == 0)) {
                nodepath = "AROOT";
            }
            return (NDOOnlyInfo) m_ndoOnlyInfos.get(nodepath);
        } catch (BindingException e) {
            return null;
        }
    }

    /**
     * The old maps are cleared before being replaced, so maps handed out earlier by the getters
     * are empty afterwards and never see later entries.
     */
    public void discard() {
        try {
            m_ndoOnlyInfos.clear();
            m_bindingInfos.clear();
            m_ndoOnlyInfos = new HashMap();
            m_bindingInfos = new HashMap();
        } catch (BindingException e) {
            return;
        }
    }

    /**
     * Null for NOADAPTER_BINDING.
     */
    public INDOAdapter getAdapter() {
        return m_adapter;
    }

}
