package com.zallador.cis.adapter.ndo;

import com.zallador.cis.server.util.DelegateError;
import com.zallador.sdo.impl.XSDHelperImpl;

import commonj.sdo.helper.XSDHelper;

import java.util.Collections;
import java.util.List;

import org.exolab.castor.net.util.URIResolverImpl;
import org.exolab.castor.xml.schema.Schema;
import org.exolab.castor.xml.schema.reader.SchemaReader;
import org.xml.sax.InputSource;

/**
 * This class parses an XSD from a stream and uses it to fill the SDO Types and Properties
 * structure. 
 * 
 * This implementation of the IXSDLoader interface is done using the Castor library.
 * 
 */
public class XSDLoader implements IXSDLoader
{
    private InputSource[]      m_inputSources;
    private String             m_namespaceURI;
    private Schema             m_schema;

    public XSDLoader()
    {
        // Holds exactly one source; defineSDOTypes treats a null entry as "not loaded yet".
        m_inputSources = new InputSource[1];

        m_namespaceURI = null;
		m_schema = null;
    }

    /**
     * This method will load the Schema from the given url and parse it.
     */
    public void loadXSD(String url)
    {
        // The source is recorded before parsing, so after a failed parse defineSDOTypes still sees
        // a source and is called with a null or stale m_schema.
        m_inputSources[0] = new InputSource(url);

        try
        {
            SchemaReader reader = new SchemaReader(m_inputSources[0]);
            reader.setURIResolver(new URIResolverImpl());
            // Validation is off, so the schema is read without being checked for validity.
            reader.setValidation(false);
            m_schema = reader.read();
            // Null when the schema declares no target namespace.
            m_namespaceURI =  m_schema.getTargetNamespace();
        }
        catch( Exception e )
        {
        	// Every parse or I/O failure is rethrown as a DelegateError, which the callers' catch
        	// blocks for their own failure types do not intercept.
        	throw new DelegateError(e);
        }
    }

    public InputSource[] getInputSources()
    {
        return m_inputSources;
    }

    public InputSource getInputSource()
    {
       try
       {
    	      return m_inputSources[0];
       }
       catch( XSDLoaderFailure e )
       {
       }
       return null;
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
           return defineSDOTypes(false);
       }
       catch( XSDLoaderFailure e )
       {
       }
       return null;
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
        if (m_inputSources.length > 0 && m_inputSources[0] != null)
        {
            // This sets case sensitivity on the shared XSDHelper instance, so it affects every
            // user of that helper, not just this loader.
            XSDHelper.INSTANCE.initCaseInsensitive(caseInsensitive);
            return ((XSDHelperImpl)XSDHelper.INSTANCE).getTypes(m_schema);
        }
        // Before loading, the result is an empty, immutable list rather than null.
        return Collections.EMPTY_LIST;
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
          return m_namespaceURI;
      }
	
}


// end of file
