/*
 * Unchecked exception type that the XML tree view adapter's methods catch.
 */
package com.zallador.cis.editor;

/**
 * Extending RuntimeException means callers need no throws clause or catch.
 */
public class XMLTreeviewAdapterException extends RuntimeException {

	/**
	 * Konstruktor.
	 */
	public XMLTreeviewAdapterException() {
		super();
	}
		
}
