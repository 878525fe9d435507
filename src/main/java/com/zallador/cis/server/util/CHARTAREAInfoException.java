/*
 * Unchecked exception with only a no-argument constructor, so it carries no message.
 */
package com.zallador.cis.server.util;

public class CHARTAREAInfoException extends RuntimeException {

	public CHARTAREAInfoException() {
		super();
	}

}
