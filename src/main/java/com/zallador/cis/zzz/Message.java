/*
 * Holds one message as five independent string properties: receiver, sender, topic, priority and
 * text. Setters store the value as given with no checks, and each getter returns null until its
 * setter has run.
 */
package com.zallador.cis.zzz;

import com.zallador.cis.server.Adapter;

public class Message extends Adapter
{
	public void setReceiver(String s)
	{
		try
		{
			m_receiver = s;
		}
		catch(MessageException _ex) { }
	}

	public String getReceiver()
	{
		return m_receiver;
	}

	public void setSender(String s)
	{
		try
		{
			m_sender = s;
		}
		catch(MessageException _ex) { }
	}

	public String getSender()
	{
		return m_sender;
	}

	public void setTopic(String s)
	{
		try
		{
			m_topic = s;
		}
		catch(MessageException _ex) { }
	}

	public String getTopic()
	{
		return m_topic;
	}

	public void setPriority(String s)
	{
		try
		{
			m_priority = s;
		}
		catch(MessageException _ex) { }
	}

	public String getPriority()
	{
		return m_priority;
	}

	public void setMessageText(String s)
	{
		try
		{
			m_messageText = s;
		}
		catch(MessageException _ex) { }
	}

	public String getMessageText()
	{
		return m_messageText;
	}

	private String m_receiver;
	private String m_sender;
	private String m_topic;
	/**
	 * Kept as free text; no set of allowed priority values is enforced here.
	 */
	private String m_priority;
	private String m_messageText;
}
