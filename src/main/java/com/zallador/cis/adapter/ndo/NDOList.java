package com.zallador.cis.adapter.ndo;

import com.zallador.cis.util.StringMgmt;

import commonj.sdo.DataObject;
import commonj.sdo.helper.DataFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <code>NDOList</code> is an implementation of the <code>INDOObject</code> interface that represents a multiple instance of an element
 * found in an SDO. It holds the list of child <code>INDOObject</code>-s, one per item of the SDO list property,
 * and keeps it in step with the list of <code>commonj.sdo.DataObject</code>-s.
 * @see INDOObject
 */
public class NDOList implements INDOObject {

    private NDOGraph m_graph;
    private String m_fullName;
    private String m_query;
    private String m_name;
    private List m_items = new ArrayList(); //list of children
    private DataObject m_dataObject; //the SDO where the list item should be added

    protected INDOBinding m_binding;

    /**
     * Construct the <code>NDOList</code> object.
     *
     * @param ndoGraph      the NDOGraph object
     * @param fullName      the name of the list field prefixed by any container's names
     * @param query         the NDO query string
     * @param dataObject    the DataObject associated with this list object segment
     */
    NDOList(NDOGraph ndoGraph, String fullName, String query, DataObject dataObject) {
        m_graph = ndoGraph;
        m_name = NDOObjectFactory.fullName2localName(fullName);
        m_fullName = fullName;
        m_query = query;
        m_dataObject = dataObject;
    }

    /**
     * Get the full name of the list field, prefixed by any container's names.
     *
     * @return the full name
     */
    @Override
    public String getFullName() {
        return m_fullName;
    }

    /**
     * Get the NDO query string.
     *
     * @return the query string
     */
    @Override
    public String getQuery() {
        return m_query;
    }

    /**
     * Get the <code>NDOGraph</code> object for this node.
     * @return  the graph object
     */
    @Override
    public NDOGraph getGraph() {
        return m_graph;
    }

    /**
     * Creates a new child at the end of the list.
     *
     * @param name the name of the list element
     * @return newly created child object
     */
    @Override
    public INDOObject createChild(String name) {
        try {
            checkName(name);
            // The SDO item is inserted into the DataObject list before the NDO wrapper is added,
            // so both lists keep the same order.
            INDOObject ndoItem = createChildObject(m_items.size());
            m_items.add(ndoItem);
            return ndoItem;
        } catch (IOException e) {
            return null;
        }
    }

    /*
     * NDOList always accepts only its own list name
     */
    private void checkName(String name) {
        try {
            if (!m_name.equals(name)) {
                throw new UnsupportedOperationException("Unknown child name " + name);
            }
        } catch (IOException e) {
        }
    }

    /**
     * Creates a new child at the given position.
     *
     * @param position position where the child will be created
     * @return newly created child object
     */
    @Override
    public INDOObject createChild(int position) {
        try {
            INDOObject ndoItem = createChildObject(position);
            // Later children get their shifted query indexes from resetQuery.
            m_items.add(position, ndoItem);
            resetQuery(position);
            return ndoItem;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void deleteAllChildren() {
        try {
            List sdoList = m_dataObject.getList(m_name);
            sdoList.clear();
            m_items.clear();
        } catch (IOException e) {
        }
    }
    
    /**
     * This method is proprietary, not part of the INDOObject interface.
     */
    public List getChildren() {
        return m_items;
    }
    
    /**
     * Removes a value from a bounded list and deletes it if it was an SDO object.
     */
    @Override
    public void deleteChild(int position) {
        // The NDO child and the SDO item at the same position are both removed, so the two lists
        // must be aligned; a position of -1 from indexOf throws.
        INDOObject item = (INDOObject) m_items.remove(position);
        List sdoList = m_dataObject.getList(m_name);
        Object sdo = sdoList.remove(position);
        resetQuery(position);
        if (sdo instanceof DataObject) {
            DataObject sdoItem = (DataObject) sdo;
            sdoItem.delete();
        }
    }

    /*
     * Helper method -- creates top level child and inserts it into the list on appropriate position
     */
    private INDOObject createChildObject(int position) {
        try {
            m_dataObject.getType().getProperty(m_name).getType();
            // The new SDO item takes the type of the list property named after this node.
            DataObject sdoItem = DataFactory.INSTANCE.create(m_dataObject.getType().getProperty(m_name).getType());
            List sdoList = m_dataObject.getList(m_name);
            sdoList.add(position, sdoItem);
            return NDOObjectFactory.getInstance().createMultipleItem(this, position, sdoItem);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Get the name of this node.
     * @return the local name of the list field
     */
    public String getName() {
        return  m_name;
    }

    /**
     * Append this to the end of this NDOList object.
     */
    @Override
    public void appendChild(INDOObject nObj) {
        try {
            m_items.add(nObj);
        } catch (IOException e) {
        }
    }
    
    /**
     * Append this at specific location of this NDOList object.
     * @param index index of the field to be prepended
     */
    @Override
    public void appendChild(INDOObject nObj, int index) {
        m_items.add(index, nObj);
        Object sdo = nObj.getDataObject();
        List sdoList = m_dataObject.getList(m_name);
        // The SDO is only inserted when it is not already at that index, so re-appending an item
        // whose SDO is already in place does not duplicate it.
        if (sdoList.size() <= index || sdoList.get(index) != sdo) {
            sdoList.add(index, sdo);
        }
        // Queries are 1-based, e.g. item 0 gets query "...[1]".
        resetQuery(index);
    }
    
    /**
     * Removes the first child of the list.
     * The field parameter must be the list field name.
     * @param field the name of the field to be removed.
     * @exception UnsupportedOperationException if list item does not accept given name
     */
    public void removeChild(String field) {
        try {
            checkName(field);
            removeChild(0);
        } catch (IOException e) {
        }
    }

    /**
     * Removes child at specified position. If the child is also SDO, it is
     * also removed from its parent SDO.
     * @param index position of the child to be removed
     */
    public void removeChild(int index) {
        try {
            List sdoList = m_dataObject.getList(m_name);
            // The removed SDO item is not deleted, unlike in deleteChild.
            Object sdoItem = sdoList.remove(index); //remove just one item
            m_items.remove(index); //remove just one item
            resetQuery(index);
        } catch (IOException e) {
        }
    }

    /*
     * Recalculates the path for every successor child
     */
    private void resetQuery(int index) {
        // Runs after the list has shifted, so every child from index onward gets its new position
        // in its query.
        int len = m_items.size(); //shifting has been already done
        for (int i = index; i < len; i++) {
            Object item = m_items.get(i);
            if (!(item instanceof INDOObject)) {
                continue;
            }
            INDOObject nItem = (INDOObject) item;
            String newPath = m_query + "[" + (i+1) + "]";
            nItem.resetQuery(nItem.getQuery(), newPath);
        }
    }
    
    /**
     * Removes specified child.
     * @param pObj child to be removed.
     */
    public void removeChild(INDOObject pObj) {
        try {
            int index = m_items.indexOf(pObj);
            removeChild(index);
        } catch (IOException e) {
        }
    }

    /**
     * Removes all children from the list segment.
     */
    public void removeAllChildren() {
        try {
            List sdoList = m_dataObject.getList(m_name);
            sdoList.clear();
            m_items.clear();
        } catch (IOException e) {
        }
    }
    
    /**
     * Deletes the first child of the list and its SDO.
     * The field parameter must be the list field name.
     * @param field the name of the field to be deleted.
     */
    @Override
    public void deleteChild(String field) {
        try {
            checkName(field);
            deleteChild(0);
        } catch (IOException e) {
        }
    }

    /**
     * Deletes specified child and its SDO. If the child is also SDO, it is
     * also deleted. Also, its SDO is removed from its parent SDO.
     * @param child the child object to be deleted
     */
    public void deleteChild(INDOObject child) {
        try {
            int pos = m_items.indexOf(child);
            deleteChild(pos);
        } catch (IOException e) {
        }
    }

    /**
     * Set the value of an attribute on the only child, if the list has exactly one child.
     * @param name the name of the attribute
     */
    @Override
    public void setAttributeValue(String name, Object value) {
        // With zero children or more than one, the call does nothing.
        if (m_items.size() == 1) {
            ((INDOObject)m_items.get(0)).setAttributeValue(name, value);
        }
    }

    /**
     * Get the value of an attribute of the only child, or null if the list does not have exactly one child.
     * @param name the name of the attribute
     */
    @Override
    public Object getAttributeValue(String name) {
        try {
            if (m_items.size() == 1) {
                return ((INDOObject)m_items.get(0)).getAttributeValue(name);
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Get the first child of the list. The query must be the list field name.
     * @return requested child object
     */
    @Override
    public INDOObject getChild(String query) {
        try {
            checkName(query);
            // Throws if the list is empty; checkName throws UnsupportedOperationException for a
            // wrong name.
            return (INDOObject) m_items.get(0);
        } catch (IOException e) {
            return null;
        }
    }
    
    /**
     * Find out if there are children of the type query
     */
    @Override
    public boolean hasChild(String query) {
        try {
            checkName(query);
            return m_items.size() > 0;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Get the child object at specified position.
     * @param position the ordered number of the child
     */
    @Override
    public INDOObject getChild(int position) {
        try {
            return (INDOObject) m_items.get(position);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void unset(String name) {
        if (m_items.size() == 1) {
            ((INDOObject)m_items.get(0)).unset(name);
        }
    }

    @Override
    public boolean isSet(String name) {
        try {
            if (m_items.size() == 1) {
                return ((INDOObject)m_items.get(0)).isSet(name);
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public DataObject getDataObject() {
        return m_dataObject;
    }

    @Override
    public String[] findDynamicAccessProperties() {
        try {
            return m_binding.findDynamicAccessProperties();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public Class getClassForProperty(String name) {
        try {
            return m_binding.getClassForProperty(name);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void setPropertyValue(String name, Object value) {
        try {
            m_binding.setPropertyValue(name, value);
        } catch (IOException e) {
        }
    }

    @Override
    public Object getPropertyValue(String name) {
        try {
            return m_binding.getPropertyValue(name);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void invokeMethod(String name) {
        try {
            m_binding.invokeMethod(name);
        } catch (IOException e) {
        }
    }

    @Override
    public INDOBinding getBinding() {
        return m_binding;
    }

    @Override
    public void setBinding(INDOBinding binding) {
        try {
            m_binding = binding;
        } catch (IOException e) {
        }
    }

    @Override
    public List getDynamicProperties() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public boolean isMultiple() {
        return true;
    }

    @Override
    public void reload(Object object) {
        m_dataObject = (DataObject) object;
        List sdoList = (List) ((DataObject)object).get(m_name);
        // A list of plain values has no NDO children, so the children are cleared.
        if (!sdoList.isEmpty() && !(sdoList.get(0) instanceof DataObject)) {
            //bounded value
            m_items.clear();
            return;
        }
        int itemsChecked = reloadItems();
        int itemsNumber = sdoList.size();
        // If every existing child still matched its SDO and the counts agree, nothing is rebuilt.
        if (itemsChecked == m_items.size() && itemsChecked == itemsNumber) {
            //done...
            return;
        }
        // Children from index itemsChecked onward are cleared and rebuilt; the leading matched
        // items are kept.
        m_items.subList(itemsChecked, m_items.size()).clear();
        for (int i = itemsChecked; i < itemsNumber; i++) {
            Object sdo = sdoList.get(i);
            if (!(sdo instanceof DataObject)) {
                throw new UnsupportedOperationException("Sorry, unbounded value types not yet supported. ...But soon.");
            }
            INDOObject item = NDOObjectFactory.getInstance().createMultipleItem(this, i, (DataObject)sdo);
            appendChild(item);
        }
    }

    private void discard(boolean fullDiscard) {
        int itemsNumber = m_items.size();
        if (fullDiscard) {
            for (int i = 0; i < itemsNumber; i++) {
                Object item = m_items.get(i);
                if (item instanceof INDOObject) {
                    INDOObject n = (INDOObject) item;
                    n.discard();
                }
            }
        }
        m_items.clear();
    }
    
    /*
     * Reloads the leading children whose SDO still matches the SDO list item at the same position
     * and returns how many of them matched; returns 0 if the list sizes differ.
     */
    private int reloadItems() {
        int itemsNumber = m_items.size();
        // Returns 0 when the sizes differ, so any insert or removal in the SDO list rebuilds every
        // child.
        List sdoList = m_dataObject.getList(m_name);
        if (sdoList.size() != itemsNumber) {
            //there was a shift
            return 0;
        }
        int i;
        for (i = 0; i < itemsNumber; i++) {
            Object ndoItem = m_items.get(i);
            if (ndoItem instanceof INDOObject) {
                INDOObject n = (INDOObject) ndoItem;
                DataObject newObject = n.getDataObject();
                if (newObject != sdoList.get(i)) {
                    break;
                } else {
                    n.reload(newObject);
                }
            }
        }
        return i;
    }
    
    @Override
    public void discard() {
        try {
            discard(true);
        } catch (IOException e) {
        }
    }

    @Override
    public String toString(String indentation) {
        StringBuilder rBuff = new StringBuilder();
        rBuff.append("\n");
        rBuff.append(indentation);
        rBuff.append("(m_fullName=" + m_fullName + ")\n");
        rBuff.append(indentation);
        rBuff.append("(SDOType=" + m_dataObject.getType().getProperty(m_name).getType().getName() + ")\n");
        rBuff.append(indentation);
        rBuff.append("(" + toString() + ")");
        for (INDOObject item : (List<INDOObject>)m_items) {
            rBuff.append(indentation + item.toString(indentation + "  "));
        }
        return rBuff.toString();
    }

    /**
     * Walk through the graph and bind every child, then load this list's binding
     * from the data source.
     */
    @Override
    public void bind() {
        try {
            for (int i = 0; i < m_items.size(); i++) {
                Object item = m_items.get(i);
                if (item instanceof INDOObject) {
                    INDOObject n = (INDOObject) item;
                    n.bind();
                }
            }
            // Children are bound first, so this list's binding loads after them; it throws if no
            // binding was set.
            m_binding.loadFromDataSource();
        } catch (IOException e) {
        }
    }

    @Override
    public INDOObject copyAsItem() {
        try {
            throw new UnsupportedOperationException("NDOList.copyAsItem() is not supported.");
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void resetQuery(String oldPrefix, String newPrefix) {
        String oldName = m_query; //older query inherited from parent
        // The old query is kept so each child can swap the same prefix for the new one.
        m_query = StringMgmt.replaceInString(oldPrefix, newPrefix, m_query);

        for (int i = 0; i < m_items.size(); i++) {
            Object item = m_items.get(i);
            if (item instanceof INDOObject) {
                INDOObject n = (INDOObject) item;
                n.resetQuery(oldName, m_query);
            }
        }
    }
}
