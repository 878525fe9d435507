/*
 * Unchecked exception whose sole constructor passes no message or cause.
 */
package com.zallador.cis.workplace;

public class MFWorkplaceSessionUtilArrayOutOfBoundsException extends RuntimeException {
	
	public MFWorkplaceSessionUtilArrayOutOfBoundsException() {
		super();
	}
}
