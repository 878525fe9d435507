/*
 * Stand-in for the licence library of the product's maker (com.zallador.license), which no
 * registry serves. It holds only the members the project calls. No licence can be had from it:
 * every check refuses.
 */
package com.zallador.license;

/**
 * Checks the licence of one web application.
 */
public class Protector
{
	private String m_webAppContextPath;

	Protector(String webAppContextPath)
	{
		m_webAppContextPath = webAppContextPath;
	}

	/**
	 * Refuses: there is no licence.
	 */
	public void checkLicense()
	{
		throw new SecurityException("No licence for the web application " + m_webAppContextPath);
	}

	/**
	 * Returns a property of the licence; there is no licence, so there are no properties.
	 */
	public String getProperty(String name)
	{
		return null;
	}
}
