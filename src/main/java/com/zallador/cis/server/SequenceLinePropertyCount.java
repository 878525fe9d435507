package com.zallador.cis.server;

/**
 * Counts how often a property name occurs in a response; a name that occurs more than once is sent
 * by its abbreviation.
 */
public class SequenceLinePropertyCount
{
	private String m_abbreviation;
	/**
	 * Starts at zero, so one call to increase means one occurrence.
	 */
	private int m_counter = 0;

	public SequenceLinePropertyCount(String abbreviation)
	{
		m_abbreviation = abbreviation;
	}

	public void increase()
	{
		m_counter++;
	}

	public int getCounter()
	{
		return m_counter;
	}

	public String getAbbreviation()
	{
		return m_abbreviation;
	}
}
