package com.zallador.cis.adapter.ndo;

import commonj.sdo.DataObject;

import java.util.List;

/**
 * Helper class to count the display size of a tree.
 *
 */
class DisplaySizeCounter
{
    private int m_displaySize = 0;
    private NDOList m_ndolist;
    private NDOGridInfo m_gridInfo;


    /**
     * Constructor.
     * Initializes all internal fields.
     * 
     * @param ndolist list containing data
     * @param gridInfo information of the grid to be displayed including the editable field propeties
     */
    DisplaySizeCounter (NDOList ndolist, NDOGridInfo gridInfo)
    {
        m_ndolist = ndolist;
        m_gridInfo = gridInfo;
    }


    /**
     * Counts all nodes of the tree.
     * If not all nodes are opened the closed subtrees are skipped and their node count is not added.
     */
    void countDisplayItems()
    {
        // Lists without grid info are not counted, and the previous size is kept.
        if (m_gridInfo.getGridInfo (m_ndolist) == null)
        {
            return;
        }

        // Items are flat in tree order, each with a "level"; children follow their parent at a
        // higher level.
        List data = m_ndolist.getDataObject ().getList (m_ndolist.getName ());
        m_displaySize = 0;
        // i is advanced only by countSubtree, which always moves at least one step, so the loop
        // ends.
        for (int i = 0; i < data.size ();)
        {
            i = countSubtree (data, i);
        }
    }

    /**
     * Returns the number of nodes in the tree.
     * 
     * @return number of nodes in the tree
     */
    int getDisplaySize ()
    {
        return m_displaySize;
    }

    /**
     * Updates the display size of the tree (SSS size).
     * 
     * @param maxDisplaySize maximal nr of tree items to be displayed at once
     * @param overlap number of nodes to be counted in addition
     */
    void updateDisplaySize (int maxDisplaySize, int overlap)
    {
        DataObject sss = m_gridInfo.getGridInfo (m_ndolist);
        if ( !m_gridInfo.isSSS (sss))
        {
            return;
        }

        // The SSS size is the counted visible nodes plus one screen plus the overlap; 10 visible,
        // 20 max and 5 overlap give "35".
        m_gridInfo.setSSSPropertyValue(m_ndolist, "size", "" + (m_displaySize + maxDisplaySize + overlap));
    }


    /**
     * Skips all elements starting at the given index whose level is
     * greater than the given level.
     *
     * @param data complete data of current ndo
     * @param level current selected level
     * @param index index currently examined
     * @return first index where level is <= given level
     */
    private int skipChildren(List data, int level, int index){

        DataObject dObj = (DataObject)data.get (index);
        // Stops at the first item at the same or a lower level than the given one, or at the end
        // of the list.
        while ( dObj.getInt ("level") > level){
            index++;
            if (index >= data.size ())
            {
                break;
            }
            dObj = (DataObject)data.get (index);
        }
        return index;
    }

    /**
     * Counts the number of items contained in this tree.
     *
     * @param data array of attributes and nodes
     * @param index start index within the datatransfer object
     * @return the next index not contained in the subtree
     */
    private int countSubtree (List data, int index)
    {
        DataObject dObj = (DataObject)data.get (index);
        index++;
        m_displaySize++;
        // When the last item has been counted, the index equals the size, which ends the caller's
        // loop.
        if (index >= data.size ())
        {
            return index;
        }
        // A missing or zero "opened" flag counts as closed, so only the node itself is counted and
        // its children are skipped.
        if ( !dObj.isSet ("opened")
        ||    dObj.getInt ("opened") == 0
        )
        {
            // closed subtree -> skip
            index = skipChildren(data, dObj.getInt ("level"), index);
        }
        else {
            // opened subtree -> add subtree
            index = countSubtree(data, index);
        }
        return index;
    }

}
