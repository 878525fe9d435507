/*
 * Persisted sub session, holding a copy of its context that keeps only Serializable entries and
 * its adapter states in the order they were created.
 */
package com.zallador.cis.server.serialization;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Persisted state of a sub session: its id, its lookup context and its adapters.
 */
public class SerSubsession implements Serializable
{
	private String m_subSessionId;
	private SerContext m_context = new SerContext();
	private ArrayList m_serAdapters = new ArrayList();

	public String getSubSessionId()
	{
		return m_subSessionId;
	}

	public void setSubSessionId(String subSessionId)
	{
		m_subSessionId = subSessionId;
	}

	public void passSessionContext(Map contextMap)
	{
		m_context.pass(contextMap);
	}

	public void depassSessionContext(Map contextMap)
	{
		m_context.depass(contextMap);
	}

	public SerAdapter createSerAdapter()
	{
		SerAdapter serAdapter = new SerAdapter();
		// Registered before it is returned, so the caller fills it in place.
		m_serAdapters.add(serAdapter);
		return serAdapter;
	}

	public Iterator getSerAdapters()
	{
		return m_serAdapters.iterator();
	}
}
