package com.zallador.cis.demoapps;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.TREECollection;

/**
 * Adapter that builds a fixed tree in init and keeps toggle and select counts per node.
 */
public class EasyTreeAdapter extends Adapter
{
    TREECollection m_treeGridInfo ;

    public TREECollection getTreeGridInfo()
    {
        return m_treeGridInfo ;
    }

    /**
     * Builds a fresh tree on every init call, replacing any earlier tree and resetting all counts
     * to zero.
     */
    @Override
    public void init()
    {
        try 
        {
            m_treeGridInfo = new TREECollection();
    
            Item itemRoot;
    
            // Root node
            itemRoot = new Item( "Top" );
    
            // The root must be added before any sub node, because each addSubNode call names an
            // existing parent.
            m_treeGridInfo.addTopNode( itemRoot, false );
    
            Item child;
    
            child = new Item( "Sub 1" );
            // Sub 1 and Sub 3 pass true as the third argument while Sub 2, the only node with
            // children, passes false.
            m_treeGridInfo.addSubNode( child, itemRoot, true, false );
    
            // An extra node with children
            Item child2;
            child2 = new Item( "Sub 2" );
            m_treeGridInfo.addSubNode( child2, itemRoot, false, false );
    
            // Sub 2-1 and Sub 2-2 hang under child2, so child2 must already be in the tree at this
            // point.
            m_treeGridInfo.addSubNode( new Item( "Sub 2-1" ), child2, true, false );
            m_treeGridInfo.addSubNode( new Item( "Sub 2-2" ), child2, true, false );
    
            child = new Item( "Sub 3" );
            // The variable child is reused here; the Sub 1 node stays in the tree because the
            // collection holds its own reference.
            m_treeGridInfo.addSubNode( child, itemRoot, true, false );
    
            // Expand the root node
            m_treeGridInfo.toggleNode( itemRoot );
        }
        catch( EasyTreeAdapterException exc )
        {
            // FILL THIS: Replace with your own error handling
        }
    }


    // Add extra data to tree node info object
    public class Item extends TREECollection.TREENODEInfo
    {
        /**
         * Counters start at zero for each new Item and only ever increase.
         */
        int m_toggleCount = 0 ;
        int m_selectCount = 0 ;

        public Item( String iText )
        {
            super( iText );
        }

        // Override reactions to toggle and select events
        @Override
        public void reactOnToggle()
        {
            try
            {
                m_toggleCount++ ;
            }
            catch( EasyTreeAdapterException exc )
            {
                // FILL THIS: Replace with your own error handling
            }
        }

        @Override
        public void reactOnSelect()
        {
            try 
            {
                m_selectCount++ ;
            }
            catch( EasyTreeAdapterException exc )
            {
                // FILL THIS: Replace with your own error handling
            }
        }

        public int getToggleCount()
        {
            return m_toggleCount ;
        }

        public int getSelectCount()
        {
            return m_selectCount ;
        }
    }
}
