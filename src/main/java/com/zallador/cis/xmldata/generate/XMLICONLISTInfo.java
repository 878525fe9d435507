/*
 * Collects icon sub tags into an ICONLISTInfo, which replaces the inherited value attribute as the
 * property value. startOfProcessing stores the inherited value and the adapter. Each icon tag then
 * creates a MyItem bound to the list, holding an image, a tooltip, a method name and a text id.
 * Executing an item calls its method on the enclosing handler's adapter, which the inner class
 * reaches through its link to the enclosing instance.
 */
package com.zallador.cis.xmldata.generate;

import com.zallador.cis.server.IAdapter;
import com.zallador.cis.server.util.ICONLISTInfo;
import com.zallador.cis.server.util.ICONLISTItem;
import com.zallador.cis.server.util.ObjectAccessUtil;

import org.xml.sax.AttributeList;

/**
 * this class is responsible for creating an icon list info !
 */
public class XMLICONLISTInfo
        extends XMLDefaultTagHandler
        
    {
    IAdapter m_adapter;
      
    /**
     * Built once per handler and returned as it is. Items are attached as icon tags arrive, so
     * reading it before parsing ends gives a partial list.
     */
    ICONLISTInfo m_iconlist = new ICONLISTInfo();

    public XMLICONLISTInfo()
        {
        }

    public void startOfProcessing(String a_tagName, AttributeList a_attributes, IAdapter a_adapter)
        {
        try 
            {
            // Keeps the inherited handling of the value attribute, although getPropertyValue below
            // returns the icon list instead.
            super.startOfProcessing(a_tagName, a_attributes,a_adapter);
            m_adapter = a_adapter;
		    }
        catch(XMLICONLISTInfoException e)
            {
            }
        }
    
    //******************************************************
    public void endOfProcessing()
        {
        super.endOfProcessing();       
        }

        
	//******************************************************
	public Object getPropertyValue()
	    {
		return m_iconlist;
		}
        
 
    /**
     * Called by the parser after a sub tag of this tag has been started (i.e. been read).
     * Can be redefined.
     */
    public void reactOnSubTagStart(String a_tagName, AttributeList a_attributes)
        {
            try  
            {
            // XMLDefaultTagHandler's version of this hook has an empty body.
            super.reactOnSubTagStart(a_tagName,a_attributes);
            if(a_tagName.equals("icon"))
            {            
            // Four cases set the tooltip and text id. Adapter with textid gives the replaced text
            // and the raw textid. Adapter without textid gives the name and a single space. No
            // adapter gives the name plus either the raw textid or null. For example, with no
            // adapter, textid "t1" and name "Open", the item gets tooltip "Open" and text id "t1".
            if (m_adapter != null)      
            {
                if(a_attributes.getValue("textid")!=null)
                {
                    String name = ReplaceTextId.replace(a_attributes.getValue("textid"),m_adapter);
                    // The new item receives m_iconlist, and no reference to it is kept here.
                    new MyItem(m_iconlist,a_attributes.getValue("image"),name,
                    a_attributes.getValue("method"),a_attributes.getValue("textid"));
                }
                else
                {
                    String name = a_attributes.getValue("name");
                    new MyItem(m_iconlist,a_attributes.getValue("image"),name,a_attributes.getValue("method")," ");
                }
            }
            else
            {
                if(a_attributes.getValue("textid")!=null)
                {
                    String name = a_attributes.getValue("name");
                    new MyItem(m_iconlist,a_attributes.getValue("image"),name,
                    a_attributes.getValue("method"),a_attributes.getValue("textid"));
                }
                else
                {
                    String name = a_attributes.getValue("name");
                    new MyItem(m_iconlist,a_attributes.getValue("image"),name,
                    a_attributes.getValue("method"),null);
                }
                    
            }
            }
            
        } 
        catch (XMLICONLISTInfoException e) 
            {
            }       	
        }
            
 
	//**************************************
	public void reactOnSubTagEnd(String a_tagName)
	    {
		try
			{
            
            // Delegates to XMLDefaultTagHandler, whose version has an empty body, so icon tags get
            // no end handling.
            super.reactOnSubTagEnd(a_tagName);
			}
		catch (XMLICONLISTInfoException e)
			{
			}
  		}
    
     
	//******************************************************
	//icon list item that invokes its method on the adapter when executed
	//****************************************
	public class MyItem extends ICONLISTItem
		{
    	/**
    	 * Name of the adapter method run by execute. It is null when the icon tag has no method
    	 * attribute.
    	 */
    	String m_method;
    	String m_textId;
		                                                        
		//***************************************
	    public MyItem(ICONLISTInfo a_info,String a_iconName,String a_tooltip,String a_method)
	        {
	        // This three-part super call plus the method leaves m_textId null.
	        super(a_info,a_iconName,a_tooltip);
	        m_method=a_method;
	        }
	        	        
		//***************************************
	    public MyItem(ICONLISTInfo a_info,String a_iconName,String a_tooltip,String a_method,String a_textId)
	        {
	        super(a_info,a_iconName,a_tooltip);
	        m_method=a_method;
	        m_textId=a_textId;
	        }
            
        //***************************************
        public void execute() 
            {
            try 
                {
		    	// Uses the enclosing handler's adapter, so every item of one list shares whatever
		    	// adapter startOfProcessing stored, including null.
		    	ObjectAccessUtil.invokeMethod(XMLICONLISTInfo.this.m_adapter, m_method);
	        } catch (XMLICONLISTInfoException e) {
            }
            }


		//***************************************
        public String getMethod() 
            {
            return m_method;
            }
            
        //***************************************
        public String getTextId() 
            {
            return m_textId;
            }
		}
      
}
