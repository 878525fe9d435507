package com.zallador.cis.server;

import com.zallador.cis.server.util.DelegateError;

/**
 * Returns the session id manager named in the configuration; null if none is configured, then
 * the start servlets number the sessions themselves.
 */
public class SessionIdManagerFactory
{
	private static ISessionIdManager s_instance;

	public static synchronized ISessionIdManager getInstance()
	{
		// The class name is read on every call, but the instance is created only once. A
		// configured empty name still makes later calls return null.
		String className = CISConfig.getInstance().getSessionIdManager();
		if (className == null || className.length() == 0)
		{
			return null;
		}
		if (s_instance == null)
		{
			try
			{
				s_instance = (ISessionIdManager) Class.forName(className).newInstance();
			}
			catch (Exception e)
			{
				throw new DelegateError(e);
			}
		}
		return s_instance;
	}
}
