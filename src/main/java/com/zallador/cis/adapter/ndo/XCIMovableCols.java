package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.INDOAdapter;
import com.zallador.cis.server.IDynamicAccess;

import java.util.HashMap;
import java.util.Map;

/**
 * Handle Movable Columns and change ordering / column-width etc ...
 * This object does nothing but it holdes the old values to keep them in GT.
 */
public class XCIMovableCols implements IDynamicAccess 
{
   private INDOAdapter m_ndoAdapter;
   /**
    * Holds whatever values the client sets, so it can hand them back unchanged; nothing here
    * interprets them.
    */
   private Map         m_propValues = new HashMap();
   
   public XCIMovableCols(INDOAdapter ndoAdapter)
   {
       m_ndoAdapter = ndoAdapter;
   }
   
   public void discard()
   {
   }
   
   public String[] findDynamicAccessProperties() { return new String[0]; }
   public Class getClassForProperty(String propName) { return null; }
   
    /**
    * Retrieves a object identified by its propname
    * @param   propName   Name of the object to access.
    */
    public Object getPropertyValue(String propName)
    {
        Object objToReturn;
        try
        {
          // A property that was never set reads back as null.
          objToReturn = m_propValues.get(propName);
        }
        catch( XCIMovableColsFailure e )
        {
            objToReturn = null;
        }
        return objToReturn;
    }
   
    public void invokeMethod(String MethodName) {}
    
    
    /**
    * Sets a value of a dynamic property
    * @param   propName   Name of the object to access.
    * @param   newValue   new Value
    */
   public void setPropertyValue(String propName, Object newValue)
   {
	 	try
	 	{
         m_propValues.put(propName, newValue);
	 	}
	 	catch( XCIMovableColsFailure e )
	 	{
	 	}
    }

}


// end of file
