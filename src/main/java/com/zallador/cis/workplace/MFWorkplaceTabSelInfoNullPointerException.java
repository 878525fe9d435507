/*
 * Unchecked exception offering only a no-argument constructor.
 */
package com.zallador.cis.workplace;

public class MFWorkplaceTabSelInfoNullPointerException extends RuntimeException {

	public MFWorkplaceTabSelInfoNullPointerException() {
		super();
	}
}
