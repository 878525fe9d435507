/*
 * Turns nested menu sub tags into a TREECollection of XMLMENUNode objects. Each node gets a
 * method, a name or text id, the adapter, an inactive flag and an image. The adapter from
 * startOfProcessing must be stored before sub tags arrive. A stack of open nodes gives each new
 * node its parent: a start adds a node and pushes it, and an end pops.
 */
package com.zallador.cis.xmldata.generate;

import com.zallador.cis.server.IAdapter;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.xmldata.IXMLDataTagHandler;

import java.util.Stack;

import org.xml.sax.AttributeList;

/**
 * Builds a menu tree from nested menu node tags.
 */
public class XMLMENUTree
    implements IXMLDataTagHandler
    {
    IAdapter m_adapter;
    
	Stack m_parents = new Stack();
	
	TREECollection m_tree = new TREECollection();
	
    //******************************************************
	public Object getPropertyValue()
	    {
		return m_tree;
		}    
    
    //**************************************
	public void startOfProcessing(String a_tagName, AttributeList a_attributes, IAdapter a_adapter) 
		{
		try {
            m_adapter = a_adapter;
		} catch (XMLMENUTreeException e) {
		}
		}
           
    //**************************************
	public void reactOnSubTagStart(String a_tagName, AttributeList a_attributes)
	    {
        try {
            XMLMENUNode item = new XMLMENUNode(a_tagName);
            item.setMethod(a_attributes.getValue("method"));
            // Unlike XMLCLIENTTree, the no-adapter branch always sets the name and also keeps a
            // raw textid, so a node can carry both.
            if (m_adapter != null)      
                if(a_attributes.getValue("textid")!=null)
                    item.setName(ReplaceTextId.replace(a_attributes.getValue("textid"),m_adapter));
                else
                    item.setName(a_attributes.getValue("name"));
            else
            {
                if (a_attributes.getValue("textid")!=null)
                    item.setTextId(a_attributes.getValue("textid"));
                item.setName(a_attributes.getValue("name"));

            }
			item.m_adapter = m_adapter;
            
            String inactiveValue = a_attributes.getValue("inactive");
            // Only a case-insensitive "true" sets inactive. A missing attribute or any other value
            // leaves the node's default.
            if(inactiveValue!=null && inactiveValue.equalsIgnoreCase("true"))
                item.setInactive(true);
            // Copied even when the attribute is absent, in which case null is passed.
            item.setImage(a_attributes.getValue("image"));
            
            // An empty stack means no enclosing menu node is open, so the item becomes a top-level
            // entry.
            if (m_parents.isEmpty())
                {
                m_tree.addTopNode(item,false);
                }
			else
				{
                XMLMENUNode parent = (XMLMENUNode)m_parents.peek();  
                parent.setOpened(1);             
                m_tree.addSubNode(item,parent,true,false);
                }
            m_parents.push(item); 
        } catch (XMLMENUTreeException e) {
        }
        } 
        
    //**************************************
	public void reactOnSubTagEnd(String a_tagName)
	    {
        try {
            // Must follow a matching start, because popping an empty Stack throws
            // EmptyStackException.
            m_parents.pop();
        } catch (XMLMENUTreeException e) {
        }
        }
    
    //**************************************
    public void endOfProcessing()
        {
        //my tag does not have a content, so we will not use this...
        }
        
	}
