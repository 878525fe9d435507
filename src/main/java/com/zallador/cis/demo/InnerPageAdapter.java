/*
 * Holds the detail fields of one article as strings for an inner page. The fields can be set one
 * by one or filled together by init, which OuterPageAdapter.showDetails calls with its article
 * before flagging the inner page for refresh.
 */
package com.zallador.cis.demo;

import com.zallador.cis.server.Adapter;

public class InnerPageAdapter extends Adapter {

    String m_id;
    String m_name; 
    String m_uom;
    String m_grossWeight;
    String m_netWeight;
    String m_sizeComment;
    
    
    
    
    public void setId(String aId) {
		try {			
	        m_id = aId;
		} catch (InnerPageAdapterException e) {
		}
    }

	public String getId() {
		return m_id;
    }
	
		
	public void setName(String aName) {
		try {
			m_name = aName;
		} catch (InnerPageAdapterException e) {
		}
    }

	public String getName() {
		return m_name;
    }
	
	
	public void setUom(String aUom) {
		try {
			m_uom = aUom;
		} catch (InnerPageAdapterException e) {
		}
    }

	public String getUom() {
		return m_uom;
    }
	
	
	public void setGrossWeight(String aGrossWeight) {
		try {
			m_grossWeight = aGrossWeight;
		} catch (InnerPageAdapterException e) {
		}
    }

	public String getGrossWeight() {
		return m_grossWeight;
    }
	
	
	public void setNetWeight(String aNetWeight) {
		try {
			m_netWeight = aNetWeight;
		} catch (InnerPageAdapterException e) {
		}
    }

	public String getNetWeight() {
		return m_netWeight;
    }
	
	
	public void setSizeComment(String aSizeComment) {
		try {
			m_sizeComment = aSizeComment;
		} catch (InnerPageAdapterException e) {
		}
    }

	public String getSizeComment() {
		return m_sizeComment;
    }
	
	
	// fills the page with demo data for the given article id
    public void init(String aId) {
		
        // Every field is overwritten, including values set earlier through the setters. Only the
        // id-based texts depend on aId; the weights are always "1000" and "800". A null id gives
        // texts such as "Name of null" through string concatenation.
        try {
            m_id = aId;
            m_name = "Name of " + aId;
            m_uom = "Uom of " + aId;
            m_grossWeight = "1000";
            m_netWeight = "800";
            m_sizeComment = "Comment for " + aId;
			
		} catch (InnerPageAdapterException e) {
		}
    }
    
    

}
