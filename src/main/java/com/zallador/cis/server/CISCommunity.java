package com.zallador.cis.server;

import javax.servlet.http.HttpServletRequest;

/**
 * Passed to the licence check of a session (see InteractionSessionMgr.getCISCommunity): it gives
 * the check the current request and receives the licence texts that are shown to the user.
 */
public class CISCommunity
{
	/** Name of the licence key file in the directory cis/licensekey. */
	public static String FN_LIC = "license.xml";

	/** True if the licence counts user seats (client addresses) instead of sessions. */
	public static boolean s_seatMetric = false;

	/**
	 * These fields are public and have no setters, so they are written directly. Only m_text2 and
	 * m_text3 have getters.
	 */
	public String m_text;
	public String m_text2;
	public String m_text3;
	public String m_cmt2;
	public String m_cmtPermanent;

	/**
	 * Holds the last request passed to setRequest, or null before the first call.
	 */
	HttpServletRequest m_request;

	public void setRequest(HttpServletRequest request)
	{
		m_request = request;
	}


	public String getText2()
	{
		return m_text2;
	}

	public String getText3()
	{
		return m_text3;
	}
}
