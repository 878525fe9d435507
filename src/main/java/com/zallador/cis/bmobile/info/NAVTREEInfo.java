package com.zallador.cis.bmobile.info;

import com.zallador.cis.adapter.ndo.NDOCustomControlInfoBase;

/**
 * Implementation that does something special for the building block control NAVTREE.
 */
public class NAVTREEInfo  extends NDOCustomControlInfoBase 
{
   private long m_changeIndex=0;
   private int m_childrenCount=0;
   
   public Object[] getItems()
   {
      Object items[]=super.toArray();
      
      // Raises the change index only when the item count changes; replacing items at the same
      // count leaves it unchanged.
      if (items.length!=m_childrenCount)
      {
    	  m_changeIndex++;
    	  m_childrenCount=items.length;
      }
      return items;
   }
   
   /**
    * Build an ever increasing changeIndex, when the child array sizes has changed.
    * 
    * @sag  transient
    */
   public long getChangeIndex()
   {
	  return m_changeIndex;  
   }
   
}
