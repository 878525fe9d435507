package com.zallador.cis.editor;

/**
 * Runtime exception caught by the attribute item setters.
 */
public class XMLTreeviewSingleAdapterNullPointerException extends java.lang.RuntimeException
{
	/**
	 * Thrown by nothing here; the item setters catch it around plain assignments.
	 */
	public XMLTreeviewSingleAdapterNullPointerException() { }
}
