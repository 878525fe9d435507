/*
 * Declares the session manager's operations: creating sessions and subsessions, removing
 * subsessions, finding adapters and session contexts, and giving out the class loader, servlet
 * context and status.
 */
package com.zallador.cis.server;

import com.zallador.cis.context.ILookupContext;
import com.zallador.cis.context.SessionContext;

import javax.servlet.ServletContext;

/**
 * Manager of the interaction sessions (see InteractionSessionMgrFactory).
 */
public interface IInteractionSessionMgr
{
	public void createSession(String sessionId, String info);

	public void createNewSubsession(String sessionId, String subsessionId);

	public void removeSubsession(String sessionId, String subsessionId);

	/**
	 * An adapter is looked up by session, subsession, adapter name, model id and context id
	 * together.
	 */
	public IAdapter findAdapterInSubsession(String sessionId, String subsessionId, String adapterName, String modelId,
			String contextId);

	public ILookupContext findSessionContext(String sessionId);

	public SessionContext findCISessionContext(String sessionId);

	/**
	 * Lets a caller tell a session that was removed apart from one that never existed.
	 */
	public boolean checkIfSessionWasAlreadyRemoved(String sessionId);

	public ClassLoader findCurrentClassLoader();

	public ServletContext findServletContext();

	public StatusInfo getCurrentStatusInfo();
}
