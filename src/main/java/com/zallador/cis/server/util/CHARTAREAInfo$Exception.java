package com.zallador.cis.server.util;

/**
 * Unchecked exception caught by CHARTAREAInfo methods.
 */
public class CHARTAREAInfo$Exception extends RuntimeException {

	public CHARTAREAInfo$Exception() {
		super();
	}

}
