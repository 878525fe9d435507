/*
 * Unchecked exception with just a no-argument constructor, carrying no message.
 */
package com.zallador.cis.workplace;

public class MFWorkplaceInfoException extends RuntimeException {

	public MFWorkplaceInfoException() {
		super();
	}
}
