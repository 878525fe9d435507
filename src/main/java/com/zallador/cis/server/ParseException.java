package com.zallador.cis.server;

/**
 * Unchecked, so methods can catch it without declaring it.
 */
public class ParseException extends RuntimeException {
	public ParseException() {
	}

}
