/*
 * Treats a Vector of ITreeNode as a tree flattened in display order, each node carrying a depth
 * level and an opened flag where 0 means collapsed. findDisplayedNodes yields the visible nodes,
 * and the other methods page that list, map a window row to a node, toggle that node, or find a
 * node's row in the window.
 */
package com.zallador.cis.util;

import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.NODEInfo;

import java.util.Enumeration;
import java.util.Vector;

public class TreeUtil
{	
    /**
     * Once a collapsed node is kept, later nodes deeper than its level are hidden until one at
     * that level or shallower appears, which is shown and may itself collapse. With (level,
     * opened) A(0,1), B(1,0), C(2,1), D(1,1) the result is A, B, D.
     */
    static public Vector findDisplayedNodes (Vector passedNodes)
    {
	Vector displayedNodes = new Vector();

	Enumeration nodeElements = passedNodes.elements();
	boolean closedNodePassed = false;
	int closedNodeLevel = 0;
	while (nodeElements.hasMoreElements())
	{
	    ITreeNode node = (ITreeNode) nodeElements.nextElement();
	    if (!closedNodePassed)
	    {
		displayedNodes.addElement(node); 
		if (node.getOpened() == 0)
		{
		    closedNodePassed = true;
		    closedNodeLevel = node.getLevel();
		}
	    }
	    else
	    {
		if (node.getLevel() <= closedNodeLevel)
		{
		    closedNodePassed = false;
		    displayedNodes.addElement(node);
		    if (node.getOpened() == 0)
			{
			    closedNodePassed = true;
			    closedNodeLevel = node.getLevel();
			}
		}
	    }
	}

	return (displayedNodes);
    }

    /**
     * A count of 0 returns every visible node, because getObjectVector hands back its input for
     * size 0; a window running past the end comes back shorter.
     */
    static public Vector findDisplayedNodes (Vector passedNodes, int firstDisplayedNodePosition, int nbOfDisplayedNodes)
    {
	try
	{
	    Vector displayedNodes      = findDisplayedNodes(passedNodes);
	    Vector displayedNodeSubSet = VectorUtil.getObjectVector(displayedNodes, firstDisplayedNodePosition, nbOfDisplayedNodes);

	    return (displayedNodeSubSet);
	}
	catch (ParseException ex)
	{
	    return (null);
	}
    }	

    static public void toggleTreeNode (Vector allNodes, int firstDisplayedNodePosition, int relativePositionInFrame)
    {
	ITreeNode selectedNode = findSelectedNode(allNodes, firstDisplayedNodePosition, relativePositionInFrame);

	if (selectedNode == null)
	{
	    return;
	}

	// Only 0 and 1 are flipped; any other opened value stays as it is.
	if (selectedNode.getOpened() == 0)
	{
	    selectedNode.setOpened(1);
	}
	else
	{
	    if (selectedNode.getOpened() == 1)
	    {
		selectedNode.setOpened(0);
	    }
	}

    }

    static public ITreeNode findSelectedNode (Vector passedNodes, int firstDisplayedNodePosition, int relativePositionInFrame)
    {
	try
	{
	    Vector displayedNodes = findDisplayedNodes(passedNodes);

	    if (displayedNodes.size() == 0)
	    {
		return (null);
	    }		
	
	    // For example, window start 10 plus row 3 picks visible node 13.
	    int position = firstDisplayedNodePosition + relativePositionInFrame;
	    if (position >= displayedNodes.size())
	    {
		String errorMsg = "TreeUtil: Offset (" + firstDisplayedNodePosition
		    + ") + index (" + relativePositionInFrame + ") is out of the range of passed nodes "
		    + displayedNodes.size();
			  
                ServerLog.append ("E", errorMsg);
			  
		for (int c=0; c < displayedNodes.size(); c++) 
		    {
			Object obj = displayedNodes.get(c);
			if (obj != null && obj instanceof NODEInfo)
			    {
		                ServerLog.append ("E", ((NODEInfo)obj).getText());		  
			    }
		    }
		throw new Error (errorMsg);
            }


	    ITreeNode selectedNode = (ITreeNode) displayedNodes.elementAt(position);


	    return (selectedNode);
	}
	catch (ParseException ex)
	{
	    return (null);
	}
    }

    static public int findDisplayedIndex (Vector allNodes, ITreeNode node, int offset, int size)
    {
	try
	{
	    if (node == null)
	    {
		return (-1);
	    }
	    
	    Vector displayedNodes = findDisplayedNodes(allNodes, offset, size);
	    
	    // Nodes match by identity and the index is relative to the window: with offset 10, visible
	    // node 12 yields 2; -1 means a null node or one outside the window.
	    for (int c=0; c < displayedNodes.size(); c++)
	    {
		if (displayedNodes.elementAt(c) == node)
		{
		    return (c);
		}
	    }
	    
	    return (-1);
	}
	catch (ParseException ex)
	{
	    return (0);
	}
    }
  
}
