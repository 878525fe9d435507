package com.zallador.cis.server.serialization;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The serializable entries of a lookup context; entries that cannot be serialized (e.g. the
 * session context or the request) are not persisted.
 */
class SerContext implements Serializable
{
	private HashMap m_entries = new HashMap();

	void pass(Map contextMap)
	{
		// Cleared first so entries from an earlier pass do not survive.
		m_entries.clear();
		for (Iterator iter = contextMap.entrySet().iterator(); iter.hasNext();)
		{
			Map.Entry entry = (Map.Entry) iter.next();
			// Values that are not Serializable, and null values, are dropped; keys are not
			// checked.
			if (entry.getValue() instanceof Serializable)
			{
				m_entries.put(entry.getKey(), entry.getValue());
			}
		}
	}

	void depass(Map contextMap)
	{
		// Adds onto the map, overwriting equal keys and keeping all others.
		contextMap.putAll(m_entries);
	}
}
