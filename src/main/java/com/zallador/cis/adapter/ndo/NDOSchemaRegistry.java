/*
 * Holds a single registry, created in the static initializer, that maps namespace URIs to
 * NDOSchema objects and treats two namespaces as predefined. init compares the current class
 * loader with the last one seen and calls release when it changes, which clears both the map and
 * every type in the default SDO registry. createSchema loads a schema, creates schemas only when
 * its namespace is not yet known, and returns the map entry. Every public instance method is
 * synchronized on the registry.
 */
package com.zallador.cis.adapter.ndo;

import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.InteractionSessionMgrFactory;
import com.zallador.sdo.impl.TypeRegistryHelper;

import java.util.HashMap;
import java.util.HashSet;

public class NDOSchemaRegistry 
{
  /** the singelton */
	private static NDOSchemaRegistry m_registry;
	private HashMap m_schemas = new HashMap();
  /**
   * Static and initially null, so the first init only records the loader and skips release.
   */
  private static ClassLoader m_lastClassLoader; /* init as null */
  private HashSet m_predefinedNamespaces = new HashSet();
    
	static
	{
		try
		{
      m_registry = new NDOSchemaRegistry();
		}
		catch (NDOSchemaRegistryIOException e)
		{
		}
	}

  // singelton
	private NDOSchemaRegistry() 
	{
    m_predefinedNamespaces.add("commonj.sdo");
    m_predefinedNamespaces.add("http://www.w3.org/2001/XMLSchema");
	}
	
	public static NDOSchemaRegistry getRegistry()
	{
    return m_registry;
  }

  public synchronized void init (boolean forceReload, String schemaContent)
  {
		try
		{
      // When the factory does not report alive, init changes nothing.
      if (InteractionSessionMgrFactory.isAlive())
      {
		    ClassLoader currentClassLoader = InteractionSessionMgr.s_singleton.findCurrentClassLoader ();
		    if (currentClassLoader != m_lastClassLoader)
		    {
		      // was initialized before and contains data from another application/ classloader
		      if (m_lastClassLoader!=null) 
		      {
		        release ();
		      }
		      m_lastClassLoader = currentClassLoader;
		    }
		  } 
		}
		catch (NDOSchemaRegistryIOException e)
		{
		}
  }

	/** release all */
	public synchronized void release ()
	{
		try
		{
			m_schemas.clear ();
			TypeRegistryHelper.getDefaultTypeRegistry ().removeAllTypes ();
		}
		catch (NDOSchemaRegistryIOException e)
		{
		}
	}

  public synchronized NDOSchema createSchema (NDOSchemaLoader schemaLoader, boolean forceReload)
  {
    schemaLoader.load ();
    String namespace = schemaLoader.getNamespaceURI ();
    // A predefined namespace passes this test without being in the map, so getSchema then returns
    // null for it.
    if (!hasSchema(namespace)) 
    {
	    NDOSchema[] schemaarr = schemaLoader.create (forceReload);
      for (int i=0;i<schemaarr.length;i++)
      {
        // Keyed by each schema's own namespace, so one load can register several entries.
        m_schemas.put (schemaarr[i].getNamespace(), schemaarr[i]);
      }   
    }
    return getSchema(namespace);
  }
  
  public synchronized boolean hasSchema(String namespace)
  {
  	return m_schemas.containsKey(namespace) || m_predefinedNamespaces.contains(namespace);
  }
  
  public synchronized NDOSchema getSchema (String namespace)
  {
		try
		{
    	return (NDOSchema)m_schemas.get(namespace);
		}
		catch (NDOSchemaRegistryIOException e)
		{
			return null;
		}
  }
}
