/*
 * Root object of a persisted session, holding its scalar values, a copy of its context map and its
 * sub sessions. The context is passed through SerContext, which keeps only Serializable values, so
 * non-serializable entries are lost when the session is restored. Sub sessions are created through
 * this object and returned in the order they were created.
 */
package com.zallador.cis.server.serialization;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Persisted state of an interaction session: id, info, stamp counter, lookup context and sub
 * sessions (see SerPersister).
 */
public class SerSession implements Serializable
{
	private String m_sessionId;
	private String m_info;
	private long m_stampCounter;
	private SerContext m_context = new SerContext();
	private ArrayList m_serSubsessions = new ArrayList();

	public String getSessionId()
	{
		return m_sessionId;
	}

	public void setSessionId(String sessionId)
	{
		m_sessionId = sessionId;
	}

	public String getInfo()
	{
		return m_info;
	}

	public void setInfo(String info)
	{
		m_info = info;
	}

	public long getStampCounter()
	{
		return m_stampCounter;
	}

	public void setStampCounter(long stampCounter)
	{
		m_stampCounter = stampCounter;
	}

	public void passSessionContext(Map contextMap)
	{
		// Clears any entries passed earlier before copying the Serializable ones.
		m_context.pass(contextMap);
	}

	public void depassSessionContext(Map contextMap)
	{
		// Adds the saved entries to the map and overwrites equal keys, but keeps keys that were
		// not saved.
		m_context.depass(contextMap);
	}

	public SerSubsession createSerSubsession()
	{
		SerSubsession serSubsession = new SerSubsession();
		// The new sub session is in the list before the caller fills it in, so it is persisted
		// whatever state it has.
		m_serSubsessions.add(serSubsession);
		return serSubsession;
	}

	public Iterator getSerSubsessions()
	{
		return m_serSubsessions.iterator();
	}
}
