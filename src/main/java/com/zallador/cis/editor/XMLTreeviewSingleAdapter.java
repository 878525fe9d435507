package com.zallador.cis.editor;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.GRIDCollection;

/**
 * XMLTreeviewSingleAdapter.
 * Represents information for a single selected node in the XML treeview.
 */
public class XMLTreeviewSingleAdapter extends Adapter {
	/**
	 * Attributes & child nodes for the selected node
	 */
	GRIDCollection m_attributes = new GRIDCollection();

	
	/**
	 * Return attributes and nodes list for the current selection.
	 */
	public GRIDCollection getAttributes(){
		return m_attributes;
	}

	
    /**
     * Initialize adapter data from the selected node.
     */
    public void initData(XMLTreeData _treeData, XMLTreeData.XMLNodeInfo _selection) {
    	
    	m_attributes.clear();
    	
    	// Only the direct children of the selection are listed; attributes of the node are not.
    	XMLTreeData.XMLNodeInfo[] children = _treeData.getNodeChildren(_selection.getId());
    	for (int i=0; i<children.length; i++) {
    		
    		XMLTreeData.XMLNodeInfo[] subNodes = _treeData.getNodeChildren(children[i].getId());
    		// Children that hold further elements are skipped, so only leaf values appear.
    		if (subNodes.length==0) {
    			// if the child has no children - it is a value
    			AttributesItem item = new AttributesItem(children[i].getName(), children[i].getText());
    			m_attributes.add(item);
    		}
    	}
    	
    	// Signals the grid that its contents changed, also when the list ended up empty.
    	m_attributes.itemChanged();
    }
    
    
    /**
     * Adapter initialization.
     */
    @Override
    public void init() {
    }


    /**
     * Called at the start of a data transfer.
     */
    @Override
    public void reactOnDataTransferStart() {
        super.reactOnDataTransferStart();
    }


    /**
     * Called at the end of a data transfer.
     */
    @Override
    public void reactOnDataTransferEnd() {
        super.reactOnDataTransferEnd();
    }


    /**
     * Called at the start of data collection.
     */
    @Override
    public void reactOnDataCollectionStart() {
        super.reactOnDataCollectionStart();
    }


    /**
     * Called at the end of data collection.
     */
    @Override
    public void reactOnDataCollectionEnd() {
        super.reactOnDataCollectionEnd();
    }

    
    /** 
     * Represent one attribute.
     */
    public class AttributesItem {
        String                 m_attribute;                 
        String                 m_attributeValue;            	
        /**
         * Defaults to false; the constructor never sets it.
         */
        boolean                m_selected;

		/**
		 * Constructor.
		 */
    	public AttributesItem(String _attribute, String _attributeValue){
    		m_attribute = _attribute;
    		m_attributeValue = _attributeValue;
    	}

		/**
		 * Return attribute.
		 */
    	public String getAttribute() {
    		return m_attribute;
    	}

    	
		/**
		 * Set attribute.
		 */
    	public void setAttribute(String _attribute) {
			try {
				m_attribute = _attribute;
			} catch (XMLTreeviewSingleAdapterNullPointerException e) {
				// The assignment cannot throw.
			}
    	}

    	
    	/**
		 * Return attribute value.
		 */
    	public String getAttributeValue() {
    		return m_attributeValue;
    	}

    	
		/**
		 * Set attribute value.
		 */
    	public void setAttributeValue(String _attributeValue) {
			try {
				m_attributeValue = _attributeValue;
			} catch (XMLTreeviewSingleAdapterNullPointerException e) {
				// The assignment cannot throw.
			}
    	}

    	
		/**
		 * Get the selected flag.
		 */
    	public boolean getSelected() {
    		return m_selected;
    	}

		/**
		 * Set the selected flag. 
		 */
    	public void setSelected(boolean _selected) {
			try {
				m_selected = _selected;
			} catch (XMLTreeviewSingleAdapterNullPointerException e) {
				// The assignment cannot throw.
			}
    	}
    }
}
