/*
 * Mirrors an NDO list into icon-list items. loadFromDataSource records the current items as one
 * concatenated string, clears them, builds a MyItem for each list child from its attributes, and
 * puts the old change index back when the new string matches. setNDO must supply the list before
 * loading. Each item later sends a click or drop to the adapter, using the list's query for the
 * method name and the child's query as context. The IDynamicAccess methods expose nothing.
 */
package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.ICONLISTInfo;
import com.zallador.cis.server.util.ICONLISTItem;

import java.util.Iterator;
import java.util.List;

/**
 * The ICON-List info helper manages one icon list component defined by a
 * NDO list. Each child of the list contributes one item with the attributes
 * name, text, imageURL, method (optional), dragInfo, dropInfo and invisible.
 * <p>
 * On each load the items are rebuilt by scanning the list again; the change
 * index is kept if nothing changed.
 * 
 */
public class NDOICONLISTInfo extends ICONLISTInfo implements INDOBinding
{
    /**
     * The NDO list whose children become icons; set by setNDO, cleared by discard, and cast to
     * NDOList during loading.
     */
    INDOObject m_ndo;

    public void loadFromDataSource()
    {
        ServerLog.append("I", "");
        NDOList nl = (NDOList) m_ndo;

        StringBuilder changeTest1 = new StringBuilder();

        // Signature of the items before rebuilding; null values append as the text "null", so
        // absent attributes still count.
        Object[] items = getItems();
        for (int i = 0; i < items.length; i++)
        {
            changeTest1.append(((MyItem) items[i]).getName());
            changeTest1.append(((MyItem) items[i]).getText());
            changeTest1.append(((MyItem) items[i]).getImageURL());
            changeTest1.append(((MyItem) items[i]).m_method);
            changeTest1.append(((MyItem) items[i]).getDragInfo());
            changeTest1.append(((MyItem) items[i]).getDropInfo());
            changeTest1.append(((MyItem) items[i]).getInvisible());
        }
        // Saved before clear() so it can be put back if the rebuilt items turn out identical.
        long changeIdx = getChangeIndex();

        clear();

        StringBuilder changeTest2 = new StringBuilder();

        List list = nl.getChildren();
        for (Iterator it = list.iterator(); it.hasNext();)
        {
            Object obj = it.next();
            String name = (String) ((INDOObject) obj).getAttributeValue("name");
            String text = (String) ((INDOObject) obj).getAttributeValue("text");
            String imageUrl = (String) ((INDOObject) obj)
                .getAttributeValue("imageURL");
            String method = (String) ((INDOObject) obj)
                .getAttributeValue("method");
            String dragInfo = (String) ((INDOObject) obj)
                .getAttributeValue("dragInfo");
            String dropInfo = (String) ((INDOObject) obj)
                .getAttributeValue("dropInfo");
            // Only a value whose text is "true" in any case hides the icon: "TRUE" does, while
            // "yes" or a missing attribute leaves it visible.
            boolean invisible = false;
            Object invValue = ((INDOObject) obj).getAttributeValue("invisible");
            if (invValue != null)
            {
                invisible = "true".equalsIgnoreCase(invValue.toString());
            }
            String query = ((INDOObject) obj).getQuery();

            ServerLog.append("I", "add item " + imageUrl);

            // A blob link is turned into a URL; when the conversion yields null, the raw imageURL
            // is kept.
            String url = NDOUtil.getBlobManager(m_ndo).convertBlobLink2Url(imageUrl);
            if (url == null)
            {
                url = imageUrl;
            }

            // Appended in the same field order as the snapshot above, so the two strings can be
            // compared as a whole.
            changeTest2.append(name);
            changeTest2.append(text);
            changeTest2.append(url);
            changeTest2.append(method);
            changeTest2.append(dragInfo);
            changeTest2.append(dropInfo);
            changeTest2.append(invisible);
            // The child's text fills the constructor's name parameter; the real name is set
            // separately just below, and the child NDO is kept for drops.
            MyItem item = new MyItem((INDOObject) obj, this, url, text,
                method, query);
            item.setName(name);
            item.setDragInfo(dragInfo);
            item.setDropInfo(dropInfo);
            item.setInvisible(invisible);
        }
        // Example: one icon whose name, text, URL, method and infos are all unchanged gives
        // identical strings, so the index saved before clear() replaces the value left by the
        // rebuild.
        if (changeTest2.toString().equals(changeTest1.toString()))
        {
            m_changeIndex = changeIdx;
        }
    }

    /**
     * Must be called before loadFromDataSource, which casts this object to NDOList.
     */
    public void setNDO(INDOObject ndo)
    {
        try
        {
            m_ndo = ndo;
        }
        catch (NDOICONLISTInfoArrayOutOfBoundsException e)
        {

        }
    }

    /**
     * Only drops the reference; items built earlier still read m_ndo when executed or dropped on.
     */
    public void discard()
    {
        try
        {
            m_ndo = null;
        }
        catch (NDOICONLISTInfoArrayOutOfBoundsException e)
        {

        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zallador.cis.server.IDynamicAccess#findDynamicAccessProperties()
     */
    public String[] findDynamicAccessProperties()
    {
        // No dynamic properties are exposed, so the remaining accessors return null or do nothing.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zallador.cis.server.IDynamicAccess#getClassForProperty(java.lang.String)
     */
    public Class getClassForProperty(String property_name)
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zallador.cis.server.IDynamicAccess#setPropertyValue(java.lang.String,
     *      java.lang.Object)
     */
    public void setPropertyValue(String property_name, Object value)
    {
        return;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zallador.cis.server.IDynamicAccess#getPropertyValue(java.lang.String)
     */
    public Object getPropertyValue(String property_name)
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zallador.cis.server.IDynamicAccess#invokeMethod(java.lang.String)
     */
    public void invokeMethod(String method_name)
    {

    }

    /**
     * One icon bound to a single list child; clicks and drops go to the adapter of the outer
     * list's graph.
     */
    public class MyItem extends ICONLISTItem
    {
        /**
         * Handler name from the child's method attribute; null selects the generated onSelect
         * name.
         */
        String m_method;

        /**
         * Query of the child, passed as the context argument to each method this item invokes.
         */
        String m_query;

        INDOObject m_iconNDO;

        public MyItem(INDOObject ndo, ICONLISTInfo info, String imageUrl,
                      String name, String method, String query)
        {
            super(info, imageUrl, name);
            m_iconNDO = ndo;
            m_method = method;
            m_query = query;
        }

        /**
         * Example: for a list with query data.icons and no method attribute, the name is generated
         * from "data.icons.onSelect" and called with this child's query.
         */
        public void execute()
        {
            try
            {
                ServerLog.append("I", "calling method "
                    + m_method);
                if (m_method != null)
                {
                    ((AbstractNDOAdapter) m_ndo.getGraph().getAdapter())
                        .invokeMethod(m_method, m_query);
                }
                else
                {
                    String method = NDOUtil
                        .generateMethodName(m_ndo.getQuery()
                            + ".onSelect");
                    ((AbstractNDOAdapter) m_ndo.getGraph().getAdapter())
                        .invokeMethod(method, m_query);
                }
            }
            catch (NDOICONLISTInfoArrayOutOfBoundsException e)
            {

            }
        }

        /**
         * Stores the current drop info on the child before calling the list's generated onDrop
         * method, so the handler can read it from the child.
         */
        public void reactOnDropGeneric()
        {
            try
            {
                m_iconNDO.setAttributeValue("dropInfo", getDropInfo());
                String method = NDOUtil
                    .generateMethodName(m_ndo.getQuery() + ".onDrop");
                ((AbstractNDOAdapter) m_ndo.getGraph().getAdapter())
                    .invokeMethod(method, m_query);
            }
            catch (NDOICONLISTInfoArrayOutOfBoundsException e)
            {

            }
        }
    }
}
