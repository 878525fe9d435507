package com.zallador.cis.server;

/**
 * Thrown when an adapter must not be used; the client is switched to the given page instead.
 */
public class AdapterNotAvailableError extends Error
{
	private String m_pageToSwitchTo;

	/**
	 * Being an Error, it escapes catch (Exception) handlers on its way up.
	 */
	public AdapterNotAvailableError(String pageToSwitchTo)
	{
		super(pageToSwitchTo);
		m_pageToSwitchTo = pageToSwitchTo;
	}

	public String getPageToSwitchTo()
	{
		return m_pageToSwitchTo;
	}
}
