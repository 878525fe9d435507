package com.zallador.cis.server;

/**
 * Creates the ids of new sessions (cisconfig attribute "sessionidmanager").
 */
public interface ISessionIdManager
{
	/**
	 * Called for each new session; the returned string becomes that session's id.
	 */
	public String createNewSessionId();
}
