package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.TABSTRIPInfo;

import java.util.Iterator;
import java.util.List;

/**
 * CIS control binding implementation class for
 * TABSTRIP, which allows to reflect
 * the NDO state for a server side
 * TABSTRIP.
 */
public class NDOTABSTRIPInfo extends TABSTRIPInfo implements INDOBinding {
    
    /**
     * Set by setNDO and cleared by discard; every method that reads it assumes a binding is
     * attached.
     */
    INDOObject m_ndo;
    
    /**
     * @see INDOBinding#loadFromDataSource()
     */
    public void loadFromDataSource() {
        ServerLog.append("I", "");
        
        // save selected index before the items are rebuilt
        String idx = m_ndo.getDataObject().getString( "selIndex" );
        
        // The stored index is read before clearing so it survives the rebuild of the item list.
        super.clear();
        NDOList list = (NDOList) m_ndo.getChild( "tsitems" );
        List elems = list.getChildren();
        Iterator it = elems.iterator();
        while ( it.hasNext() ) {
            INDOObject indo = (INDOObject) it.next();
            String name = (String) indo.getAttributeValue( "name" );
            super.addItem( name );
        }
        
        // An unset or empty "selIndex" leaves the selection untouched; a non-numeric value throws
        // NumberFormatException.
        if ( idx != null && idx.length() > 0 ) {
            setSelIndex( Integer.parseInt( idx ) );
        }
    }
    
    /**
     * @see INDOBinding#setNDO(INDOObject)
     */
    public void setNDO( INDOObject ndo ) {
        m_ndo = ndo;
    }
    
    /**
     * @see INDOBinding#discard()
     */
    public void discard() {
        m_ndo = null;
    }    
    
    /**
     * @see INDOBinding#invokeMethod(String) 
     */
    public void invokeMethod( String propName ) {
    }
    
    /**
     * @see INDOBinding#getPropertyValue(String) 
     */
    public Object getPropertyValue( String propName ) {
        return null;
    }
    
    /**
     * @see INDOBinding#setPropertyValue(String,Object)
     */
    public void setPropertyValue( String propName, Object value ) {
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
    public Class getClassForProperty( String propName ) {
        return null;
    }
    
    /**
     * Selects the tab on the supplied tab index.
     */
    public void reactOnTabSelection( int tabindex ) {
        // The index is written to the NDO before the handler runs, so the onSelect method already
        // sees the new selection.
        m_ndo.setAttributeValue( "selIndex", new Integer( tabindex ) );
        
        // trigger the onSelect method for the selected item
        String onSelMeth = NDOUtil.generateMethodName( m_ndo, "onSelect" );
        NDOList list = (NDOList) m_ndo.getChild( "tsitems" );
        // The tab index is used directly as the position in "tsitems"; it must match the order in
        // which loadFromDataSource added the items.
        INDOObject item = list.getChild( tabindex );
        AbstractNDOAdapter adapter =
                (AbstractNDOAdapter) m_ndo.getGraph().getAdapter();
        // The handler receives the query of the selected item rather than the tab strip itself.
        adapter.invokeMethod( onSelMeth, item.getQuery() );
    }
}
