package com.zallador.cis.server;

/**
 * A parameter that is appended to the URL of a dynamic page (see InteractionSession.createURLString).
 */
public class DPMURLParameter
{
	/**
	 * Plain holder with public fields; both stay null until assigned.
	 */
	public String m_name;
	public String m_value;
}
