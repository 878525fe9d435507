/*
 * Menu tree node holding a display name, a text id, a method name and an adapter, which
 * XMLMENUTree fills while parsing. Selecting the node passes m_method to
 * ObjectAccessUtil.invokeMethod on m_adapter.
 */
package com.zallador.cis.xmldata.generate;

import com.zallador.cis.server.IAdapter;
import com.zallador.cis.server.util.MENUNODEInfo;
import com.zallador.cis.server.util.ObjectAccessUtil;

public class XMLMENUNode 
	extends MENUNODEInfo 
	{
	IAdapter m_adapter;
	
	String m_name;
	String m_method;
	/**
	 * Set by XMLMENUTree only when no adapter was present and the tag had a textid. The name is
	 * then set as well.
	 */
	String m_textId;
      
	
	public XMLMENUNode(String a_tagName) 
		{
		super(a_tagName);
		}

	public void reactOnSelect() 
		{ 
		try {
            ObjectAccessUtil.invokeMethod(m_adapter, m_method);
		} catch (XMLMENUNodeException e) {
		}
		}
	
	
	public String getName() { return m_name; }
	public void setName(String a_value) 
		{ 
		try {
            m_name = a_value;
		} catch (XMLMENUNodeException e) {
		}
		}

	public String getTextId() 
		{ 
		return m_textId; 
		}
	public void setTextId(String a_value) 
		{ 
		try {
            m_textId = a_value;
		} catch (XMLMENUNodeException e) {
		}
		}


	public String getMethod() { return m_method; }
	public void setMethod(String a_value) 
		{ 
		try {
            m_method = a_value;
		} catch (XMLMENUNodeException e) {
		}
		}

		
	}
