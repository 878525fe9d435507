package com.zallador.cis.workplace;

import com.zallador.cis.popups.PopupOKModel;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.MENUNODEInfo;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TREECollection;

import java.util.List;
import java.util.Vector;

/** Data structure offering the call back and view data for a menu entry in the Workplace tree.
  * This class offers operations and actions executed on the nodes of the local process tree.
  */
public abstract class MFMenuNodeInfoBase extends MENUNODEInfo
{
	/**
	 * These IDs index m_cmds and m_images, so each value must stay equal to its entry's position
	 * in both arrays.
	 */
	public static final int CMDID_SHOW                          = 0;
	public static final int CMDID_SHOW_CONTENT_FRAME            = 1;
	public static final int CMDID_SHOW_NEW_WINDOW               = 2;
	public static final int CMDID_REMOVE                        = 3;
	public static final int CMDID_REMOVEALL                     = 4;
	public static final int CMDID_REFRESHTOPIC                  = 5;
	public static final int CMDID_CUT                           = 6;
	public static final int CMDID_PASTE                         = 7;
	public static final int CMDID_MOVEASFIRST                   = 8;
	public static final int CMDID_MOVEASLAST                    = 9;
	public static final int CMDID_MOVEBEFORE                    = 10;
	public static final int CMDID_MOVEBEHIND                    = 11;	
	
	/** Array holding the actual commands. */
	private String[] m_cmds = { "Show", "...in content frame", "...in new browser window", "Remove", "Remove All Nodes", "Refresh View", "Cut", 
							    "Paste", "Move As First", "Move as Last", "Move infront", "Move behind" };

	/** Array holding the images for each command. */
	private String[] m_images = { "", "../HTMLBasedGUI/images/fvh_date.gif", "../HTMLBasedGUI/images/fvh_date.gif", "../HTMLBasedGUI/images/remove.gif", "../HTMLBasedGUI/images/remove.gif", "../HTMLBasedGUI/images/refresh.gif", "../HTMLBasedGUI/images/cut.gif", 
										"../HTMLBasedGUI/images/paste.gif", "../HTMLBasedGUI/images/moveTop.gif", "../HTMLBasedGUI/images/moveBottom.gif", "../HTMLBasedGUI/images/moveTop.gif", "../HTMLBasedGUI/images/moveBottom.gif" };

	IMFWorkplace                  m_workplace;	/**< The workplace. */
	TREECollection                m_tree;       	/**< Used reference of the tree for the operation. */
	MFWorkplaceTreeNodeGeneral[]  m_treeNodes;   	/**< The tree node on which the menu was invoked. */
	MFWorkplaceTreeNodeGeneral    m_treeNode2;  	/**< If the menu is based on a combined command (cut-paste etc.) then this is the second selected node. */
	MFWorkplaceTopic              m_topic;       	/**< If required than this is the topic on which the menu was invoked. */
	MFEventListenerBase           m_eventListener;	/**< The MFEventListenerBase instance. */

	protected MFMenuNodeInfoBase(MFEventListenerBase eventListener)
	{
		m_eventListener = eventListener;
	}

	/** Initializes an menu entry.
	 * @param command The command ID.	 
	 * @param workplace Link back to the workplace object.
	 * @param tree The tree in which the command took place.
	 * @param nodes The nodes of the tree to which the command applies.
	 * @param targetNode Node that has to be job with by the tree (move after/before or paste after/before)
	 * @param topic The topic in which the menu was invoked or null if not available.
	 */
	protected void init(int command, IMFWorkplace workplace, TREECollection tree, MFWorkplaceTreeNodeGeneral[] nodes, MFWorkplaceTreeNodeGeneral targetNode, MFWorkplaceTopic topic)
	{
		// The command text becomes the menu label, and reactOnSelect later finds the action by
		// comparing this label with m_cmds, so the label must stay unique.
		setText(m_cmds[command]);
		setImage(m_images[command]);
		initWorkplaceNode(workplace, tree, nodes, targetNode, topic);
	}
	
	/** Initializes an individual menu entry. i.e. without cmds/images list.
	 * @param text The text of the command.
	 * @param image The image for the command.	 
	 * @param workplace Link back to the workplace object.
	 * @param tree The tree in which the command took place.
	 * @param nodes The nodes of the tree to which the command applies.
	 * @param targetNode Node that has to be job with by the tree (move after/before or paste after/before)
	 * @param topic The topic in which the menu was invoked or null if not available.
	 */  
	protected void init(String text, String image, IMFWorkplace workplace, TREECollection tree, MFWorkplaceTreeNodeGeneral[] nodes, MFWorkplaceTreeNodeGeneral targetNode, MFWorkplaceTopic topic)
	{
		setText(text);
		setImage(image);
		initWorkplaceNode(workplace, tree, nodes, targetNode, topic);
	}	

	/** Set the command text for the specific standard command. May be used if one user want to
	  * overwrite the command
	  * @param cmdId The command ID.
	  * @param cmdText The command text.
	  */
	protected void setCmdText(int cmdId, String cmdText)
	{
		// reactOnSelect matches on the current array contents, so a renamed command keeps working
		// only if it is renamed before init labels the entry.
		m_cmds[cmdId] = cmdText;
	}

	/** Set the image text for the specific standard command. May be used if one user want to
	  * overwrite the image.
	  * @param cmdId The command ID.
	  * @param imageText The image command.
	  */
	protected void setCmdImage(int cmdId, String imageText)
	{
		m_images[cmdId] = imageText;
	}

	/** After the user selected the menu entry this method is called automatically. */
	public void reactOnSelect()
	{
try {

// Show entries use only the first node, so m_treeNodes must hold at least one node.
if(getText().equals(m_cmds[CMDID_SHOW_CONTENT_FRAME]))
{		
	m_workplace.showPageInWorkplace(m_treeNodes[0].m_activityURL, m_treeNodes[0].getText());
	
	( (Adapter) m_workplace).invokeMethodInTarget("xxxxxxxxxx", "AVAILABLEACTIVITIES");	
	
	return;
}

if(getText().equals(m_cmds[CMDID_SHOW_NEW_WINDOW]))
{		
	m_workplace.showPageInNewWindow(m_treeNodes[0].m_activityURL, m_treeNodes[0].getText());

	( (Adapter) m_workplace).invokeMethodInTarget("xxxxxxxxxx", "AVAILABLEACTIVITIES");	
	
	return;
}	

if(getText().equals(m_cmds[CMDID_PASTE]))
{
    // Every clipboard item is pasted as a subtree of the first selected node, and then the
    // clipboard is emptied, so each cut can be pasted only once.
    for(int i = 0; i < m_eventListener.getClipboardSize(); ++i)
	{
		m_tree.addSubTree(m_eventListener.getClipboardItem(i), m_treeNodes[0], false);
	}
	m_eventListener.clearClipboard();
	return;
}	

if(getText().equals(m_cmds[CMDID_REMOVEALL]))
{
    m_tree.clear();
    
	return;
}


if(getText().equals(m_cmds[CMDID_REFRESHTOPIC])) 
{
	return;
}

// This throws an Error when a node has selected and unselected children mixed, and it is caught
// here as a Throwable so the user gets a popup instead of the operation.
try {
	prepareFunctionTreeOperations(m_tree, m_treeNodes);
}
catch(Throwable t) 
{
	( (PopupOKModel) ( (Adapter) m_workplace).findAdapter(com.zallador.cis.popups.PopupOKModel.class)).init("<b>Message</b><br><br>\"" + getText() + "\" " + 
				  ( (Adapter) m_workplace).replaceLiteralFromProject("HTMLBasedGUI", "workplace", "mess.selecttree") + t.getMessage(), ( (Adapter) m_workplace).getStyle());
	( (Adapter) m_workplace).openPopup("../HTMLBasedGUI/popupok.html");
	return;
}

Vector v = new Vector();
boolean contained;

// Selected nodes that sit inside an earlier selected node's subtree are dropped, so a subtree
// moved, cut or removed as a whole is not handled twice. Only nodes that come before it in
// m_treeNodes are checked.
for(int i = 0; i < m_treeNodes.length; ++i)
{
	contained = false;

	for(int j = 0; j < v.size(); ++j)
	{
		NODEInfo node = (NODEInfo) v.get(j);
		if(checkIfNodeIsWithinSubTree(m_tree, node, m_treeNodes[i]) == true)
		{
			contained = true;
			break;
		}
	}

	// Adding only if there is no parent node in the collection
	if(contained == false)
	{
		v.add(m_treeNodes[i]);
	}
}

// Copying into an array keeps the original selection order for the loops below.
MFWorkplaceTreeNodeGeneral[] nodes = new MFWorkplaceTreeNodeGeneral[v.size()];
v.copyInto(nodes);

if(getText().equals(m_cmds[CMDID_CUT]))
{
    for(int i = 0; i < nodes.length; ++i)
    {
    	// The removed subtree goes to the listener's clipboard, and PASTE later adds it back.
    	m_eventListener.addClipboard(m_tree.removeSubTree(nodes[i]));
    }
	return;
}

if(getText().equals(m_cmds[CMDID_REMOVE]))
{
    for(int i = 0; i < nodes.length; ++i)
    {
    	m_tree.removeNode(nodes[i]);
    }
	return;
}

// If an exception is raised for a node then the operation is not performed for this node.
if(getText().equals(m_cmds[CMDID_MOVEASFIRST]))
{
	boolean selected = false;

	for(int i = nodes.length-1; i >= 0; --i)
	{
		try {
			// This is read before the removal, because afterwards the node's children no longer
			// follow it in m_tree's node list.
			selected = checkIfSubItemsAreSelected(m_tree, nodes[i]);
			if(m_treeNode2 == nodes[i] || checkIfNodeIsWithinSubTree(m_tree, nodes[i], m_treeNode2))
			{
				continue;
			}
			TREECollection temp = m_tree.removeSubTree(nodes[i]);
			m_tree.addSubTree(temp, m_treeNode2, true);
			m_tree.addToSelection(nodes[i]);
			if(selected == true)
			{
				// Selecting all children!
				List l = temp.findListOfTreeNodes();
				// The loop starts at 1 to skip the subtree root, which was already selected above.
				for(int j = 1; j < l.size(); ++j)
				{
					NODEInfo node = (NODEInfo) l.get(j);
					m_tree.addToSelection(node);
				}
			}
		}
		catch(Exception e) {}
	}
}

// If an exception is raised for a node then the operation is not performed for this node.
if(getText().equals(m_cmds[CMDID_MOVEASLAST]))
{
	boolean selected = false;

	// The loop walks forward because each node is appended as the last child, which keeps the
	// original order.
	for(int i = 0; i < nodes.length; ++i)
	{
		try
		{			
			selected = checkIfSubItemsAreSelected(m_tree, nodes[i]);
			if(m_treeNode2 == nodes[i] || checkIfNodeIsWithinSubTree(m_tree, nodes[i], m_treeNode2))
			{
				continue;
			}
			TREECollection temp = m_tree.removeSubTree(nodes[i]);
			m_tree.addSubTree(temp, m_treeNode2, false);
			m_tree.addToSelection(nodes[i]);
			if(selected == true)
			{
				// Selecting all children!

				List l = temp.findListOfTreeNodes();
				for(int j = 1; j < l.size(); ++j)
				{
					NODEInfo node = (NODEInfo) l.get(j);
					m_tree.addToSelection(node);
				}
			}
		}
		catch(Exception e) {}
	}
}


if(getText().equals(m_cmds[CMDID_MOVEBEFORE]))
{
	for(int i = 0; i < nodes.length; ++i)
	{
		try {
			m_tree.moveNodeAsideTarget(nodes[i], m_treeNode2, true);
		}
	    catch(Exception e){}				
	}
}

if(getText().equals(m_cmds[CMDID_MOVEBEHIND]))
{
	// The loop walks in reverse because each node is placed right behind the target, which keeps
	// the original order.
	for(int i = nodes.length-1; i >= 0; --i)
	{
		try {
			m_tree.moveNodeAsideTarget(nodes[i], m_treeNode2, false);
		}
	    catch(Exception e){}				
	}
}

        } catch( Throwable t ) {
			ServerLog.appendException(t);
        }
	}

	/** Nothing to do on toggle. */
	public void reactOnToggle()
	{
	}

	// ****************************************************************************************
	// Private methods
	// ****************************************************************************************

	/** Check if a selected node is within the sub tree of another selected node. */
	private boolean checkIfNodeIsWithinSubTree(TREECollection tree, NODEInfo parent, NODEInfo node)
	{
		List l = tree.findListOfTreeNodes();

		int parentLevel = parent.getLevel();

		for(int i = l.indexOf(parent)+1; i < l.size(); ++i)
		{
			MFWorkplaceTreeNodeGeneral treeNode = (MFWorkplaceTreeNodeGeneral) l.get(i);

			if(treeNode.getLevel() <= parentLevel)
			{
				break;
			}

			if(treeNode == node)
			{
				return true;
			}			 
		}

	return false;
	}

	/** Prepare a tree for a selected operation. */
	private void prepareFunctionTreeOperations(TREECollection tree, MFWorkplaceTreeNodeGeneral[] nodes)
	{
		for(int i = 0; i < nodes.length; ++i)
		{
			checkIfSubItemsAreSelected(tree, nodes[i]);
		}
	return;
	}

	/**
	 * This returns true if any descendant is selected. It throws an Error carrying the node text
	 * once an unselected descendant follows a selected one. For example, the child selection
	 * pattern selected, unselected throws, while unselected, selected does not.
	 */
	private boolean checkIfSubItemsAreSelected(TREECollection tree, MFWorkplaceTreeNodeGeneral node)
	{
		List l = tree.findListOfTreeNodes();
		int level = node.getLevel();
				
		boolean subItemsSelected = false;

		for(int i = l.indexOf(node)+1; i < l.size(); ++i)
		{
			MFWorkplaceTreeNodeGeneral nextNode = (MFWorkplaceTreeNodeGeneral) l.get(i);			

			if(nextNode.getLevel() <= level)
			{
				break;
			}
			else
			{				
				if(nextNode.getSelected() == true)
				{
					// Selected child found
					subItemsSelected = true;
				}
				else
				{
				   	if(subItemsSelected == true)							
				   	{							
						// The to move/remove/cut node is not a valid tree branch
						throw new Error(node.getText());
				   	}
				}
			}
		}

		return subItemsSelected;
	}
	
	/**
	 * Stores the parameters in the fields.
	 */
	private void initWorkplaceNode(IMFWorkplace workplace, TREECollection tree, MFWorkplaceTreeNodeGeneral[] treeNodes, MFWorkplaceTreeNodeGeneral treeNode2, MFWorkplaceTopic topic)
	{
		this.m_workplace = workplace;
		this.m_tree = tree;
		this.m_treeNodes = treeNodes;
		this.m_treeNode2 = treeNode2;
		this.m_topic = topic;
	}
}
