package com.zallador.cis.server;

/**
 * Registered at the session context; told when its session is destroyed.
 */
public interface ISessionListener
{
	/**
	 * Called after the session this listener is registered at has been destroyed.
	 */
	public void reactOnSessionDestroyed();
}
