package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.util.StringMgmt;

import java.util.List;
import java.util.Vector;

/**
 * Helper class for NDOGrid and its helper class NDOGridInfo.
 */
class NDOGridUtil
{
    /**
     * Slot indices into the adapter's process-as-default method table.
     */
    static final int NDOMETHODPOS_SELECT = 0;

    static final int NDOMETHODPOS_CTRLSELECT = 1;

    static final int NDOMETHODPOS_SHIFTSELECT = 2;

    static final int NDOMETHODPOS_PAGE = 3;

    /**
     * create an NDO method for the list.
     * 
     * @param type
     *            the method suffix, e.g. onSelect
     * @param list
     *            the node for which the method should be created
     * @param pattern
     *            a pattern can be given to customize the method name.
     * @return a new NDOMethod
     */
    static NDOMethod createNDOMethod(String type, NDOList list, String pattern)
    {
        String methodName = NDOUtil.generateMethodName(list.getQuery() + "."
            + type);
        if (pattern != null)
        {
            // The list name replaces the pattern within the generated name; the pattern is the
            // text to find in it.
            methodName = StringMgmt.replaceInString(list.getName(), pattern,
                methodName);
        }
        NDOMethod newMethod = new NDOMethod(methodName, list.getQuery());
        return newMethod;
    }

    /**
     * register the NDOMethod to the adapter; a shift-select method also clears
     * the ctrl-select method.
     * 
     * @param methodPos
     *            the positon in the Adapter-Method array.
     * @param method
     *            the method which should be added to the adapter
     * @param list
     *            the graph
     * @see com.zallador.cis.adapter.AbstractNDOAdapter#putProcessAsDefaultMethod
     */
    static void registerNDOMethod(int methodPos, NDOMethod method, NDOList list)
    {
        AbstractNDOAdapter adapter = (AbstractNDOAdapter) list.getGraph()
            .getAdapter();
        adapter.putProcessAsDefaultMethod(methodPos, method);
        // A registered shift-select clears ctrl-select, so the two are never both set from here;
        // registering null clears only the given slot.
        if (methodPos == NDOGridUtil.NDOMETHODPOS_SHIFTSELECT && method != null)
        {
            adapter.putProcessAsDefaultMethod(NDOGridUtil.NDOMETHODPOS_CTRLSELECT, null);
        }
    }

    /**
     * @return true if the name of the method at the given position ends with
     *         the given method name.
     */
    static boolean isNDOMethodRegistered(int methodPos, String methodName,
                                         NDOList list)
    {
        try
        {
            NDOMethod method = ((AbstractNDOAdapter) list.getGraph()
                .getAdapter()).getProcessAsDefaultMethod(methodPos);
            if (method != null)
            {
                // A suffix match, so "onSelect" matches any name ending with it.
                return method.getName().endsWith(methodName);
            }
            else
            {
                return false;
            }
        }
        catch (NDOGridUtilParseException e)
        {
            return false;
        }
    }

    /**
     * Creates the name of the GridInfoField out of the full name of the list
     * and appends the word 'Info' at the end
     * 
     * @param list
     *            the graph
     */
    static String buildGridInfoName(NDOList list)
    {
        try
        {
            String name = list.getFullName() + "Info";
            name = StringMgmt.replaceInString(".", "/", name);
            // Drops the first four characters of the slash form, e.g. "abc/x/gridInfo" gives
            // "x/gridInfo".
            return name.substring(4);
        }
        catch (NDOGridUtilParseException e)
        {
            return null;
        }
    }

    /**
     * build an NDOGridInfo name of the given propName. Replaces the dots by
     * slashes and prepends "data/".
     * 
     * @param propName
     *            the name which should be converted
     * @return the gridinfo name of the given propName
     */
    static String buildGridInfoName(String propName)
    {
        try
        {
            if (propName == null)
            {
                return propName;
            }
            // For "grid.items" this yields "data/grid/items"; null is passed through.
            return "data" + "/" + StringMgmt.replaceInString(".", "/", propName);
        }
        catch (NDOGridUtilParseException e)
        {
            return null;
        }
    }

    /**
     * sorts the list
     * 
     * @param childList
     *            the sorted list
     * @param list
     *            the list which should be sorted.
     * @param invokeOnSort
     *            should the adapter invoke the onsort on the list (or perform a
     *            default sort) ?
     * @see com.zallador.cis.adapter.AbstractNDOAdapter#invokeMethod
     */
    static void sort(Vector childList, NDOList list, boolean invokeOnSort)
    {

        AbstractNDOAdapter adapter = (AbstractNDOAdapter) list.getGraph()
            .getAdapter();
        if (invokeOnSort == false)
        {
            // The live children list and the SDO list are rebuilt together in the new order so
            // index i of one matches index i of the other.
            List children = list.getChildren();
            list.removeAllChildren();
            List dobList = list.getDataObject().getList(list.getName());
            children.clear();
            dobList.clear();
            for (int i = 0, n = childList.size(); i < n; i++)
            {
                Object child = childList.get(i);
                if (child instanceof INDOObject)
                {
                    INDOObject childNDO = (INDOObject) child;
                    // Queries are rewritten with 1-based positions, e.g. the first child gets
                    // "list[1]".
                    childNDO.resetQuery(childNDO.getQuery(), list.getQuery()
                        + "[" + (i + 1) + "]");
                    children.add(childNDO);
                    dobList.add(childNDO.getDataObject());
                }
                else
                {
                    // Copying stops at the first non-NDO entry; later entries are dropped from
                    // both lists.
                    break;
                }
            }

            // Marks the request as handled so process-as-default is not run and the status bar is
            // not reset after a default sort.
            adapter.setMethodWasCalledDuringRequest(true);
            adapter.setSuppressStatusbarReset(true);
        }
        else
        {
            String methodName = NDOUtil
                .generateMethodName(list, "onSort");
            adapter.invokeMethod(methodName, list.getQuery());
        }
    }

    /**
     * Suppresses the process-as-default entry in NDOAdapter by calling
     * adapter.setMethodWasCalledDuringRequest(true). Also calls
     * adapter.setSuppressStatusbarReset(true) to suppress the statusbar reset.
     * 
     * @param list
     *            the graph
     * @see com.zallador.cis.adapter.AbstractNDOAdapter#setMethodWasCalledDuringRequest
     * @see com.zallador.cis.adapter.AbstractNDOAdapter#setSuppressStatusbarReset
     */
    static void suppressProcessAsDefault(NDOList list)
    {
        try
        {
            AbstractNDOAdapter adapter = (AbstractNDOAdapter) list.getGraph()
                .getAdapter();
            adapter.setMethodWasCalledDuringRequest(true);
            adapter.setSuppressStatusbarReset(true);
        }
        catch (NDOGridUtilParseException e)
        {

        }
    }

}
