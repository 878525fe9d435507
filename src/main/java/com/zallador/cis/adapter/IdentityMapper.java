/*
 * Wraps each request and response mapping call of the parent mapper, for both SDO DataObjects and
 * DOM Documents, so that a MappingException from the parent becomes a null result. Every other
 * exception the parent throws, checked or unchecked, still reaches the caller. Callers must
 * therefore treat null as a failed mapping rather than as an empty result.
 */
package com.zallador.cis.adapter;

import com.zallador.xci.sdomapping.XCITransformException;

import commonj.sdo.DataObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.namespace.QName;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class IdentityMapper extends AbstractMapper {
    /**
     * Returns the parent's request name, or null when the parent raises MappingException.
     */
    public QName getRequestName(DataObject request) {
        try {
            return super.getRequestName(request);
        } catch (MappingException e) {
            return null;
        }

    }

    /**
     * Null here means the parent's SDO response mapping failed with MappingException, not that the
     * response was empty.
     */
    public DataObject transformResponse(DataObject request, DataObject response) throws XCITransformException {
        try {
            return super.transformResponse(request, response);
        } catch (MappingException e) {
            return null;
        }
    }

    public DataObject transformRequest(DataObject request) throws XCITransformException {
        try {
            return super.transformRequest(request);
        } catch (MappingException e) {
            return null;
        }
    }

    /**
     * DOM variant: the parser, transformer and IO exceptions declared here still propagate; only
     * MappingException is turned into null.
     */
    public Document transformResponse(
            Document request,
            Document response) throws TransformerConfigurationException,
            UnsupportedEncodingException,
            TransformerFactoryConfigurationError,
            TransformerException,
            FactoryConfigurationError,
            ParserConfigurationException,
            SAXException,
            IOException {
        try {
            return super.transformResponse(request, response);
        } catch (MappingException e) {
            return null;
        }
    }

    /**
     * Null return means MappingException; a parse or transform failure is thrown to the caller
     * instead.
     */
    public Document transformRequest(Document request) throws ParserConfigurationException, SAXException, IOException, TransformerException {
        try {
            return super.transformRequest(request);
        } catch (MappingException e) {
            return null;
        }
    }

}
