package com.zallador.cis.server.util;

/**
 * Error of the server processing a request, e.g. when no session is found for the request.
 */
public class GUIServerError extends Error
{
	/**
	 * An Error, not an Exception, so catch (Exception) blocks do not catch it.
	 */
	public GUIServerError(String message)
	{
		super(message);
	}
}
