package com.zallador.cis.server;

/**
 * Snapshot of the session manager: numbers of sessions and models and the info of each session.
 */
public class StatusInfo
{
	public int m_numberOfSessions;
	public int m_numberOfModels;
	public InteractionSessionInfo[] m_sessionInfo;

	/**
	 * Returns the array itself, not a copy, so changes made by a caller show in this snapshot.
	 */
	public InteractionSessionInfo[] getSessionInfo()
	{
		return m_sessionInfo;
	}
}
