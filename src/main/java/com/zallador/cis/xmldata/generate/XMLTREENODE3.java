/*
 * Builds a TREECollection of XMLCLIENTTREENode objects from nested sub tags, the same way
 * XMLCLIENTTree does but through the node's setters. The adapter stored by startOfProcessing is
 * copied into each node, so it must arrive first. Starting a sub tag adds a node under the stack
 * top and pushes it, and ending one pops it.
 */
package com.zallador.cis.xmldata.generate;

import com.zallador.cis.server.IAdapter;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.xmldata.IXMLDataTagHandler;

import java.util.Stack;

import org.xml.sax.AttributeList;

public class XMLTREENODE3 
   	implements IXMLDataTagHandler
   	{
    IAdapter m_adapter;
    
   	/**
   	 * Holds the open nodes from outermost to innermost. An empty stack means the next node is a
   	 * top node.
   	 */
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
		} catch (XMLTREENODE3Exception e) {
		}
		}
    
    //**************************************
	public void reactOnSubTagStart(String a_tagName, AttributeList a_attributes)
	    {
            XMLCLIENTTREENode node = new XMLCLIENTTREENode(a_tagName);
            node.setMethod(a_attributes.getValue("method")); 
            // With an adapter, textid wins over name and is passed through ReplaceTextId.replace.
            // Without one, the raw textid goes to setTextId and the name stays null.
            if (m_adapter != null)      
                if(a_attributes.getValue("textid")!=null)
                    node.setName(ReplaceTextId.replace(a_attributes.getValue("textid"),m_adapter));
                else
                    node.setName(a_attributes.getValue("name"));
            else
            {
                if (a_attributes.getValue("textid")!=null)
                    node.setTextId(a_attributes.getValue("textid"));
                else
                    node.setName(a_attributes.getValue("name"));

            }
			node.m_adapter = m_adapter;
            if (m_parents.isEmpty())
                {
                m_tree.addTopNode(node,false);
                }
			else
				{
                // Only XMLCLIENTTREENode objects are pushed, so the cast holds. For <a><b/></a>, b
                // peeks a, a gets setOpened(1) and b is added beneath it.
                XMLCLIENTTREENode parent = (XMLCLIENTTREENode)m_parents.peek();  
                parent.setOpened(1);             
                m_tree.addSubNode(node,parent,true,false);
                }
            m_parents.push(node); 

        } 
        
    //**************************************
	public void reactOnSubTagEnd(String a_tagName)
	    {
        try {
            // Must pair with an earlier start, because popping an empty Stack throws
            // EmptyStackException.
            m_parents.pop();
        } catch (XMLTREENODE3Exception e) {
        }
        }
    
    //**************************************
    public void endOfProcessing()
        {
        //my tag does not have a content, so we will not use this...
        }
}
