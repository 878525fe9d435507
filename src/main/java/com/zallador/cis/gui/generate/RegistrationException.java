package com.zallador.cis.gui.generate;

/**
 * Registration exceptions for TABLEAREA handler.
 *
 */
public class RegistrationException extends RuntimeException {

	public RegistrationException() {
		super();
	}

}
