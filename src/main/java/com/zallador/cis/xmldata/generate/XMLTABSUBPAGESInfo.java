/*
 * Collects tab sub tags into a TABSUBPAGESInfo returned as the property value, pairing each tab's
 * label with its pageurl attribute. startOfProcessing keeps the inherited value attribute and
 * stores the adapter that the label rule needs. Sub tag ends and end of processing only run
 * XMLDefaultTagHandler's empty hooks.
 */
package com.zallador.cis.xmldata.generate;

import com.zallador.cis.server.IAdapter;
import com.zallador.cis.server.util.TABSUBPAGESInfo;

import org.xml.sax.AttributeList;

/**
 * this class is responsible for creating a tab subpages info !
 * each tab holds its page url.
 */
public class XMLTABSUBPAGESInfo
        extends XMLDefaultTagHandler
        
    {
    IAdapter m_adapter;
    
    /**
     * One instance per handler, filled in tag order, so it holds whatever tab tags have arrived so
     * far.
     */
    TABSUBPAGESInfo m_info = new TABSUBPAGESInfo();
         
    public XMLTABSUBPAGESInfo()
        {
        }

    public void startOfProcessing(String a_tagName, AttributeList a_attributes, IAdapter a_adapter)
        {
        try 
            {
            super.startOfProcessing(a_tagName, a_attributes,a_adapter);
            m_adapter = a_adapter;
		    }
        catch(XMLTABSUBPAGESInfoException e)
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
            // Only sub tags named exactly tab add entries.
            if(a_tagName.equals("tab"))
                {
                // With an adapter, a textid becomes the label through ReplaceTextId.replace;
                // otherwise the name attribute is the label.
                if (m_adapter != null)      
                    if(a_attributes.getValue("textid")!=null)
                    {
                        String name = ReplaceTextId.replace(a_attributes.getValue("textid"),m_adapter);
                        m_info.addItem(name, a_attributes.getValue("pageurl"));
                    }
                    else
                    {
                        String name = a_attributes.getValue("name");
                        m_info.addItem(name, a_attributes.getValue("pageurl"));                        
                    }
                else
                {
                    // Without an adapter, a textid selects the four-argument addItem, which also
                    // receives the raw textid and true. A missing pageurl is passed as null.
                    if(a_attributes.getValue("textid")!=null)
                    {
                        String name = a_attributes.getValue("name");
                        m_info.addItem(name, a_attributes.getValue("pageurl"), a_attributes.getValue("textid"), true);
                    }
                    else
                    {
                        String name = a_attributes.getValue("name");                     
                        m_info.addItem(name, a_attributes.getValue("pageurl"));
                    }
                        
                }                
                }
            }
    	
            
 
	//**************************************
	public void reactOnSubTagEnd(String a_tagName)
	    {
		try
			{
            super.reactOnSubTagEnd(a_tagName);
			}
		catch (XMLTABSUBPAGESInfoException e)
			{
			}
  		}
        
	}
