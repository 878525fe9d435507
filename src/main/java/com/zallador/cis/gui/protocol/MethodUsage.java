/*
 * Records a method by name with a flag that says whether code generation is suppressed for it;
 * after construction only the flag can change.
 */
package com.zallador.cis.gui.protocol;

public class MethodUsage
{
	String	m_name;
	boolean	m_suppressCodeGeneration;

	/**
	 * The one-argument form leaves the flag false, so code generation stays enabled.
	 */
	public MethodUsage(String name)
	{
		m_name=name;
		m_suppressCodeGeneration=false;
	}
	public MethodUsage(String name, boolean noCodeGeneration)
	{
		m_name=name;
		m_suppressCodeGeneration=noCodeGeneration;
	}
	public String getName()
	{
		return m_name;
	}
	
	public boolean getSuppressCodeGeneration()
	{
		return m_suppressCodeGeneration;
	}

	public void setSuppressCodeGeneration(boolean b)
	{
		try
		{
			m_suppressCodeGeneration=b;
    }
		catch (MethodUsageException e)
		{
		}
	}

}
