package com.zallador.cis.xmldata.generate;

import com.zallador.cis.server.IAdapter;
import com.zallador.cis.server.util.DLMenuSubItem;
import com.zallador.cis.server.util.DLMenuTopItem;
import com.zallador.cis.server.util.ObjectAccessUtil;

/**
 * Menu subitem that calls the adapter method named by m_method when invoked.
 */
public class XMLDLTEST extends DLMenuSubItem
    {
    IAdapter m_adapter;
    
    String m_name;
	String m_method;
	String m_textId;
	
    public XMLDLTEST(DLMenuTopItem parent, String name)
        {
        super(parent, name);
        }

    //******************************************************
    public void invoke()
        {
        try{
            // A null adapter or method is passed straight through to ObjectAccessUtil.
            ObjectAccessUtil.invokeMethod(m_adapter, m_method);
        } catch (XMLDLTESTException e) {}        
        }

    //******************************************************
    public void reactOnToggle()
        {
        //my tag does not have a content, so we will not use this...
        }

    //******************************************************
    public void reactOnSelect()
        {
        //my tag does not have a content, so we will not use this...
        }
            
	//******************************************************
	public String getMethod() { return m_method; }  	
    }
