package com.zallador.cis.server;

/**
 * Error reaction adapter that decides whether the session is ended after the error.
 */
public interface ISecureErrorReactionAdapter extends IErrorReactionAdapter
{
	/**
	 * Returning true asks for the session to be ended after the error.
	 */
	public boolean isEndSession();
}
