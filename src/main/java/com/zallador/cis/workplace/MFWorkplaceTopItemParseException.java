/*
 * Unchecked exception that has one constructor and no message.
 */
package com.zallador.cis.workplace;

public class MFWorkplaceTopItemParseException extends RuntimeException {
	public MFWorkplaceTopItemParseException() {
		super();
	}
}
