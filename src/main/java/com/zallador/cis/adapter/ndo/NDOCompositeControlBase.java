/*
 * Helpers for composite controls that find the bound node via findNDO and return its SDO data
 * object or query, or call a generated method on the graph's adapter.
 */
package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.GenericAdapter;

import commonj.sdo.DataObject;

public class NDOCompositeControlBase extends NDOObjectBinding {

    protected DataObject getDataObject() {
        try {
            INDOObject iObj = super.findNDO();

            return iObj.getDataObject();
        } catch (NDOCompositeControlBaseException e) {
            // Ignore
        }
        return null;
    }

    protected String getQuery() {
        try {
            INDOObject iObj = super.findNDO();

            return iObj.getQuery();
        } catch (NDOCompositeControlBaseException e) {
            // Ignore
        }
        return null;
    }

    /**
     * Builds "<query>.<name>", so query "customer" and name "save" give "customer.save", turns it
     * into a method name with NDOUtil, and invokes that on the adapter along with the query.
     */
    protected void invokeMethodInXCIAdapter(String name) {
        try {
            String qualifiedMethodName = getQuery() + "." + name;

            String volatileMethodName = NDOUtil.generateMethodName(qualifiedMethodName);

            INDOObject iObj = super.findNDO();

            GenericAdapter adapter = (GenericAdapter) iObj.getGraph().getAdapter();
            adapter.invokeMethod(volatileMethodName, getQuery());
        } catch (NDOCompositeControlBaseException e) {
            // Ignore
        }
    }
}
