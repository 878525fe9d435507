/*
 * Unchecked exception with a bare no-argument constructor.
 */
package com.zallador.cis.workplace;

public class MFWorkplaceTopicNullPointerException extends RuntimeException {

	public MFWorkplaceTopicNullPointerException() {
		super();
	}
}
