package com.zallador.cis.adapter.ndo;

/**
 * This class is used to create an implementation of IXSDLoader.
 * It always returns an XSDLoader.
 */
public class XSDLoaderFactory
{
    private static XSDLoaderFactory m_instance;
	
    static
    {
       try
       {
           // Created eagerly when the class loads, so getInstance needs no locking.
           m_instance = new XSDLoaderFactory();
       }
       catch( XSDLoaderFactoryFailure e )
       {
       }
    }

    private XSDLoaderFactory()
    {
    }

    public IXSDLoader getXSDLoader(String url)
    {
       try
       {
           // The URL is not used; every call returns a new, unloaded XSDLoader.
           return new XSDLoader();
       }
       catch( XSDLoaderFactoryFailure e )
       {
       }
       return null;
    }

    public static XSDLoaderFactory getInstance()
    {
        return m_instance;
    }
}

// end of file
