/*
 * Binds tab-selection state to an object. loadFromDataSource takes a text summary of the selected
 * index and the item and title CSVs. It then rebuilds the items from the "tsitems" children and
 * re-reads "selectedItem". If the summary after rebuilding is unchanged, it restores the
 * previously saved change index. setSelectedItem writes the index back as a string. reactOnSelect
 * invokes the adapter method that NDOUtil derives for "onSelect", passing the object's query. Load
 * failures are logged and rethrown as DelegateError.
 */
package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.server.util.TABSELInfo;

import java.util.List;

public class NDOTABSELInfo extends TABSELInfo
                        implements INDOBinding
{
  INDOObject 		m_ndo;
  
  private void appendToSummary(StringBuilder sb)
  {
	  try
	  {
		  // Values are concatenated without separators and only compared for equality.
		  sb.append(m_selectedItem);
		  sb.append(m_itemsCSV);
		  sb.append(m_titlesCSV);
	  }
	  catch (NDOTABSELInfoException e)
	  {
	  }
  }

  public void loadFromDataSource()
	{
		try
		{
	    NDOList children = (NDOList)m_ndo.getChild("tsitems");
	    StringBuilder sb = new StringBuilder();
	    appendToSummary(sb);
	    // Saved before clear and addItem, because rebuilding may move the change index.
	    long tempChangeIndex = getChangeIndex ();
	
	    // Old items are dropped, and the new ones follow the child order.
	    clear();
	    for (INDOObject iter : (List<INDOObject>) children.getChildren())
	    {
	      String name = (String)iter.getAttributeValue ("name");
	      String title = (String)iter.getAttributeValue ("title");
	      addItem (name, title);
	    }
	    try
	    {
	      // A missing or non-numeric selection throws here and keeps the previous selection.
	      m_selectedItem = Integer.parseInt (String.valueOf (m_ndo.getAttributeValue("selectedItem")));
	    }
	    catch (Exception e)
	    {
	      // keep the previous selection
	    }
	    
		// Keep the old change index if the data did not change
		StringBuilder sb2 = new StringBuilder();
	    appendToSummary(sb2);
	    // Example: items a,b with selection 1 both before and after give equal strings, so the old
	    // index comes back; a new title gives different strings and the new index stays.
	    if (sb2.toString().equals(sb.toString()))
	      m_changeIndex = tempChangeIndex;

		}
		catch (Throwable th)
		{
			ServerLog.append ("E","Error occurred!");
			ServerLog.appendException(th);
			// Unlike the report binding, errors here propagate to the caller.
			throw new DelegateError(th);
		}
	}

  public void setSelectedItem (int index)
  {
    try
    {
      // The index is stored as a String and parsed back into an int when loading.
      m_ndo.setAttributeValue ("selectedItem", Integer.toString(index));
    }
    catch (NDOTABSELInfoException e)
    {
    }
  }
  
  public void reactOnSelect ()
  {
    try
    {
		// The adapter call receives the object's query together with the generated method name.
		String methodName = NDOUtil.generateMethodName (m_ndo, "onSelect");
      ((AbstractNDOAdapter)m_ndo.getGraph().getAdapter()).invokeMethod (methodName,m_ndo.getQuery());
    }
    catch (NDOTABSELInfoException e)
    {
    }
  }

  public void setNDO(INDOObject ndo)
  {
		try
		{
			m_ndo = ndo;
		}
		catch (NDOTABSELInfoException e)
		{
		}
  }

  public void discard() {
    // clear the reference to the NDO object
    try
    {
      m_ndo = null;
    }
    catch (NDOTABSELInfoException e)
    {
    }
  }
  
  public String[] findDynamicAccessProperties(){
	return null;
  }
  
  public void invokeMethod(String arg0) {
  }
  
  public Object getPropertyValue(String arg0) {
	return null;
  }
  
  public void setPropertyValue(String arg0, Object arg1) {
  }
  
  public Class getClassForProperty(String arg0) {
	return null;
  }
}
