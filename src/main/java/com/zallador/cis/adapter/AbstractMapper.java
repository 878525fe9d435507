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

/**
 * Maps the request and the response of a service call, as SDO or as DOM document. The
 * request name is the qualified name of the request's type. This base class leaves
 * requests and responses as they are; mappers override the transformations.
 */
public abstract class AbstractMapper
{
	/**
	 * The type's URI and name become the namespace and local part of the QName. A null request
	 * throws NullPointerException.
	 */
	public QName getRequestName(DataObject request)
	{
		return new QName(request.getType().getURI(), request.getType().getName());
	}

	public DataObject transformRequest(DataObject request) throws XCITransformException
	{
		return request;
	}

	/**
	 * The request is passed so overrides can map a response against the call it answers. This
	 * default ignores it and returns the response object itself.
	 */
	public DataObject transformResponse(DataObject request, DataObject response) throws XCITransformException
	{
		return response;
	}

	public Document transformRequest(Document request) throws ParserConfigurationException, SAXException, IOException,
			TransformerException
	{
		return request;
	}

	/**
	 * The DOM variant has the same contract. The default ignores the request and returns the
	 * response document unchanged.
	 */
	public Document transformResponse(Document request, Document response) throws TransformerConfigurationException,
			UnsupportedEncodingException, TransformerFactoryConfigurationError, TransformerException,
			FactoryConfigurationError, ParserConfigurationException, SAXException, IOException
	{
		return response;
	}
}
