package com.zallador.cis.bmobile.info;

import com.zallador.cis.adapter.ndo.NDOCustomControlInfoBase;

/**
 * Implementation that does something special for the building block control SIMPLEGRID.
 */
public class SIMPLEGRIDInfo extends NDOCustomControlInfoBase
{

   
    /**
     * Exposes the child items as an array for binding.
     */
    public Object[] getItems()
    {
      Object res[]=super.toArray();
      return res;
   }

}
