/*
 * Runs workplace commands queued as children of a bound NDO list, then empties that list.
 * loadFromDataSource gets the workplace from the session and walks each child for add-page,
 * show-page, invoke-method, update and close commands. It records whether an update or a close is
 * needed, deletes all children, and only then updates the workplace and ends the process. setNDO
 * must supply the NDOList that loadFromDataSource casts m_ndo to; discard clears it.
 */
package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.workplace.IWorkplace;

import java.util.Iterator;

public class NDOXCIWPACCESSInfo implements INDOBinding {
	INDOObject m_ndo;
	
	
	/**
	 * 
	 * @throws DelegateError
	 */
	public void loadFromDataSource() {
		try {
			NDOList ndolist = (NDOList)m_ndo;
			Iterator mychilditerator = ndolist.getChildren().iterator();
			Adapter adapter =  m_ndo.getGraph().getAdapter();
			// Without a workplace in the session the method returns before any child is read or
			// deleted, so queued commands stay for a later call.
			IWorkplace workplace = (IWorkplace)adapter.findSessionContext().lookup("compositeintegrator/IWorkplace", false);
			if(workplace==null) {
				return;
			}
			// These flags are gathered over all children, so updateWorkplace and the close each
			// run at most once per call, after every command has been applied.
			boolean updateNeeded = false;
			boolean toClose = false;
			while(mychilditerator.hasNext()) {
				INDOObject child = (INDOObject)mychilditerator.next();
				// 
				INDOObject cmdchild = child.getChild("cmdAddPageToWorkplace"); 
				if( cmdchild!=null) {
					String pageurl = (String)cmdchild.getAttributeValue("pageurl");  
					if(pageurl!=null) {
						String title = (String)cmdchild.getAttributeValue("title");  
						String type = (String)cmdchild.getAttributeValue("type");  
						// An empty pageurl is skipped without setting updateNeeded; type "html"
						// picks the HTML variant, and any other or null type picks the normal
						// page.
						if(pageurl.length()>0) {
							if("html".equals(type)) {
								workplace.addHTMLPageToWorkplace(pageurl, title);
							} else {
								workplace.addPageToWorkplace(pageurl, title);
							}
							updateNeeded = true;
						}
					}
				}
				
				cmdchild = child.getChild("cmdShowPageInWorkplace"); 
				if( cmdchild!=null) {
					String pageurl = (String)cmdchild.getAttributeValue("pageurl");  
					if(pageurl!=null) {
						pageurl = (String)cmdchild.getAttributeValue("pageurl");  
						String title = (String)cmdchild.getAttributeValue("title");  
						String type = (String)cmdchild.getAttributeValue("type");  
						if(pageurl.length()>0) {
							if("html".equals(type)) {
								workplace.showHTMLPageInWorkplace(pageurl, title);
							} else {
								workplace.showPageInWorkplace(pageurl, title);
							}
							updateNeeded = true;
						}
					}
				}
				
				cmdchild = child.getChild("cmdInvokeMethodInContentPage"); 
				if( cmdchild!=null) {
					String method = (String)cmdchild.getAttributeValue("method");  
					if(method!=null && method.length()>0 ) {
						adapter.invokeMethodInTarget(method, "CONTENT");
						updateNeeded = true;
					}
				}
				
				// in case of any key in the ndo - update!
				if(child.isSet("cmdUpdateWorkplace") 
						&& ((String)child.getAttributeValue("cmdUpdateWorkplace")).length()>0) {
					// Any non-empty value requests an update, e.g. "x" or "1".
					updateNeeded = true;
				}
				if(child.isSet("cmdCloseContentPage") 
						&& ((String)child.getAttributeValue("cmdCloseContentPage")).length()>0) {
					toClose = true;
				}
			}
			// Children are removed before the update and close steps run, so the same commands are
			// not found again on a later load.
			ndolist.deleteAllChildren();
			if(updateNeeded) {
				workplace.updateWorkplace(adapter);
			}
			
			if(toClose) {
				// For an AbstractNDOAdapter the loading page is shown and the process ended; if
				// the current page name contains "NatDisconnect" the adapter is also marked for
				// destroy, and any error from that check is ignored.
				if(adapter instanceof AbstractNDOAdapter) {
					((AbstractNDOAdapter)adapter).getCISAddons().setShowLoadingPageOnPageSwitch(true);
					((AbstractNDOAdapter)adapter).endProcess(false);
					try {
						String pageurl = ((AbstractNDOAdapter)adapter).getPageContext().getPageName();
						if(pageurl.indexOf("NatDisconnect")>=0) {
							((AbstractNDOAdapter)adapter).setDestroyProcess(true);
							((AbstractNDOAdapter)adapter).markThisAdapterForDestroy();
						}
					} catch(Throwable err) {
						
					}
					
				} else {
					adapter.endProcess();
				}
			}
			
		} catch(Throwable err) {
			ServerLog.append("E", "Error occurred!");
			ServerLog.appendException(err);
			// The error is logged and rethrown as a DelegateError, so the caller sees the failure;
			// if it came before deleteAllChildren, the children remain.
			throw new DelegateError(err);
		}
	}
	
	
  public void setNDO(INDOObject logicalObject) {	
    try {
      m_ndo = logicalObject;
    } catch(NDOXCIWPACCESSInfoException e) {
      return;
    }
  }
  
  
  public void discard() {
    try {
      m_ndo = null;
    } catch(NDOXCIWPACCESSInfoException e) {
      return;
    }
  }	
	
	
	public void setPropertyValue(String propertyName, Object newValue) {	
	}
	
	
	public Object getPropertyValue(String propertyName) {	
		return null;
	}
	
	
	/**
	 * Returns null here, not an empty array.
	 */
	public String[] findDynamicAccessProperties() {	
		return null;
	}
	
	
	public void invokeMethod(String methodName) {	
	}
	
	
	public Class getClassForProperty(String propertyName) {	
		return null;
	}
	
	
  
}
