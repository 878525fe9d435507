package com.zallador.cis.server;

/**
 * A subsession: holds the adapters of one browser window (see InteractionProcess).
 */
public interface IInteractionProcess
{
	/**
	 * Ends the subsession together with the adapters it holds.
	 */
	public void destroy();
}
