package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.server.IDynamicAccess;

import commonj.sdo.DataObject;

import java.util.List;

/**
 * Information container for method generation in a NDOGrid or NDOTreeTable.
 */
class NDOGridInfo
{
    private String m_name;

    /**
     * @param name
     *            the name of the NDOGridInfo
     */
    NDOGridInfo(String name)
    {
        // The name is used as a path below the SDO root and as the method-data owner name.
        m_name = name;
    }

    /**
     * @param list
     *            the graph
     * @return the GridInfo definition in the given NDOList.
     * @see com.zallador.cis.adapter.ndo.NDOList#getGraph()
     */
    DataObject getGridInfo(NDOList list)
    {
        try
        {
            // Yields null when the name resolves to nothing under the root.
            return list.getGraph().getSDORoot().getDataObject(m_name);
        }
        catch (NDOGridInfoParseException e)
        {
            return null;
        }
    }

    /**
     * Sets the two given values in NDOMetod.
     * 
     * @param method
     *            the NDOMethod to be filled
     * @param rowCount
     *            non-negative integer
     * @param topIndex
     *            non-negative integer
     * @param list
     *            the graph
     */
    void setMethodData(NDOMethod method, int rowCount, int topIndex, NDOList list)
    {
        // A negative value in either argument adds neither entry, so the two values are always set
        // together.
        if (rowCount >= 0 && topIndex >= 0)
        {
            method.addMethodData(new NDOMethodData(m_name, "rowcount", ""
                + rowCount));
            method.addMethodData(new NDOMethodData(m_name, "topindex", ""
                + topIndex));
        }
    }

    /**
     * If it is a ssspage, register the IDynamicAccess obj to the Adapter as
     * process-as-default listener and clear the ctrl-select and shift-select
     * methods; otherwise suppress the process-as-default.
     * 
     * @param dynAccessObj
     *            the IDynamicAccess implementation
     * @param list
     *            the graph
     */
    void registerListenerForSSSMethod(IDynamicAccess dynAccessObj, NDOList list)
    {
        if (isSSS(getGridInfo(list)))
        {
            // Only the SSS branch needs the adapter; a non-AbstractNDOAdapter adapter would throw
            // here.
            AbstractNDOAdapter adapter = (AbstractNDOAdapter) list.getGraph()
                .getAdapter();

            // set the process-as-default listener to the caller and clear the
            // ctrl-select and shift-select methods.

            adapter.registerProcessAsDefaultListener(dynAccessObj);

            // Clearing both multi-select slots leaves only single selection as process-as-default
            // for SSS grids.
            adapter.putProcessAsDefaultMethod(NDOGridUtil.NDOMETHODPOS_CTRLSELECT,
                null);
            adapter.putProcessAsDefaultMethod(
                NDOGridUtil.NDOMETHODPOS_SHIFTSELECT, null);
        }
        else
        {
            NDOGridUtil.suppressProcessAsDefault(list);
        }
    }

    /**
     * Remove all the sort properties from the last define sort
     * 
     * @param gridInfo
     */
    void clearSortInfo(DataObject gridInfo)
    {
        if (gridInfo == null)
        {
            return;
        }
        // A no-op for null info; the list is live, so clearing it empties the SDO property itself.
        List sortprops = gridInfo.getList("sortprops");
        sortprops.clear();
    }

    /**
     * Adds the properties propname and ascending as a SortInfo item to given
     * SortInfo instance.
     * 
     * @param gridInfo
     *            the SortInfo instance
     * @param propname
     *            the used property for sorting
     * @param ascending
     *            the direction of sorting
     */
    void addSortInfo(DataObject gridInfo, String propname, boolean ascending)
    {
        if (gridInfo == null)
        {
            return;
        }
        // Each call appends a new entry; repeated calls for the same property add duplicates.
        DataObject sortinfo = gridInfo
            .createDataObject("sortprops");
        sortinfo.set("propname", propname);
        sortinfo.setBoolean("ascending", ascending);
    }

    /**
     * Is this page a ssspage
     * 
     * @param list
     *            the graph
     * @return true if it's SSPage
     */
    boolean isSSS(NDOList list)
    {
        try
        {
            return isSSS(getGridInfo(list));
        }
        catch (NDOGridInfoParseException e)
        {
            return false;
        }
    }

    /**
     * Returns if the size in gridInfo definition is greater than 0. This
     * indicates that the page is a ssspage.
     * 
     * @return true if it's a ssspage
     */
    boolean isSSS(DataObject gridInfo)
    {
        // An unset size, or a size of zero or below, means not SSS.
        return gridInfo != null && gridInfo.isSet("size")
            && gridInfo.getInt("size") > 0;
    }

    /**
     * Sets the topindex and the rowcount value in the NDOGridInfo
     * 
     * @param list
     *            the model which contains the NDOGridInfo
     * @param topIndex
     *            integer
     * @param rowCount
     *            integer
     * @return the NDOGridInfo definition.
     */
    DataObject setSSSPropertyValues(NDOList list, int topIndex, int rowCount)
    {
        DataObject gridInfo = getGridInfo(list);
        if (gridInfo != null)
        {
            gridInfo.setInt("topindex", topIndex);
            gridInfo.setInt("rowcount", rowCount);
        }
        return gridInfo;
    }

    /**
     * set another special property value for SSSPage
     * 
     */
    void setSSSPropertyValue(NDOList list, String propname, String propvalue)
    {
        DataObject gridInfo = getGridInfo(list);
        if (gridInfo != null)
        {
            gridInfo.set(propname, propvalue);
        }
    }

    /**
     * Registers the NDOMethod method or reset the process as default entry in
     * Adapter if it is not a SSSPage.
     * 
     * @param pos
     *            the position where the NDOMethod should be registered
     * @param method
     *            the NDOMethod to be registered
     * @param list
     *            the graph
     */
    void registerNDOMethodForSSS(int pos, NDOMethod method, NDOList list)
    {
        if (isSSS(getGridInfo(list)))
        {
            NDOGridUtil.registerNDOMethod(pos, method, list);
        }
        else
        {
            NDOGridUtil.suppressProcessAsDefault(list);
            // A null method is allowed; only process-as-default is suppressed then.
            if (method != null)
            {
                method.clearMethodData();
            }
        }
    }
}
