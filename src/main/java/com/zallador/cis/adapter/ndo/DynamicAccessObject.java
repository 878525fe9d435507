package com.zallador.cis.adapter.ndo;

import com.zallador.cis.server.IDynamicAccess;
import com.zallador.cis.server.ServerLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Value object providing dynamic access to a set of properties.
 *
 */
public class DynamicAccessObject implements IDynamicAccess
{
    /** 
     * the "keys" are the property names in the original xci-order
     */

    protected Map m_props = new LinkedHashMap();


    /**
     * No dynamic access properties are provided.
     */
    public String[] findDynamicAccessProperties()
    {
        ServerLog.append("D", "DynamicAccessObject.findDynamicAccessProperties:");
        // Always returns an empty array, so no property names are listed through this interface.
        return new String[0];
    }

    /**
     * No property classes are provided.
     */
    public Class getClassForProperty(String propertyName)
    {
        return null;
    }

    /**
     * Stores the given value under the given property name.
     */
    public void setPropertyValue(String propertyName, Object value)
    {
        // A null value is logged as "null" and stored.
        ServerLog.append("D", "DynamicAccessObject.setPropertyValue:"+propertyName+" "+value);
        m_props.put(propertyName, value);
    }

    /**
     * evaluation handler wants to know whether there is a property in xci or not
     */
    public boolean hasProperty(String propName)
    {
        // Reports keys only, so a key set to a value still counts as present.
        return m_props.containsKey(propName);
    }

    /**
     * Returns the value stored under the given property name.
     */
    public Object getPropertyValue(String propertyName)
    {
        ServerLog.append("D", "DynamicAccessObject.getPropertyValue:"+propertyName);
        return m_props.get(propertyName);
    }

    /**
     * Currently not used.
     */
    public void invokeMethod(String methodName)
    {
        // currently not supported
    }

    /**
     * Returns the xci node related attributes.
     * 
     * @return all xci attributes related to the current node
     */
    public Map getPoperties()
    {
        // Returns the live map rather than a copy; XCIService keeps and changes this same map.
        return m_props;
    }

}
