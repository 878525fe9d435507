/*
 * Parses XML text into DOM documents and writes DOM documents to streams. Parsing first encodes
 * the string as UTF-8 bytes and switches off external general and parameter entities. The
 * one-argument form asks for a namespace-aware parse. The private writer wraps the stream in a
 * UTF-8 character writer and serializes the document with namespaces enabled.
 */
package com.zallador.cis.adapter.ndo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Helper methods to convert between XML strings, DOM documents and streams.
 */
 public class XMLUtils
 {
    
    /**
     * Checked parser and I/O exceptions pass straight to the caller; only XMLUtilsFailure yields
     * null.
     */
    public static Document string2Document(String xmlString) throws ParserConfigurationException, SAXException, IOException
    {
    	   try
    	   {
               return string2Document(xmlString, true);
    	   }
    	   catch( XMLUtilsFailure e )
    	   {
    	   }
    	   return null;
    }   
	
    public static Document string2Document(String xmlString, boolean aware) throws ParserConfigurationException, SAXException, IOException
    {
    	   try
    	   {
                // A null xmlString throws NullPointerException here, before any parser is created.
                ByteArrayInputStream bin = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // do not resolve external entities
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                // setFeature throws ParserConfigurationException if the factory cannot support a
                // feature, and that exception propagates out of this method.
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            
                // When aware is false, prefixes stay part of node names and getNamespaceURI on
                // nodes returns null.
                factory.setNamespaceAware(aware);
                DocumentBuilder building = factory.newDocumentBuilder();
                Document doc = building.parse(bin);
                return doc;
    	   }
    	   catch( XMLUtilsFailure e )
    	   {
    	   }
    	   return null;
    }
    
    private static void DocumentToStream(Document doc, OutputStream outst) throws IOException
    {
          OutputStreamWriter out;
          OutputFormat ouputformat = null;

          
          // If UTF-8 is unsupported, the writer falls back to the platform default charset.
          try { out = new OutputStreamWriter(outst, "UTF-8"); }
          catch (UnsupportedEncodingException e) 
          { out = new OutputStreamWriter(outst); }

          ouputformat = new OutputFormat();
          ouputformat.setOmitXMLDeclaration(false);
          
          XMLSerializer serializer = new XMLSerializer();

          // Namespace declarations and prefixes are kept in the serialized output.
          serializer.setNamespaces(true);
          serializer.setOutputCharStream(out);
          serializer.serialize(doc);
     }
 }


// end of file
