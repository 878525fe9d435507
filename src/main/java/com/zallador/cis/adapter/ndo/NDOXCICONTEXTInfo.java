package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.adapter.INDOAdapter;
import com.zallador.cis.file.CSVManager;
import com.zallador.cis.server.DefaultAdapterListener;
import com.zallador.cis.server.ServerLog;

/**
 * NDO Implementation of XCI Adapter
 * 
 * helper class for passing selected context data into ndo 
 *
 */
public class NDOXCICONTEXTInfo implements INDOBinding {
  
  /** The data object */
	NDOObject m_ndo;
	
	
	/** The property names */
	String [] m_valueprops = new String [0];
	
	/** The session lookup names of the properties */
	String [] m_lookupnames = new String [0];
	
	
	/** The listener */
	MyAdapterListener m_adapterListener = new MyAdapterListener();
	
	
	/** Be sure to get both properties */
	boolean m_lookupnameSet = false; 
	

	/** Be sure to get both properties */
	boolean m_valuepropsSet = false;
	
	/**
	 * Synchronizes the property values with the session context.
	 * 
	 */
	public void loadFromDataSource() {
		// Every failure is logged and swallowed, so one bad property stops the rest of the loop
		// without reaching the caller.
		try {
		  
			for(int i=0; i< m_valueprops.length; i++) {
				String valueprop = m_valueprops[i];
				if(m_ndo.hasAttributeValue(valueprop)) {
					String value = (String)m_ndo.getAttributeValue(valueprop);
					// The lookupnames and valueprops lists are paired by position, so lookupnames
					// must have at least as many entries.
					String lookupname = m_lookupnames[i];
					
					
					// on XCIINIT with an empty value
					// set the stored value into the ndo object
					// 
          String boundMethod = ((INDOAdapter)m_ndo.getGraph().getAdapter()).getPageContext().getXCIHeader().getMethod();
					// Only on XCIINIT does an empty NDO value get restored from the session; at
					// any other time an empty value overwrites the session entry.
					if(value.length()==0 && "XCIINIT".equalsIgnoreCase(boundMethod)) {
					  value = (String)m_ndo.getGraph().getAdapter().findSessionContext().lookup(lookupname, false);
					  if(value != null) {
					    m_ndo.setAttributeValue(valueprop, value);
					  }
					}
					
					// store the value into the session
					m_ndo.getGraph().getAdapter().findSessionContext().bind(lookupname, value);
				}
			}
		} catch (Throwable err) {
			ServerLog.append("E","Could not parse NDO");
			ServerLog.appendException(err);
		}
	}
	
	
	
	/**
	 * Registers the adapter listener and passes the session data into the ndo.<br>
	 * 
	 */
	public void setNDO(INDOObject logicalObject) {
	  try {
		  // The listener is registered before the first push, so later invoke and transfer phases
		  // copy session values into the NDO again.
		  m_ndo = (NDOObject)logicalObject;
		  ((AbstractNDOAdapter)m_ndo.getGraph().getAdapter()).addAdapterListener(m_adapterListener);
		  
		  passDataToNDO();
		} catch(NDOXCICONTEXTInfoException e) {
		  return;
		}
	}
	
	
	
	public void discard() {
	  try {
	    m_ndo = null;
	    m_adapterListener = null;
	  } catch(NDOXCICONTEXTInfoException e) {
	    return;
	  }
	}
	
	
	
	/**
	 * Sets the session variable into the ndo
	 * 
	 */
	private void passDataToNDO() {
		try {
			
			for(int i=0; i< m_valueprops.length; i++) {
				String valueprop = m_valueprops[i];
				String lookupname = m_lookupnames[i];
				// A missing session entry yields null, and null is written into the NDO.
				String value = (String)m_ndo.getGraph().getAdapter().findSessionContext().lookup(lookupname, false);
				m_ndo.setAttributeValue(valueprop, value);
			}
		} catch (Throwable err) {
			ServerLog.append("E","Could not pass session data into NDO");
			ServerLog.appendException(err);
		}
	}
	
	
	
	
	// ----------------------------------------------------------->
	
	
	//
	// Unimplemented INDOBinding Methods
	//
	
	/** 
	 * @param propertyName
	 * @return null at any time
	 */
	public Class getClassForProperty(String propertyName) {	
		return null;
	}
  
	
	/** 
	 * @param propertyName
	 * @return null at any time
	 */
	public Object getPropertyValue(String propertyName) {	
		return null;
	}
  
	
	/** 
	 * Setter.
	 * 
	 * @param propertyName
	 * @param newValue
	 */
	public void setPropertyValue(String propertyName, Object newValue) {
		// Both properties must have been set before data is pushed; this works in either order,
		// and setting either one again pushes again.
		if("lookupnames".equals(propertyName)) {
			m_lookupnames = CSVManager.decodeString((String)newValue);
			m_lookupnameSet = true;
		}
		if("valueprops".equals(propertyName)) {
			m_valueprops = CSVManager.decodeString((String)newValue);
			m_valuepropsSet = true;
		}
		
		if(m_lookupnameSet && m_valuepropsSet) {
			passDataToNDO();
		}
	}
	
	
	/**
	 * Doen't do anything.
	 * 
	 * @param methodname
	 */
	public void invokeMethod(String methodname) {	
	}
	
	
	/**
	 * @return empty array at any time
	 */
	public String[] findDynamicAccessProperties() {	
		return new String[0];
	}
	
	
	/**
	 * Passes the session data into the ndo on adapter events.
	 */
	class MyAdapterListener extends DefaultAdapterListener {
	  
	  /**
	   * Things that must be done before invoke start.
     */
    public void reactOnInvokePhaseStart() {
      try {
        passDataToNDO();
      } catch(NDOXCICONTEXTInfoException e) {
        return;
      }
    }
		
    
    /**
     * Things that must be done before filling start.
     */
    public void reactOnDataTransferStart() {
      try {
        passDataToNDO();
      } catch(NDOXCICONTEXTInfoException e) {
        return;
      }
    }

    
		
	}	
	
}
