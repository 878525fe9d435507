package com.zallador.cis.server.util;

/**
 * Unchecked exception caught by CHARTAREAItem methods.
 */
public class CHARTAREAItem$Exception extends RuntimeException {

	public CHARTAREAItem$Exception() {
		super();
	}

}
