package com.zallador.cis.adapter.ndo;

import java.util.List;

/**
 * This class is just a wrapper around an object implementing
 * the IXSDLoader interface. This interface specifies how we will
 * load and parse a XSD to fill an SDO definition.
 */
public class SDOSchemaLoader
{
   private IXSDLoader m_xsdLoader;
   private String     m_url;

   /**
    * The constructor is called with the url to load the XSD from.
    * The url can be a URL or refer to a physical file in the local file system.
    *
    * @param  url the url to load the schema from.
    */
   public SDOSchemaLoader(String url)
   {
      m_url = url;
   }

   /**
    * This method will load the Schema, parse it and to get the m_xsdLoader ready.
    */
   public void load()
   {
      try
      {
         // Delegates to the private load(String), which asks the factory for a fresh loader on
         // every call, so calling load again replaces the previous loader and its parsed schema.
         load(m_url);
      }
      catch (SDOSchemaLoaderFailure e)
      {
      }
   }

   /**
    * This method will use the contents of the XSD and return an SDO DataObject describing it.
    * This will happen only after the XSD is loaded
    *
    * @return a List with new DataObjects in it which has been read from the XSD
    *         stream. These DataObjects are Types or Properties read
    *         from the stream.
    * @see    SDOSchemaLoader#load
    */
   public List defineSDOTypes()
   {
      try
      {
         // The no-argument form always defines types with case-sensitive names.
         return defineSDOTypes(false);
      }
      catch (SDOSchemaLoaderFailure e)
      {
         return null;
      }
   }

   /**
    * This method will use the contents of the XSD and return an SDO DataObject describing it.
    * This will happen only after the XSD is loaded
    *
    * @return a List with new DataObjects in it which has been read from the XSD
    *         stream. These DataObjects are Types or Properties read
    *         from the stream.
    * @see    SDOSchemaLoader#load
    */
   public List defineSDOTypes(boolean caseInsensitive)
   {
      try
      {
         // Requires load() to have run first; before that m_xsdLoader is null and this call throws
         // NullPointerException, which the catch below does not handle.
         return m_xsdLoader.defineSDOTypes(caseInsensitive);
      }
      catch (SDOSchemaLoaderFailure e)
      {
         return null;
      }
   }
	
   /**
    * This method retrieves the namespace for the SDO loaded schema
    *
    * return a String. The namespace URI for the loaded XSD
    * @see SDOSchemaLoader#load
    *
    */
   public String getNamespaceURI()
   {
      try
      {
         // The namespace is the one the loader stored while loading, so it stays null until load()
         // has run.
         return m_xsdLoader.getNamespaceURI();
      }
      catch (SDOSchemaLoaderFailure e)
      {
         return null;
      }
   }

   /**
    * This method gets a loader from the XSDLoaderFactory and lets it load the XSD.
    *
    * @param url the file name or URL to load.
    */
   private void load(String url)
   {
      try
      {
         // A new loader is created per URL, and the loader is assigned before loadXSD runs. If
         // parsing fails, m_xsdLoader still holds the new, unparsed loader.
         m_xsdLoader = XSDLoaderFactory.getInstance().getXSDLoader(url);
         m_xsdLoader.loadXSD(url);
      }
      catch (SDOSchemaLoaderFailure e)
      {
      }
   }
}

// end of file
