/*
 * Lets a Castor schema reader load a schema file from a fixed directory. The constructor stores
 * the file path and a base directory, and getReader reads base + "/" + path into memory and
 * returns it as a StringReader. The path as given serves as both the absolute and the relative
 * URI, and no base URI is reported.
 */
package com.zallador.cis.gui.util;

import com.zallador.cis.file.FileManager;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.exolab.castor.net.URILocation;

public class XSDSchemaLocation extends URILocation 
{
    private String m_local;
    private String m_base; 

    public XSDSchemaLocation(String schemaFilePath, String systemId) 
    {
        m_local = schemaFilePath;
        m_base  = systemId;
    }

    public String getAbsoluteURI() 
    {
        return(m_local);
    }

    public String getBaseURI() 
    {
        return(null);
    }

    public Reader getReader() 
    throws IOException 
    {
        try 
        {
            String schemaAsString = 
                FileManager.readTextFileIntoStringWithLinebreak(m_base + "/" + m_local);
            return(new StringReader(schemaAsString));
        }
        catch(XSDSchemaLocationException xxSLE)
        {
            return(null);
        }
    }

    public String getRelativeURI() 
    {
        return m_local;
    }   
}
