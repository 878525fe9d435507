/*
 * Lets FLEXLINE column definitions arrive as plain properties. Every property whose name does not
 * start with "XCI" (case ignored) is kept in insertion order; the rest go to the parent binding.
 * On the first load, each kept value is CSV-decoded into name/value pairs and becomes a new child
 * of the flexline list. Width, control and valueprop (or propref) become attributes of their own;
 * all other pairs are re-encoded into "attributes". The parent's loadFromDataSource then builds
 * the controls from those children.
 */
package com.zallador.cis.adapter.ndo;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.util.StringMgmt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NDOFLEXLINE2Info extends NDOFLEXLINEInfo {

  /**
   * Insertion order is kept, so new children are created in the order the properties were set.
   */
  private Map m_movableCols=new LinkedHashMap();
  /**
   * Children are created from the stored properties only once; later loads just rebuild from the
   * list.
   */
  private boolean m_firstTimeLoad=true;

  ////////////////////////////////////////////////////////////////////////
  /////////////////////////// Implementation of INDOBinding
  ////////////////////////////////////////////////////////////////////////

  public void loadFromDataSource() {
    try {
      if(m_firstTimeLoad) {
        // move attributes width, control, valueprop, and propref to individual field
        Set keySet=m_movableCols.keySet();
        for(Iterator it=keySet.iterator();it.hasNext();) {
          String key=(String)it.next();
          String colAttributesString=(String)m_movableCols.get(key);
          String[] colsAttributes=CSVManager.decodeString(colAttributesString);
          List restAttributes=new ArrayList();
          INDOObject nodeZeile=m_ndolist.createChild(m_ndolist.getName());
          // Reads name/value pairs; an odd trailing element is skipped, so for 5 elements only
          // indexes 0 and 2 are used.
          for(int m=0;m<colsAttributes.length-1;m+=2) {
            if("width".equalsIgnoreCase(colsAttributes[m])) {
              // A null width is stored as an empty string, which the parent load then replaces
              // with "100%".
              if(colsAttributes[m+1]==null) {
                colsAttributes[m+1]="";
              }
              nodeZeile.setAttributeValue("width",colsAttributes[m+1]);
            } else if("control".equalsIgnoreCase(colsAttributes[m])) {
              nodeZeile.setAttributeValue("control",colsAttributes[m+1]);
            } else if("valueprop".equalsIgnoreCase(colsAttributes[m])||"propref".equalsIgnoreCase(colsAttributes[m])) {
              nodeZeile.setAttributeValue("valueprop",colsAttributes[m+1]);
            } else {
              restAttributes.add(colsAttributes[m]);
              restAttributes.add(colsAttributes[m+1]);
            }
          }
          String[] restAttributesArray=new String[restAttributes.size()];
          restAttributes.toArray(restAttributesArray);
          String restAttributesStr=CSVManager.encodeString(restAttributesArray);
          nodeZeile.setAttributeValue("attributes",restAttributesStr);
        }
        m_firstTimeLoad=false;
      }
      super.loadFromDataSource();
    } catch(NDOFLEXLINE2InfoException e) {
    }
  }

  public Object getPropertyValue(String name) {
    try {
      // Stored column definitions take precedence over the parent's value for the same name.
      Object ret=m_movableCols.get(name);
      if(ret!=null) {
        return ret;
      } else {
        return super.getPropertyValue(name);
      }
    } catch(NDOFLEXLINE2InfoException e) {
      return null;
    }
  }

  public void setPropertyValue(String name,Object value) {
    if(!StringMgmt.toUpperCase(name).startsWith("XCI")) {
      m_movableCols.put(name,value);
    } else {
      super.setPropertyValue(name,value);
    }
  }
}
