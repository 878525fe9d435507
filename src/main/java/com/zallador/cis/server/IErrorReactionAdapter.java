package com.zallador.cis.server;

/**
 * Adapter of the page that shows an error that occurred while a request was processed
 * (cisconfig attribute "errorreactionadapter").
 */
public interface IErrorReactionAdapter
{
	public String getErrorReactionPageURL();

	/**
	 * Receives the throwable that caused the error reaction.
	 */
	public void initWithError(Throwable t);
}
