/*
 * Builds a DLMenu from two kinds of sub tag. A dlmenunode tag creates a DLMenuTopItem on the menu
 * and makes it the current top. Each following dlmenusubnode tag creates an XMLDLTEST item under
 * that current top. Labels follow the same textid-or-name rule as the tree builders. Sub tag ends,
 * toggles, selects and end of processing do nothing, and getPropertyValue returns the menu.
 */
package com.zallador.cis.xmldata.generate;

import com.zallador.cis.server.IAdapter;
import com.zallador.cis.server.util.DLMenu;
import com.zallador.cis.server.util.DLMenuTopItem;
import com.zallador.cis.xmldata.IXMLDataTagHandler;

import org.xml.sax.AttributeList;

public class XMLDLMENUNode
    implements IXMLDataTagHandler
    {                                                                          
    
    IAdapter           m_adapter;          //used to ask for properties value and invoke methods on callback
    
    DLMenu menu = new DLMenu();
    /**
     * Most recent top item. Each dlmenunode replaces it, so a sub node attaches to the nearest
     * preceding dlmenunode. It is null until the first dlmenunode arrives.
     */
    DLMenuTopItem top;
    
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
    public void endOfProcessing()
        {
        //my tag does not have a content, so we will not use this...
        }
   
    /**
     * Returns the property value (defaultValue) initialized by this tag.
     */
    public Object getPropertyValue() {
        return menu;
    }
    
    //**************************************
	public void startOfProcessing(String a_tagName, AttributeList a_attributes, IAdapter a_adapter) 
		{
		try {
            m_adapter = a_adapter;
		} catch (XMLDLMENUNodeException e) {
		}
		}

    
    //**************************************
	public void reactOnSubTagEnd(String a_tagName)
	    {
        }
   
    //**************************************
	public void reactOnSubTagStart(String a_tagName, AttributeList a_attributes)
	    {
        // Tag names are compared exactly, and any other sub tag is ignored.
        if(a_tagName.equals("dlmenunode"))
            {   
            // top node
            if (m_adapter != null)      
            {
                if(a_attributes.getValue("textid")!=null)
                    top = new DLMenuTopItem(menu, ReplaceTextId.replace(a_attributes.getValue("textid"),m_adapter));
                else
                    top = new DLMenuTopItem(menu, a_attributes.getValue("name"));
            }
            else
            {
                // Without an adapter, the raw textid rather than a replaced text becomes the top
                // item's label.
                if(a_attributes.getValue("textid")!=null)
                    top = new DLMenuTopItem(menu, a_attributes.getValue("textid"));
                else
                    top = new DLMenuTopItem(menu, a_attributes.getValue("name"));            
            }
                
            }
        else if(a_tagName.equals("dlmenusubnode"))
            {
            // The name attribute goes to the XMLDLTEST constructor even when a textid exists.
            // m_name and m_textId are then set separately by the adapter rule below.
            XMLDLTEST test = new XMLDLTEST(top, a_attributes.getValue("name"));
            test.m_adapter = m_adapter;
            if (m_adapter != null)      
            {
                if(a_attributes.getValue("textid")!=null)
                    test.m_name = ReplaceTextId.replace(a_attributes.getValue("textid"),m_adapter);
                else
                    test.m_name = a_attributes.getValue("name");
            }
            else
            {
                if(a_attributes.getValue("textid")!=null)
                    test.m_textId = a_attributes.getValue("textid");
                else
                    test.m_name = a_attributes.getValue("name");            
            }
            // The method name is stored as given. XMLDLTEST.invoke later passes it, together with
            // the adapter, to ObjectAccessUtil.invokeMethod.
            test.m_method = a_attributes.getValue("method");
            }
       }
    }
