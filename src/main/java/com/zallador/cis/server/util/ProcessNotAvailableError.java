package com.zallador.cis.server.util;

/**
 * Thrown when the subsession (interaction process) of a request cannot be found.
 */
public class ProcessNotAvailableError extends GUIServerError
{
	public ProcessNotAvailableError(String message)
	{
		// Only the message is passed on; no cause is attached.
		super(message);
	}
}
