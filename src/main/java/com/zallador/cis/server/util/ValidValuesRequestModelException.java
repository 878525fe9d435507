package com.zallador.cis.server.util;

/**
 * Exception type used by the ValidValuesRequestModel class.
 */

/** @exclude */

public class ValidValuesRequestModelException extends RuntimeException {
/**
 * ValidValuesRequestModelException constructor.
 */
public ValidValuesRequestModelException() {
	// Carries no message; the exception type alone identifies the source.
	super();
}
}
