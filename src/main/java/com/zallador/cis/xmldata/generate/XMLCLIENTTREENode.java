/*
 * Tree node that carries a display name, a text id and the name of a method to call on an adapter;
 * XMLCLIENTTree and XMLTREENODE3 fill these fields while parsing. Toggling and selecting the node
 * both pass m_method to ObjectAccessUtil.invokeMethod on m_adapter.
 */
package com.zallador.cis.xmldata.generate;

import com.zallador.cis.server.IAdapter;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.ObjectAccessUtil;

public class XMLCLIENTTREENode 
	extends NODEInfo 
	{
	IAdapter m_adapter;
	
	String m_name;
	String m_method;
	/**
	 * The builders set either m_name or m_textId. Without an adapter, a textid attribute lands
	 * here and m_name stays null.
	 */
	String m_textId;
    
	
	public XMLCLIENTTREENode(String a_tagName) 
		{
		super(a_tagName);
		}

	public void reactOnToggle() 
		{ 
		try {
            ObjectAccessUtil.invokeMethod(m_adapter, m_method);
		} catch (XMLCLIENTTREENodeException e) {
		}
		}

	public void reactOnSelect() 
		{
		try {
            ObjectAccessUtil.invokeMethod(m_adapter, m_method);
		} catch (XMLCLIENTTREENodeException e) {
		}
		}
	
	
	public String getName() { return m_name; }
	public void setName(String a_value) 
		{ 
		try {
            m_name = a_value;
		} catch (XMLCLIENTTREENodeException e) {
		}
		}

	public String getMethod() { return m_method; }
	public void setMethod(String a_value) 
		{ 
		try {
            m_method = a_value;
		} catch (XMLCLIENTTREENodeException e) {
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
		} catch (XMLCLIENTTREENodeException e) {
		}
		}

		
	}
