package com.zallador.cis.server.util;

/**
 * Thrown when a request names a subsession that must not be used (anymore).
 */
public class SubsessionMustNotBeUsedError extends Error
{
	/**
	 * An Error, so catch (Exception) blocks pass it through.
	 */
	public SubsessionMustNotBeUsedError()
	{
		super();
	}
}
