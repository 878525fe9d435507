/*
 * Binds a tag cloud control to an NDO: loadFromDataSource rebuilds the tags from the NDO's
 * "tclitem" children and, when the tag summary before and after matches, restores the earlier
 * change index. trigger calls the NDO's generated "onSelect" method with a query for the selected
 * item; setNDO must precede both.
 */
package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.server.util.TAGCLOUDInfo;

import java.util.Iterator;

public class NDOTAGCLOUDInfo extends TAGCLOUDInfo implements INDOBinding {

    INDOObject m_ndo;

    /**
     * The summary is the string form of the base class's tag items, compared before and after a
     * reload.
     */
    void appendToSummary(StringBuilder sb) {
        sb.append(super.getTagCloudItems());
    }

    public void loadFromDataSource() {
        try {
            StringBuilder summaryBefore = new StringBuilder();
            appendToSummary(summaryBefore);
            long iddx = getChangeIndex();

            super.clear();

            NDOList list = (NDOList) m_ndo.getChild("tclitem");
            Iterator iter = list.getChildren().iterator();
            while (iter.hasNext()) {
                INDOObject nextInstance = (INDOObject) iter.next();
                // Children missing "text" or "id" are skipped; popularity defaults to 0 when
                // absent, and a non-Integer value throws a ClassCastException that the catch below
                // wraps.
                if (nextInstance.isSet("text") && nextInstance.isSet("id")) {
                    String text = (String) nextInstance.getAttributeValue("text");
                    String id = (String) nextInstance.getAttributeValue("id");
                    Integer popObj = (Integer) nextInstance.getAttributeValue("popularity");
                    int popularity = 0;
                    if (popObj != null) popularity = popObj.intValue();
                    super.addTag(text, popularity);
                }
            }

            StringBuilder summaryAfter = new StringBuilder();
            appendToSummary(summaryAfter);

            // restore saved change index as nothing has changed
            if (summaryAfter.toString().equals(summaryBefore.toString()))
                setChangeIndex(iddx);
            return;

        } catch (Throwable e) {
            // Any failure, including a missing "tclitem" list or an unbound NDO, is logged and
            // rethrown as DelegateError; clear() may already have emptied the tags by then.
            ServerLog.append("E", "Error occurred!");
            ServerLog.appendException(e);
            throw new DelegateError(e);
        }
    }

    public void setNDO(INDOObject ndo) {
        m_ndo = ndo;
    }

    public void discard() {
        m_ndo = null;
    }

    public void trigger() {
        String meth = NDOUtil.generateMethodName(m_ndo, "onSelect");
        // The query uses a 1-based position while the selected index is 0-based, e.g. index 2
        // gives "/xo:tclitem[3]".
        String query = m_ndo.getQuery() + "/xo:tclitem[" + (getSelectedIndex() + 1) + "]";
        AbstractNDOAdapter adapter =
                (AbstractNDOAdapter) m_ndo.getGraph().getAdapter();
        adapter.invokeMethod(meth, query);
    }

    /**
     * @see INDOBinding#invokeMethod(String)
     */
    public void invokeMethod(String propName) {
    }

    /**
     * @see INDOBinding#getPropertyValue(String)
     */
    public Object getPropertyValue(String propName) {
        return null;
    }

    /**
     * @see INDOBinding#setPropertyValue(String,Object)
     */
    public void setPropertyValue(String propName, Object value) {
    }

    /**
     * @see INDOBinding#findDynamicAccessProperties()
     */
    public String[] findDynamicAccessProperties() {
        return null;
    }

    /**
     * @see INDOBinding#getClassForProperty(String)
     */
    public Class getClassForProperty(String propName) {
        return null;
    }

}
