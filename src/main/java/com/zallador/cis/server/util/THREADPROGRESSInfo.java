/*
 * Collects messages for a long-running task in a TEXTGRIDCollection and drives a
 * ThreadProgressAdapter that shows them in a popup. openAsPopup passes the message collection and
 * interval to the adapter found through the owning Adapter, then opens the popup page and sets its
 * title. addMessage appends to that collection, and setStatus and finish forward to the adapter.
 */
package com.zallador.cis.server.util;

import com.zallador.cis.popups.ThreadProgressAdapter;
import com.zallador.cis.server.Adapter;

public class THREADPROGRESSInfo
{

	Adapter m_usingAdapter;
	int       		    m_interval;
	
	TEXTGRIDCollection     		    m_messages;

	public THREADPROGRESSInfo(Adapter usingAdapter,int interval)
	{
		// The no-argument constructor turns the change index on, so it moves only when the
		// messages change.
		m_messages = new TEXTGRIDCollection();
		m_usingAdapter = usingAdapter;
		m_interval = interval;
	}

	public void openAsPopup()
	{
		// Each call to openAsPopup, finish or setStatus looks the adapter up again and casts it.
		ThreadProgressAdapter adapter = (ThreadProgressAdapter) m_usingAdapter.findAdapter(ThreadProgressAdapter.class);
		adapter.setMessages(m_messages);
		adapter.setInterval(m_interval);
		m_usingAdapter.openPopup("/HTMLBasedGUI/threadprogress.html");
		m_usingAdapter.setPopupTitle("Long lasting Task");
	}

	public void addMessage(String type, String text)
	{
		
		MessageInfo minfo = new MessageInfo(type,text);
		m_messages.addToBottom(minfo);
	}
	
	public MessageInfo[] getMessages()
	{
		// toArray fills the pre-sized array in collection order.
		MessageInfo[] minfos = new MessageInfo[m_messages.size()];
		m_messages.toArray(minfos);
		return minfos;
	}
	
	public void finish()
	{
		ThreadProgressAdapter adapter = (ThreadProgressAdapter) m_usingAdapter.findAdapter(ThreadProgressAdapter.class);
		adapter.finish();
	}
	
	public void setStatus(int status)
	{
		ThreadProgressAdapter adapter = (ThreadProgressAdapter) m_usingAdapter.findAdapter(ThreadProgressAdapter.class);
		adapter.setStatus(status);
	} 



	/**
	* Simple struct class for holding a message
	*/
	public class MessageInfo
	{
	
		String m_message;
		String m_messageType;
		
		public MessageInfo(String type,String text)
		{
			m_messageType = type;
			m_message = text;
		}
		
		public String getMessage()
		{
			return m_message;
		}
		
		public String getMessageType()
		{
			return m_messageType;
		}	
		
	}
}
