/*
 * Fills a dynamic combo's valid values from the children of a bound NDOList. loadFromDataSource
 * clears the collection and wraps each child's SDO data object in an NDOVALIDValuesLine, which
 * takes id, name and the optional selected flag. Selecting a line later writes the flag back into
 * that data object, so the choice reaches the graph. invokeMethod passes a method name with the
 * list's query to the graph's adapter.
 */
package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.server.util.COMBODYNValidValues;
import com.zallador.cis.server.util.ValidValueLine;

import commonj.sdo.DataObject;

import java.util.List;

@SuppressWarnings("unchecked")
public class NDOCOMBODYNValidValues extends COMBODYNValidValues implements INDOBinding {

    /**
     * Set by setNDO, which casts the node, so a node that is not an NDOList fails there with a
     * ClassCastException.
     */
    private NDOList m_ndo;

    @Override
    public void loadFromDataSource() {
        try {
            super.clear(); // clear the valid values collection before adding
                           // new elements to it

            List children = m_ndo.getChildren();
            int size = children.size();

            for (int i = 0; i < size; i++) {
                INDOObject currentObject = (INDOObject) children.get(i);
                // Lines are added in child order, so the combo order follows the list.
                super.addValidValue(new NDOVALIDValuesLine(currentObject.getDataObject()));
            }
        } catch (NDOCOMBODYNValidValuesException e) {
            // Ignore
        }
    }

    @Override
    public void setNDO(INDOObject aNDO) {
        try {
            m_ndo = (NDOList) aNDO;
        } catch (NDOCOMBODYNValidValuesException e) {
            // Ignore
        }
    }

    @Override
    public void discard() {
        // deliberately empty
    }

    @Override
    public String[] findDynamicAccessProperties() {
        return null;
    }

    @Override
    public Class getClassForProperty(String property) {
        return null;
    }

    @Override
    public void setPropertyValue(String property, Object value) {
        // deliberately empty
    }

    @Override
    public Object getPropertyValue(String property) {
        return null;
    }

    @Override
    public void invokeMethod(String method) {
        try {
            AbstractNDOAdapter indoadapter = (AbstractNDOAdapter) m_ndo.getGraph().getAdapter();
            indoadapter.invokeMethod(method, m_ndo.getQuery());
        } catch (NDOCOMBODYNValidValuesException e) {
            // Ignore
        }
    }

    /**
     * Valid-value line tied to one SDO DataObject, so selection changes are mirrored into it.
     */
    public static class NDOVALIDValuesLine extends ValidValueLine {

        DataObject m_sdo;

        public NDOVALIDValuesLine(DataObject dobj) {
            // Id and name are read as strings from the "id" and "name" properties.
            super(dobj.getString("id"), dobj.getString("name"));

            m_sdo = dobj;
            // The flag is applied only when "selected" is set and its text is non-empty; otherwise
            // the line keeps the superclass default.
            if (dobj.isSet("selected") && (dobj.getString("selected").length() > 0)) {
                super.setSelected(dobj.getBoolean("selected"));
            }
        }

        @Override
        public void setSelected(boolean value) {
            try {
                m_sdo.setBoolean("selected", value);
                super.setSelected(value);
            } catch (NDOCOMBODYNValidValuesException e) {
                // Ignore
            }
        }
    }
}
