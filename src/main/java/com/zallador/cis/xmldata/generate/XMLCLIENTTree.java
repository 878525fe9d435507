/*
 * Builds a TREECollection of XMLCLIENTTREENode objects from nested sub tags and returns it as the
 * property value. startOfProcessing must run first so the adapter is stored before the nodes copy
 * it. Each sub tag start adds a node under the node on top of m_parents and then pushes it. Each
 * end pops, so the stack mirrors the tags that are currently open.
 */
package com.zallador.cis.xmldata.generate;

import com.zallador.cis.server.IAdapter;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.xmldata.IXMLDataTagHandler;

import java.util.Stack;

import org.xml.sax.AttributeList;

public class XMLCLIENTTree 
    implements IXMLDataTagHandler 
    {

    /**
     * Holds the chain of open nodes. Its top is the parent of the next sub tag, and an empty stack
     * means the next node is a top node.
     */
    Stack m_parents = new Stack();
    
    TREECollection m_tree = new TREECollection();
    IAdapter m_adapter; 
  
    /**
     * Returns the property value (defaultValue) initialized by this tag.
     */
    public Object getPropertyValue() {
        return m_tree;
    }
   
    //**************************************
	public void startOfProcessing(String a_tagName, AttributeList a_attributes, IAdapter a_adapter) 
		{
		try {
            m_adapter = a_adapter;
		} catch (XMLCLIENTTreeException e) {
		}
		}
    
    //**************************************
	public void reactOnSubTagStart(String a_tagName, AttributeList a_attributes)
	    {
        try {
            XMLCLIENTTREENode node = new XMLCLIENTTREENode(a_tagName);
            node.m_method = a_attributes.getValue("method");
            // With an adapter, a textid attribute is passed through ReplaceTextId.replace into the
            // name. Without one, the raw textid is kept in m_textId and m_name stays null. The
            // name attribute is used only when textid is absent.
            if (m_adapter != null)
                if(a_attributes.getValue("textid")!=null)
                    node.m_name = ReplaceTextId.replace(a_attributes.getValue("textid"),m_adapter);
                else
                    node.m_name = a_attributes.getValue("name");
            else
                if (a_attributes.getValue("textid")!=null)
                    node.m_textId = a_attributes.getValue("textid");
                else
                    node.m_name = a_attributes.getValue("name");

            node.m_adapter = m_adapter;
            // For <a><b/></a><c/>: a finds the stack empty and becomes a top node. b peeks a,
            // which gets setOpened(1) before b is added beneath it. After both ends pop, c is
            // again a top node.
            if (m_parents.isEmpty())
                m_tree.addTopNode(node,false);
            else
                {
                XMLCLIENTTREENode parent = (XMLCLIENTTREENode)m_parents.peek();  
                parent.setOpened(1);             
                m_tree.addSubNode(node,parent,true,false);
                }
            m_parents.push(node); 
        } catch (XMLCLIENTTreeException e) {
        }
        } 
        
    //**************************************
	public void reactOnSubTagEnd(String a_tagName)
	    {
        try {
            // Must pair with an earlier start, because popping an empty Stack throws
            // EmptyStackException.
            m_parents.pop();
        } catch (XMLCLIENTTreeException e) {
        }
        }
    
    //**************************************
    public void endOfProcessing()
        {
        //my tag does not have a content, so we will not use this...
        }
            
	}
