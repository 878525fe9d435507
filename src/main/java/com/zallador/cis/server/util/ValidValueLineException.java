package com.zallador.cis.server.util;

/**
 * Exception type used by the ValidValueLine class
 */
/** @exclude */
public class ValidValueLineException extends RuntimeException {

/**
 * ValidValueLineException constructor comment.
 */
public ValidValueLineException() {
	// Carries no message; the exception type alone identifies the source.
	super();
}
}
