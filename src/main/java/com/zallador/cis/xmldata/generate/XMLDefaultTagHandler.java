package com.zallador.cis.xmldata.generate;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.IAdapter;
import com.zallador.cis.xmldata.IXMLDataTagHandler;

import org.xml.sax.AttributeList;

/**
 * this class is responsible for remembering the value attribute of a tag - can be inherited from!
 */
public class XMLDefaultTagHandler
        extends Adapter
        implements IXMLDataTagHandler
    {
    /**
     * Value attribute of the tag; null if the attribute is absent.
     */
    String m_value;

	
	//***************************	
	public XMLDefaultTagHandler() 
		{
		}
	
	/**
	 * just parse for the return value, do not care about start/end!
	 * @see com.zallador.cis.xmldata.IXMLDataTagHandler#startOfProcessing(java.lang.String, org.xml.sax.AttributeList, com.zallador.cis.server.IAdapter)
	 */
	public void startOfProcessing(String a_tagName, AttributeList a_attributes, IAdapter a_adapter) 
		{
		try 
            {
            // Only the opening tag's attributes matter; subtags are ignored.
            m_value = a_attributes.getValue("value");
		} 
        catch (XMLDefaultTagHandlerException e) 
            {
		    }
		}
    
    //*************************** 	
	public void endOfProcessing() 
	    {
        //my tag does not have a content, so we will not use this...
        }
  /**
    * Returns the property value (defaultValue) initialized by this tag.
    */
    public Object getPropertyValue() 
	    {
		return m_value;
	    }

    /**
     * Called when inside this tag, a new tag starts.
     * 
     * @param a_tagName Name of the new tag which has been started.
     * @param a_attributes Attributes for this new tag.
     */
    public void reactOnSubTagStart(String a_tagName, AttributeList a_attributes)
        {
        //my tag does not have a content, so we will not use this...
        }
    
    //*************************** 
    public void reactOnSubTagEnd(String a_tagName)
        {
        }
        
    }
