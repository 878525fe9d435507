package com.zallador.cis.adapter.ndo;

import com.zallador.cis.server.IDynamicAccess;

/**
 * Provides all NDO specific functionality of a binding required by an NDOList.
 * 
 * 
 */
public interface INDOBinding extends IDynamicAccess
{

    /**
     * Sets the NDO object of the binding.
     *
     * @param ndoObj the NDO object providing access to all NDOTable - or
     *         NDOList-objects
     */
    void setNDO (INDOObject ndoObj);
    
    /**
     * Loads the binding's data from its data source.
     */
    void loadFromDataSource ();

    /**
     * Removes all references on the binding and releases memory.
     */
    void discard ();
}
