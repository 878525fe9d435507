/*
 * Holds one message as a type string and a text. The type is free text, and the TYPE_ fields offer
 * names for it; they are public and not final, so they can be reassigned.
 */
package com.zallador.cis.gui.protocol;

public class Message
{
	public static String TYPE_ERROR="Error";
	public static String TYPE_WARNING="Warning";
	public static String TYPE_INFO="Info";
	public static String TYPE_TABINDEX="Tabindex";
	public static String TYPE_PERFORMANCE="Performance";
	public static String TYPE_NOTHING="Nothing";
	
	String m_type;
	String m_text;
	
	public Message(String type, String text)
	{
		m_type=type;
		m_text=text;
	}
	
	public String getType()
	{
		return m_type;
	}
	
  public String getText()
  {
	try
	{
		if (m_text==null) return ""; // protection against the "null" Text

		return m_text;
	}
	catch (MessageException e)
	{
		return null;
	}
  }

	/**
	 * Replaces only the text; the type stays as the constructor set it.
	 */
	public void set(String text)
	{
		try
		{
			m_text=text;
    }
		catch (MessageException e)
		{
		}
	}
}
