package com.zallador.cis.adapter.ndo;

import commonj.sdo.DataObject;

import java.util.Iterator;
import java.util.List;

/**
 * A SDOUpdateCmd allows to retrieve an object needed in an update later on.
 * This object can refer to a many-value attribute or to a SDO object but, to
 * connect the object to a 'real' NDO, it is needed to state also a propertyname,
 * which is used to access properties in the retrieved object.
 * 
 * After all updates has been performed with updateDestFromSrc operation has been
 * issued, there is the possibility to call finishUpdate to free some storage.
 * If this was not done, there occurs no immediate problem, but a large NDO might
 * lead to some unneeded storage utilization while the class is still alive. 
 * 
 * WARNING: The retrieved objects refer to a "real" memory-based 'NDO', but they do
 * NOT perform any clone unless stated by a method, so updating this object will
 * also update the NDO the object has been retrieved from.
 *
 */

 class SDOUpdateCmd 
 {
     private Object m_updateObjectSrc;
     private Object m_updateObjectDest;
     private String m_updatePropname;

     /**
      * Finds object and propname needed to perform update.
      * @param sdoData The sdo object holding the advanced-update objects.
      * @param fullAttrname The attribute name to access the property that shall be updated.
      *
      * If the attribute name contains points, the property is a derivated
      * property - a property found in a subobject. Otherwise, it is direct property.
      *
      */
 	void findUpdateObjects( DataObject sdoData, String fullAttrname)
    {
 	    try
 	    {
 	       // With no destination object, the source object also serves as the destination, so
 	       // later updates change the source in place.
 	       findUpdateObjects( sdoData, null, fullAttrname);
 	    }
 	    catch( SDOUpdateCmdFailure e )
 	    {
 	    }
     }
 	
    void findUpdateObjects( DataObject sdoSrcData, 
                            DataObject sdoDestData,
                            String fullAttrname)
    {
    	try
    	{
        // With a null source, all three fields keep their earlier values, so a later update acts
        // on the previous target.
        if (sdoSrcData == null) return;
        // The last dot splits the name into a path and a property. For example "a.b.c" gives the
        // property "c" and the path "/data/a/b".
        int point = fullAttrname.lastIndexOf(".");
        String sdoPath;
    
        // The test is "> 0" rather than ">= 0", so a name that starts with a dot and has no other
        // dot is taken whole as the property name, with the path "data".
        if (point > 0) {
            m_updatePropname = fullAttrname.substring(point + 1);
            sdoPath = "/data/" + fullAttrname.substring(0, point).replaceAll("\\.","/");
        }
        else {
            m_updatePropname = fullAttrname;
            sdoPath = "data";
        }
        m_updateObjectSrc = sdoSrcData.get(sdoPath);
        // The source and destination start out as the same object; only a non-null destination
        // object gives the destination its own lookup on the same path.
        m_updateObjectDest = m_updateObjectSrc;
        if (sdoDestData != null) {
        	m_updateObjectDest = sdoDestData.get(sdoPath); 
        }
    	}
    	catch( SDOUpdateCmdFailure e )
    	{
    	}
    }
    
    /**
     * Copies m_updatePropname from source to destination. For lists, elements are paired by index,
     * and nothing is copied when the sizes differ or the source is empty; non-DataObject elements
     * are skipped.
     */
    void updateDestFromSrc()
    {
        if (m_updateObjectSrc instanceof List && m_updateObjectDest instanceof List) {
            List ol_src = (List)m_updateObjectSrc;
            List ol_dest = (List)m_updateObjectDest;
            int arrsize;
            if (ol_src.isEmpty()) return;
            arrsize = ol_src.size();
            if (arrsize != ol_dest.size()) return;
            for (int i = 0; i < arrsize; i++) {
                Object ob_src = ol_src.get(i);
                Object ob_dest = ol_dest.get(i);
                
                if (ob_src instanceof DataObject && ob_dest instanceof DataObject) {
                    updateDestFromSrc((DataObject)ob_src, (DataObject)ob_dest); 
                }
            }
        }

        if (m_updateObjectSrc instanceof DataObject && m_updateObjectDest instanceof DataObject) {
            updateDestFromSrc((DataObject)m_updateObjectSrc, (DataObject)m_updateObjectDest);
        }
        
    }

    /**
     * With a null check, the value is set unconditionally (or unset when setvalue is null).
     * Otherwise only objects whose current value equals check, ignoring case, are changed.
     */
    void updateDependingOnValue(String check, String setvalue)
    {
        int arrsize;
        if (m_updateObjectSrc instanceof List) {
            List ol_src = (List)m_updateObjectSrc;
            if (ol_src.isEmpty()) return;
            arrsize = ol_src.size();
            for (int i = 0; i < arrsize; i++) {
                Object ob_src = ol_src.get(i);
                if (ob_src instanceof DataObject) {
                    updateDependingOnValue((DataObject)ob_src, check, setvalue);                          
                }
            }
        }    
        
        if (m_updateObjectSrc instanceof DataObject) {
            updateDependingOnValue((DataObject)m_updateObjectSrc, check, setvalue);
        }

    }

    void updateDestFromSrc(DataObject srcob, DataObject destob)
    {
    	// An unset source property unsets the destination too, rather than copying a default value
    	// across.
    	if (srcob.isSet(m_updatePropname))
    	{
    		destob.set(m_updatePropname, srcob.get(m_updatePropname));
    	}
    	else
    	{
    		destob.unset(m_updatePropname);
    	}
    }

      /**
       * Each source object gets its new value from the listener; only the source objects are
       * touched, never m_updateObjectDest.
       */
      void updateWithListener(ISDOUpdateCmdListener listener, boolean unsetIfNull)
      {
         try
         {
     	   	    if (m_updateObjectSrc instanceof List) {
         	            List ol_src = (List)m_updateObjectSrc;
         	            if (ol_src.isEmpty()) return;
         	            for (Iterator iter = ol_src.iterator(); iter.hasNext(); ) {
         	                Object ob_src = iter.next();
         	                if (!(ob_src instanceof DataObject)) continue;
         	                updatePropertyInObject((DataObject)ob_src, listener, unsetIfNull);
         	            }
         	        }    
         	        
         	        if (m_updateObjectSrc instanceof DataObject) {
         	            updatePropertyInObject((DataObject)m_updateObjectSrc, listener, unsetIfNull);
         	        }
         }
         catch( SDOUpdateCmdFailure e )
         {
         }
      }
	            
        void finishUpdate()
        {
    	        try
    	        {
                   // Dropping these references only frees memory. Afterwards the update methods do
                   // nothing until findUpdateObjects runs again.
                   m_updateObjectSrc = null;
                   m_updateObjectDest = null;
                   m_updatePropname = null;
    	        }
    	        catch( SDOUpdateCmdFailure e )
    	        {
    	        }
        }
            
       /**
        * This method calls an ISDOUpdateCmdListener to determine the new value of the property.
        *
        * @param sdoob The sdo object holding the advanced-update objects.
        * @param listener a listener implementing the ISDOUpdateCmdListener interface. This
        *                 listener will come asked to set the new value of the field.
        * @param unsetIfNull; in case the new value is null, this flag tells us if the property has to be unset
        *                    or left unchanged
        * @see ISDOUpdateCmdListener
        */
       private void updatePropertyInObject(DataObject sdoob, ISDOUpdateCmdListener listener, boolean unsetIfNull)
       {
           try
           {
        	       Object oldvalue = sdoob.get(m_updatePropname);
        	       Object newvalue = listener.convertValue(oldvalue);
        	       if (newvalue == null)
        	       {
        	             if (unsetIfNull)
        	    	            sdoob.unset( m_updatePropname );
        	       }
        	       else
        	       {
        	    	         sdoob.set( m_updatePropname, newvalue );
        	       }
           }
           catch( SDOUpdateCmdFailure e )
           {
           }
       }

    
       private void updateDependingOnValue(DataObject sdoob, String check, String setvalue)
       {
           try
           {
        	       if (check == null)
        	       {
        		            if (setvalue == null)
        		                 sdoob.unset(m_updatePropname);
        		            else 
        		    	              sdoob.set(m_updatePropname, setvalue);
        	       }
        	       else
        	       {
        		            // An unset property never matches check, so it is left alone and
        		            // toString is never called on a missing value.
        		            if (!sdoob.isSet(m_updatePropname)) return;
        		            if (!check.equalsIgnoreCase(sdoob.get(m_updatePropname).toString())) return;
        		            sdoob.set(m_updatePropname, setvalue);
        	       }
           }
           catch( SDOUpdateCmdFailure e )
           {
           }
        }
    
}


// end of file
