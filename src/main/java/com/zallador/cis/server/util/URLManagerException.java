package com.zallador.cis.server.util;

/**
 * Exception type used by the URLManager system class.
 */
/** @exclude */
public class URLManagerException extends RuntimeException{

/**
 * Constructor for URLManagerException.
 */
public URLManagerException() {
	// Carries no message; the exception type alone identifies the source.
	super();
}

}
