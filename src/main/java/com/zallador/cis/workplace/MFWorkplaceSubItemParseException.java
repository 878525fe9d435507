/*
 * Plain unchecked exception built without message or cause.
 */
package com.zallador.cis.workplace;

public class MFWorkplaceSubItemParseException extends RuntimeException {

	public MFWorkplaceSubItemParseException() {
		super();
	}
}
