/*
 * Wraps an SDOSchemaLoader built from schema content. create defines the SDO types and collects
 * the distinct namespace URIs of those types. It then returns one new NDOSchema for each namespace
 * the registry does not already know. NDOSchemaRegistry.createSchema calls load, getNamespaceURI
 * and create in that order.
 */
package com.zallador.cis.adapter.ndo;

import commonj.sdo.Type;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class NDOSchemaLoader
{
  private SDOSchemaLoader m_sdoLoader;

  public NDOSchemaLoader (String schemaContent) 
  {
    m_sdoLoader = new SDOSchemaLoader (schemaContent);
	}

	/**
	 * Load the schema.
	 */
  public void load ()
  {
    try
    {
      m_sdoLoader.load ();
    }
    catch (NDOSchemaLoaderArrayOutOfBoundsException e)
    {
    }
  }
  
  public String getNamespaceURI ()
  {
    try
    {
      return m_sdoLoader.getNamespaceURI();
    }
    catch (NDOSchemaLoaderArrayOutOfBoundsException e)
    {
      return null;
    }
  }
  
  public NDOSchema[] create (boolean forceReload)
  {
    List sdoTypes = m_sdoLoader.defineSDOTypes (forceReload);
		// The set removes duplicates, so a namespace shared by many types yields a single schema.
		Set namespaces = new HashSet();
		for (int i=0; i < sdoTypes.size(); i++)
		{
			Type sdoType = (Type)sdoTypes.get(i);
			if (!namespaces.contains (sdoType.getURI()))
				namespaces.add (sdoType.getURI());
		}
		List schemaList = new ArrayList();
    for (Iterator iter = namespaces.iterator(); iter.hasNext();)
    {
    	String namespace = (String)iter.next();
    	// Registered and predefined namespaces are skipped, so the array can be empty; its order
    	// follows HashSet iteration.
    	if (!NDOSchemaRegistry.getRegistry().hasSchema(namespace))
      {
         schemaList.add (new NDOSchema(namespace));
      }
    }
    NDOSchema[] rc = new NDOSchema[schemaList.size()];
    for (int i = 0; i < schemaList.size(); i++)
        rc[i] = (NDOSchema)schemaList.get(i);
    return rc;
  }
}
