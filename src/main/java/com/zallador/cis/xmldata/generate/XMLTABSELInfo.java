/*
 * Gathers tabsel sub tags into a TabselInfo, a TABSELInfo subclass returned both by getInfo and as
 * the property value. Each tabsel tag adds an item built from its name or replaced text id and its
 * method attribute. When an item is selected, the inner TabselInfo decodes the stored titles CSV
 * and takes the entry at the selected index. It then asks the enclosing handler's adapter to run
 * the method of that name.
 */
package com.zallador.cis.xmldata.generate;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.server.IAdapter;
import com.zallador.cis.server.util.ObjectAccessUtil;
import com.zallador.cis.server.util.TABSELInfo;

import org.xml.sax.AttributeList;

/**
 * this class is responsible for creating a tab selection info !
 */
public class XMLTABSELInfo
        extends XMLDefaultTagHandler        
    {
    IAdapter m_adapter;
    
    /**
     * Created together with the handler. TabselInfo is an inner class, so it reaches this
     * instance's m_adapter and m_info.
     */
    TabselInfo m_info = new TabselInfo();
    
    /**
     * @return The tab selection info built by this tag.
     */
	public TabselInfo getInfo()
		{
		return m_info;
		}

    
    public XMLTABSELInfo()
        {
        }

    public void startOfProcessing(String a_tagName, AttributeList a_attributes, IAdapter a_adapter)
        {
        try 
            {
            super.startOfProcessing(a_tagName, a_attributes,a_adapter);
            m_adapter = a_adapter;
		    }
        catch(XMLTABSELInfoException e)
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
		return m_info;
		}
        
 
    /**
     * Called by the parser after a sub tag of this tag has been started (i.e. been read).
     * Can be redefined.
     */
    public void reactOnSubTagStart(String a_tagName, AttributeList a_attributes)
        {
            super.reactOnSubTagStart(a_tagName,a_attributes);
            // Only sub tags named exactly tabsel add items; all others are ignored.
            if(a_tagName.equals("tabsel"))
                {
                if (m_adapter != null)      
                    if(a_attributes.getValue("textid")!=null)
                    {
                        String name = ReplaceTextId.replace(a_attributes.getValue("textid"),m_adapter);
                        m_info.addItem(name, a_attributes.getValue("method"));
                    }
                    else
                    {
                        String name = a_attributes.getValue("name");
                        m_info.addItem(name, a_attributes.getValue("method"));                        
                    }
                else
                {
                    // Without an adapter but with a textid, the three-argument addItem receives
                    // the name, the raw textid and the method. Every other case passes just a
                    // label and the method.
                    if(a_attributes.getValue("textid")!=null)
                    {
                        String name = a_attributes.getValue("name");
                        m_info.addItem(name, a_attributes.getValue("textid"), a_attributes.getValue("method"));
                    }
                    else
                    {
                        String name = a_attributes.getValue("name");                     
                        m_info.addItem(name, a_attributes.getValue("method"));
                    }
                        
                }
                    
                }
            }
    	
            
 
	//**************************************
	public void reactOnSubTagEnd(String a_tagName)
	    {
		try
			{
            // Delegates to the empty XMLDefaultTagHandler hook, so tabsel tags get no end
            // handling.
            super.reactOnSubTagEnd(a_tagName);
			}
		catch (XMLTABSELInfoException e)
			{
			}
  		}
    
     
	//******************************************************
	//invokes the adapter method named by the selected item's title
	//****************************************
	public class TabselInfo extends TABSELInfo
		{
		                                                        
		//***************************************
	    TabselInfo()
	        {
	        }
        
        //***************************************
        public void reactOnSelect() 
            {
            try 
                {
            	// Decodes m_titlesCSV into an array and indexes it with getSelectedItem. For
            	// example, selected index 1 with titles decoding to [a, b] invokes method b. An
            	// index outside the array throws ArrayIndexOutOfBoundsException.
            	String methodName = (CSVManager.decodeString(XMLTABSELInfo.this.m_info.m_titlesCSV)[XMLTABSELInfo.this.m_info.getSelectedItem()]);
		    	ObjectAccessUtil.invokeMethod(XMLTABSELInfo.this.m_adapter, methodName);
	        } catch (XMLTABSELInfoException e) {
            }
            }
		}

}
