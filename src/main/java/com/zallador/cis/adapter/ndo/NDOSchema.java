/*
 * Holds the type collection for one namespace, taken from the default SDO type registry at
 * construction, plus a page name that is only stored and returned. Namespace, type and prefix
 * queries delegate to that collection and fall back to null or false in their catch paths.
 */
package com.zallador.cis.adapter.ndo;

import com.zallador.sdo.impl.TypeRegistryHelper;
import com.zallador.sdo.impl.registry.TypeCollection;

public class NDOSchema
{
  private String m_pageName;
  private TypeCollection m_SDOTypes;  
  NDOSchema (String namespace)
  {
    // The collection is looked up once here and kept for the object's lifetime.
    m_SDOTypes = TypeRegistryHelper.getDefaultTypeRegistry().getTypes(namespace);
  }
  public String getNamespace ()
  {
    try
    {
      return m_SDOTypes.getNamespace();  
    }
    catch (NDOSchemaNullPointerException e)
    {
      return null;
    }
  }
  TypeCollection getTypeCollection ()
  {
    return m_SDOTypes;  
  }
  public boolean hasType (String name)
  {
    try
    {
      return m_SDOTypes.hasType (name);
    }
    catch (NDOSchemaNullPointerException e)
    {
      return false;
    }
  }
  public String getPageName()
  {
    return m_pageName;
  }
  public void setPageName(String newValue)
  {
    try
    {
      m_pageName = newValue;
    }
    catch (NDOSchemaNullPointerException e)
    {
    }
  }
  String getDefaultPrefix() 
  {
	  try
	  {
		  return m_SDOTypes.getDefaultPrefix();
	  }
	  catch (NDOSchemaNullPointerException e)
	  {
		  return null;
	  }
  } 
}
