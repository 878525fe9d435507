package com.zallador.cis.editor;

/**
 * Runtime exception caught by the adapter setters.
 */
public class XMLTreeviewMultipleAdapterParseException extends java.lang.RuntimeException
{
	/**
	 * Thrown by nothing here; the setters catch it around plain assignments.
	 */
	public XMLTreeviewMultipleAdapterParseException() { }
}
