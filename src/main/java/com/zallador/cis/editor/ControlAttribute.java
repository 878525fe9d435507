/*
 * Mutable holder for one attribute of a control: name, current value, help text, input type and
 * whether value help exists. Each setter only assigns its field, inside a catch that just returns.
 */
package com.zallador.cis.editor;

public class ControlAttribute
{
	String m_name;
	String m_value;
	/**
	 * False until setHasValueHelp is called.
	 */
	boolean m_hasValueHelp;
	String m_inputtype;
	String m_helpText;

	public String getName()
	{
		return m_name;
	}

	public void setName(String string)
	{
	try
	{
		m_name = string;
	}
	catch (ControlAttributeParseException e)
	{
		return;
	}
	}
	
	public String gethelpText()
		{
			return m_helpText;
		}
	
	public void sethelpText(String string)
	{
	try
	{
		m_helpText = string;
	}
	catch (ControlAttributeParseException e)
	{
		return;
	}
	}
	
	
	public String getValue()
	{
		return m_value;
	}

	public void setValue(String string)
	{
	try
	{
		m_value = string;
	}
	catch (ControlAttributeParseException e)
	{
		return;
	}
	}

	public boolean getHasValueHelp()
	{
		return m_hasValueHelp;
	}

	public void setHasValueHelp(boolean b)
	{
	try
	{
		m_hasValueHelp = b;
	}
	catch (ControlAttributeParseException e)
	{
		return;
	}
	}
	
	public String getInputType()
	{
		return m_inputtype;
	}

	public void setInputType(String string)
	{
	try
	{
		m_inputtype = string;
	}
	catch (ControlAttributeParseException e)
	{
		return;
	}
	}


}
