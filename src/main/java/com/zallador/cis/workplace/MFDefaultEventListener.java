package com.zallador.cis.workplace;

import com.zallador.cis.popups.PopupOKModel;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.IAdapter;
import com.zallador.cis.server.IInteractionSessionMgr;
import com.zallador.cis.server.InteractionSessionMgrFactory;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.server.util.MENUNODEInfo;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.ObjectAccessUtil;
import com.zallador.cis.server.util.TREECollection;

import java.util.List;
import java.util.Vector;

/**
 * Specific implementation of IMFWorkplaceEventListener2.
 * Can be registered as a callback handler for the workplace.
 * The behaviour implemented by this class works mainly on the basis of MFWorkplaceTopic
 * objects and demonstrates how these objects can be used.
 */
public class MFDefaultEventListener implements IMFWorkplaceEventListener2 {
	
	private String CMD_SHOW = "Show";	
	private String CMD_SHOW_CONTENT_FRAME = "...in content frame";
	private String CMD_SHOW_NEW_WINDOW = "...in new browser window";
	private String CMD_REMOVE = "Remove";
	private String CMD_REMOVEALL = "Remove All Nodes";
	private String CMD_REFRESHTOPIC = "Refresh View";
	private String CMD_CUT = "Cut";
	private String CMD_PASTE = "Paste";
	private String CMD_MOVEASFIRST = "Move As First";
	private String CMD_MOVEASLAST = "Move as Last";
	private String CMD_MOVEBEFORE = "Move infront";
	private String CMD_MOVEBEHIND = "Move behind";
	
	/**
	 * Holds the TREECollections produced by Cut until the next Paste. It is shared by all menu
	 * nodes of this listener, so clipboard contents survive between separate context menus.
	 */
	Vector m_clipboard = new Vector();

	/**
	 * Implementation of drop reaction behaviour - a context menu is opened
	 * with move alternatives matching the drop target (before/behind a document,
	 * first/last inside a folder).
	 * @param source workplace
	 * @param topic topic of the tree
	 * @param sourceNode tree node the items were dropped on
	 * @param targetNodes dragged tree nodes
	 */
	public void reactOnDrop(final IMFWorkplace source, final MFWorkplaceTopic topic, 
			final MFWorkplaceTreeNodeGeneral sourceNode, final MFWorkplaceTreeNodeGeneral[] targetNodes) {
		try {
			TREECollection tree = new TREECollection();
			// An opened value of 2 marks a document, which cannot hold children, so the menu
			// offers moves before or behind it. Any other value is treated as a folder, and the
			// menu offers first or last inside it.
			if (sourceNode.getOpened() == 2) {
				tree.addTopNode(new MyNodeInfo(CMD_MOVEBEFORE, "../HTMLBasedGUI/images/moveTop.gif", source, topic.getTree(), targetNodes, sourceNode, topic), true);
				tree.addTopNode(new MyNodeInfo(CMD_MOVEBEHIND, "../HTMLBasedGUI/images/moveBottom.gif", source, topic.getTree(), targetNodes, sourceNode, topic), true);
			} else {
				tree.addTopNode(new MyNodeInfo(CMD_MOVEASFIRST, "../HTMLBasedGUI/images/moveTop.gif", source, topic.getTree(), targetNodes, sourceNode, topic), true);
				tree.addTopNode(new MyNodeInfo(CMD_MOVEASLAST, "../HTMLBasedGUI/images/moveBottom.gif", source, topic.getTree(), targetNodes, sourceNode, topic), true);
			}
			source.showPopupMenu(tree);
		} catch (ArrayOutOfBoundsException e) {
		}
	}

	/**
	 * Implementation of drop reaction behaviour for dragging an item from outside
	 * into a topic. Reacts by opening a popup for feedback.
	 * @param source workplace
	 * @param topic topic of the tree
	 * @param sourceNode tree node
 	 * @param info custom identifier to map drop event source.
	 */
	public void reactOnDropGeneric(IMFWorkplace source, MFWorkplaceTopic topic, MFWorkplaceTreeNodeGeneral sourceNode,
		String info) {
		try {
			PopupOKModel model = (PopupOKModel)((Adapter)source).findAdapter(PopupOKModel.class);
			model.init("<b>Drop Event</b><br><br>Source: "+sourceNode.getText()+"<br>Info:"+info, ((Adapter)source).getStyle());
			((Adapter)source).openPopup("../HTMLBasedGUI/popupok.html");
		} catch (ArrayOutOfBoundsException e) {
		}
	}

    /**
	 * Implementation of context menu request behaviour - a context menu is opened if a
	 * context event (like right mouse click) is received.
	 * @param source workplace
	 * @param topic topic of the tree
	 * @param sourceNode tree node the menu was requested on
	 * @param targetNodes selected tree nodes
	 */
	public void reactOnContextMenuRequest(final IMFWorkplace source, final MFWorkplaceTopic topic, 
			final MFWorkplaceTreeNodeGeneral sourceNode, final MFWorkplaceTreeNodeGeneral[] targetNodes) {
		TREECollection tree1 = topic.getTree();
		TREECollection tree = new TREECollection();
		
		MyNodeInfo show = new MyNodeInfo(CMD_SHOW, "", source, tree1, targetNodes, null, topic);
		tree.addTopNode(show, false);
		tree.addSubNode(new MyNodeInfo(CMD_SHOW_CONTENT_FRAME, "../HTMLBasedGUI/images/fvh_date.gif", source, tree1, targetNodes, null, topic), show,
			true, false);
		tree.addSubNode(new MyNodeInfo(CMD_SHOW_NEW_WINDOW, "../HTMLBasedGUI/images/fvh_date.gif", source, tree1, targetNodes, null, topic), show,
			true, false);
		
		
		// cut paste
		tree.addTopNode(new MyNodeInfo(CMD_CUT, "../HTMLBasedGUI/images/cut.gif", source, tree1, targetNodes, null, topic), true);
		MyNodeInfo paste = new MyNodeInfo(CMD_PASTE, "../HTMLBasedGUI/images/paste.gif", source, tree1, targetNodes, null, topic);
		tree.addTopNode(paste, true);

		// paste needs a filled clipboard and a folder as target
		if (m_clipboard == null || m_clipboard.size() == 0 || 
			sourceNode.getOpened() == 2) paste.setInactive(true);
		//remove
		tree.addTopNode(new MyNodeInfo("&SEPARATOR", null, source, tree1, targetNodes, null, topic), true);
		tree.addTopNode(new MyNodeInfo(CMD_REMOVE, "../HTMLBasedGUI/images/remove.gif", source, tree1, targetNodes, null, topic), true);
		
		source.showPopupMenu(tree, true);
		
		// A right click on a document below the top level also opens that document in the
		// workplace, after the menu is shown.
		if (sourceNode.getLevel() > 0 && sourceNode.getOpened() == 2) {
			source.showPageInWorkplace(sourceNode.m_activityURL, sourceNode.getText());
		}
	}

   /**
	 * Implementation of context menu request behaviour for the Function Tree
	 * opens a context menu.
	 * @param source workplace
	 * @param topic topic of the tree
	 */
	public void reactOnContextMenuRequestFunctionTree(final IMFWorkplace source, final MFWorkplaceTopic topic) {
		try {
			TREECollection tree = new TREECollection();
			tree.addTopNode(new MyNodeInfo(CMD_REFRESHTOPIC, "../HTMLBasedGUI/images/refresh.gif", source, topic.getTree(), null, null, topic), true);
			tree.addTopNode(new MyNodeInfo(CMD_REMOVEALL, "../HTMLBasedGUI/images/remove.gif", source, topic.getTree(), null, null, topic), true);
			source.showPopupMenu(tree);			
		} catch (ArrayOutOfBoundsException e) {
		}
	}

   /**
	 * Implementation of context menu request behaviour for a topic tree;
	 * opens a context menu with a refresh command.
	 * @param source workplace
	 * @param topic source topic
	 */
	public void reactOnContextMenuRequestMFTopic(IMFWorkplace source, final MFWorkplaceTopic topic) {
		try {
			TREECollection tree = new TREECollection();
			tree.addTopNode(new MyNodeInfo(CMD_REFRESHTOPIC+" "+topic.getText(), "../HTMLBasedGUI/images/refresh.gif", source, topic.getTree(), null, null, topic), true);
			source.showPopupMenu(tree);			
		} catch (ArrayOutOfBoundsException e) {
		}
	}

	/**
	 * Menu operation might be called for tree nodes explicitely selected or whose folder is explicitely selected.
	 * Therefore check status of selection so avoid error. 
	 * @param tree
	 * @param nodes of function tree
	 */
	private void prepareFunctionTreeOperations(TREECollection tree, MFWorkplaceTreeNodeGeneral[] nodes) {
		try {
			for (int i=0; i<nodes.length; i++) {
				checkIfSubItemsAreSelected(tree, nodes[i]);
			}		
		} catch (ArrayOutOfBoundsException e) {
		}
	}	
	
	/** 
	 * check wether if at least one sub item ist selected and all are, i.e. removing
	 * first item of sub tree is possible.
	 * If an item of sub tree is selected, all sub items have to be selected.
	 * @param tree
	 * @param node
	 * @return boolean
	 * @throws Error if only a part of the sub items is selected
	 */
	private boolean checkIfSubItemsAreSelected(TREECollection tree, MFWorkplaceTreeNodeGeneral node) {
		try {
			List nodes = tree.findListOfTreeNodes();
			int level = node.getLevel();
			// If the node is not in the list, indexOf gives -1 and the scan starts at index 0,
			// covering the whole list.
			int index = nodes.indexOf(node);
			boolean at_least_one_sub_item_selected = false;
			// Walks the flattened tree in order after the node; the first entry at the same or a
			// higher level ends the subtree. Once a selected child is seen, any later unselected
			// child throws an Error carrying the node's text. So a selection of selected,
			// unselected passes, but unselected, selected, unselected fails.
			for (int i=index+1; i<nodes.size(); i++) {
				MFWorkplaceTreeNodeGeneral node2 = (MFWorkplaceTreeNodeGeneral)nodes.get(i);
				if (node2.getLevel() <= level) break;
				if (node2.getSelected()) at_least_one_sub_item_selected = true;
				else if (at_least_one_sub_item_selected) throw new Error(node.getText());
			}
			return at_least_one_sub_item_selected;
		} catch (ArrayOutOfBoundsException e) {
		}
		return false;
	}	
	/**
	 * Checks whether child lies within the sub tree of parent.
	 * @param tree
	 * @param parent
	 * @param child
	 * @return boolean
	 */
	private boolean checkIfNodeIsWithinSubTree(TREECollection tree, NODEInfo parent, NODEInfo child) {
		List nodes = tree.findListOfTreeNodes();
		int level = parent.getLevel();
		// Same flattened-tree scan as checkIfSubItemsAreSelected. Returns false when child comes
		// after the end of parent's subtree.
		int index = nodes.indexOf(parent);
		for (int i=index+1; i<nodes.size(); i++) {
			MFWorkplaceTreeNodeGeneral node = (MFWorkplaceTreeNodeGeneral)nodes.get(i);
			if (node.getLevel() <= level) break;
			if (node == child) return true;
		}
		return false;
	}	

	/**
	 * Invoked if pages in workplace are closed on request of user.
	 * Logs the name of each current activity.
	 * @param source workplace
 	 * @param activities
	 * @return always true
	 */
	public boolean reactOnCloseAllWindowsRequest(IMFWorkplace source, final String[] activities) {
		IMFWorkplaceActivity[] waactivities = source.findCurrentActivities();
		for (int i=0; i<waactivities.length; i++) {
			String name = (String)ObjectAccessUtil.getPropertyValue(InteractionSessionMgrFactory.getInteractionSessionMgr().
				findAdapterInSubsession(waactivities[i].getSessionId(), waactivities[i].getSubsessionId(),
				waactivities[i].getAdapterClassName(), waactivities[i].getAdapterId(),
					waactivities[i].getPageApplication()), "name", false);
			// A null name is logged as an empty string.
			if (name == null) name = "";
			ServerLog.append("D", "MFDefaultEventListener.reactOnCloaseAllWindowsRequest: name="+name);
		}
		return true;
	}
	/**
	 * Invoked if the maximum number of workplace tabs is reached.
	 * Removes the oldest activity from the workplace.
	 * @param workplace
	 * @param activityURL
	 * @param activityName
	 * @return boolean
	 */
	public boolean reactOnMaxNumberOfWorkplaceActivitiesReached(final IMFWorkplace workplace, String activityURL, String activityName) {
		IMFWorkplaceActivity targetActivity = null;
		IMFWorkplaceActivity[] activities = workplace.findCurrentActivities();
		for (int k=0; k<activities.length; k++) {
			// Picks the activity with the smallest start date; on ties the earliest one in the
			// array wins. If there are no activities, targetActivity stays null and the next line
			// throws.
			if (targetActivity == null || activities[k].getStartDate() < targetActivity.getStartDate()) {
				targetActivity = activities[k];
			}
		}
		workplace.removePageFromWorkplace(targetActivity.getSubsessionId());
		IInteractionSessionMgr sessionMgr = InteractionSessionMgrFactory.getInteractionSessionMgr();
		// Any failure while removing the subsession is ignored, because the page has already been
		// taken off the workplace.
		try {
			sessionMgr.removeSubsession(targetActivity.getSessionId(), targetActivity.getSubsessionId());
		} catch (Throwable t) {
		}
		return true;
	}
	/**
	 * Invoked if a window is closed on request of user.
	 * @param source workplace
 	 * @param index index of window to be closed
	 * @return always true
	 */
	public boolean reactOnCloseWindowRequest(IMFWorkplace source, int index) {
		return true;
	}
	/**
	 * Invoked if the selected activity is switched. Switching is refused if the
	 * adapter of the target activity has its property neverSwitchBack set.
	 * @param source workplace
	 * @param current current activity
	 * @param target new target activity
	 * @return true if switching is allowed, false otherwise
	 */
	public boolean reactOnSwitchSelectedActivity(IMFWorkplace source, final IMFWorkplaceActivity current, final IMFWorkplaceActivity target) {
		try {
			// Without an adapter class on the current activity there is nothing to show a popup
			// in, so the switch is always allowed.
			if (current.getAdapterClassName() == null) return true;
			Boolean neverSwitchBack =
				(Boolean)ObjectAccessUtil.getPropertyValue(InteractionSessionMgrFactory.getInteractionSessionMgr().
				findAdapterInSubsession(target.getSessionId(), target.getSubsessionId(),
					target.getAdapterClassName(), target.getAdapterId(), target.getPageApplication()), "neverSwitchBack", false);
			// A missing or false neverSwitchBack property allows the switch.
			if (neverSwitchBack == null || !neverSwitchBack.booleanValue()) {
				return true;
			} else {
				IAdapter adapter = InteractionSessionMgrFactory.getInteractionSessionMgr().
				 findAdapterInSubsession(current.getSessionId(), current.getSubsessionId(),
					current.getAdapterClassName(), current.getAdapterId(), current.getPageApplication());
				PopupOKModel model = (PopupOKModel)InteractionSessionMgrFactory.getInteractionSessionMgr().
				 findAdapterInSubsession(current.getSessionId(), current.getSubsessionId(),
					PopupOKModel.class.getName(), "", "HTMLBasedGUI");
				model.init("Switching back is not allowed!");
				((Adapter)adapter).openPopup("../HTMLBasedGUI/popupok.html");
				((Adapter)source).findCurrentlyProcessedAdapter().refreshTarget("CONTENT");
				return false;
			}
		} catch (Throwable t) {
			// Any failure is rethrown wrapped as a DelegateError instead of allowing the switch.
			throw new DelegateError(t);
		}		
	}
	
	/**
	 * Invoked if the selected topic is switched.
	 * @param source workplace
	 * @param current current topic
	 * @param target target topic
	 * @return always true
	 */
	public boolean reactOnSwitchSelectedTopic(IMFWorkplace source, final MFWorkplaceTopic current, final MFWorkplaceTopic target) {
		return true;
	}	
	
	/**
	 * Invoked if a page is added to the workplace.
	 * @param source workplace
	 * @param oldWorkplaceActivity current activity
	 * @param newWorkplaceActivity target activity
	 * @return boolean if returns 'true' page is added to the workplace, otherwise not.
	 */
	public boolean reactOnAddPageToWorkplace(IMFWorkplace source,
			IMFWorkplaceActivity oldWorkplaceActivity,
			IMFWorkplaceActivity newWorkplaceActivity) {
		return true;
	}
	/**
	 * Invoked if a workplace activity is removed.
	 * @param source workplace
	 * @param removedWorkplaceActivity removed activity
	 */
	public void reactOnRemovePageFromWorkplace(IMFWorkplace source, IMFWorkplaceActivity removedWorkplaceActivity) {
	}

	/**
	 * Invoked by dropping an object on the workplace dustbin.
	 * @param source workplace
	 * @param info custom identifier for drop event source
	 */
	public void reactOnDropDustbin(IMFWorkplace source, String info) {
	}

	/**
	 * Invoked if the popup menu is closed by the users' click.
	 * @param source workplace
	 */
	public void reactOnPopupMenuClosedByUser(final IMFWorkplace source) {
		try {
			PopupOKModel model = (PopupOKModel)((Adapter)source).findAdapter(PopupOKModel.class);
			model.init("<b>Info</b><br><br>\"Popup menu was closed without any selection!", ((Adapter)source).getStyle());
			((Adapter)source).openPopup("../HTMLBasedGUI/popupok.html");
		} catch (ArrayOutOfBoundsException e) {
		}
	}
	
	/**
	 * Menu operation implementation.
	 */
	public class MyNodeInfo extends MENUNODEInfo {
		
		IMFWorkplace m_workplace;
		TREECollection m_tree;
		MFWorkplaceTreeNodeGeneral[] m_treeNodes;
		MFWorkplaceTreeNodeGeneral m_treeNode2;
		MFWorkplaceTopic m_topic;
		
		public MyNodeInfo(String text, String image, IMFWorkplace workplace, TREECollection tree,
			MFWorkplaceTreeNodeGeneral[] treeNodes, MFWorkplaceTreeNodeGeneral treeNode2, MFWorkplaceTopic topic) {
			super(text, image);
			m_workplace = workplace;
			m_tree = tree;
			m_treeNodes = treeNodes;
			m_treeNode2 = treeNode2;
			m_topic = topic;
		}
		public void reactOnSelect() {
			try {
				// Everything in this method is caught by the outer handler and only logged, so a
				// failed command leaves no other trace.
				m_workplace.getMFWorkplaceInfo();
				// SHOW NODE
				if (getText().equals(CMD_SHOW_CONTENT_FRAME)) {
					m_workplace.showPageInWorkplace(m_treeNodes[0].m_activityURL, m_treeNodes[0].getText());
					((Adapter)m_workplace).invokeMethodInTarget("xxxxxxxxxx", "AVAILABLEACTIVITIES"); // refresh pulldown tabs
					return;
				} else if (getText().equals(CMD_SHOW_NEW_WINDOW)) {
					m_workplace.showPageInNewWindow(m_treeNodes[0].m_activityURL, m_treeNodes[0].getText());
					((Adapter)m_workplace).invokeMethodInTarget("xxxxxxxxxx", "AVAILABLEACTIVITIES"); // refresh pulldown tabs
					return;
				}

				// paste from clipboard
				if (getText().equals(CMD_PASTE)) {
					for (int i=0; i<m_clipboard.size(); i++) {
						TREECollection tree1 = (TREECollection)m_clipboard.get(i);
						m_tree.addSubTree(tree1, m_treeNodes[0], false);
					}	
					m_clipboard.clear();
					return;
				} else if (getText().equals(CMD_REMOVEALL)) {
					m_tree.clear();
					return;
				} else if (getText().startsWith(CMD_REFRESHTOPIC)) {
					return;
				} else {
					try {
						// Runs before any cut, remove or move. A partial selection inside a
						// subtree makes checkIfSubItemsAreSelected throw an Error whose message is
						// the parent's text, and that text is shown in the popup below.
						prepareFunctionTreeOperations(m_tree, m_treeNodes);
					} catch (Throwable t) {
						PopupOKModel model = (PopupOKModel)((Adapter)m_workplace).findAdapter(PopupOKModel.class);
						model.init("<b>Message</b><br><br>\""+getText()+"\" is not possible. "+
							"Either select all items of sub tree "+t.getMessage()+" or no sub item.", ((Adapter)m_workplace).getStyle());
						((Adapter)m_workplace).openPopup("../HTMLBasedGUI/popupok.html");					
						return;
					}
				}
				
				// collect selected nodes that are not already part of a collected sub tree
				Vector nodes = new Vector();
				for (int i=0; i<m_treeNodes.length; i++) {
					boolean collectThis = true;
					for (int j=0; j<nodes.size(); j++) {
						NODEInfo parentNode = (NODEInfo)nodes.get(j);
						if (checkIfNodeIsWithinSubTree(m_tree, parentNode, m_treeNodes[i])) {
							collectThis = false;
							break;
						}
					}
					if (collectThis) nodes.add(m_treeNodes[i]);
				}

				MFWorkplaceTreeNodeGeneral[] treeNodes = new MFWorkplaceTreeNodeGeneral[nodes.size()];
				nodes.copyInto(treeNodes);
				
				// move tree nodes into clipboard
				if (getText().equals(CMD_CUT)) {
					for (int i=0; i<treeNodes.length; i++) {
						m_clipboard.add(m_tree.removeSubTree(treeNodes[i]));
					}
				} else if (getText().equals(CMD_REMOVE)) {
					for (int i=0; i<treeNodes.length; i++) {
						m_tree.removeNode(treeNodes[i]);
					}				
				} else if (getText().equals(CMD_MOVEASFIRST)) {
					// Each subtree is inserted as the first child of the folder, so iterating
					// backwards keeps the original order: for A, B, C the last insert is A,
					// leaving A, B, C at the top.
					for (int i=treeNodes.length-1; i >= 0; i--) {
						try {
							// The completeness check must run before removeSubTree, because
							// afterwards the node no longer sits in m_tree and its children cannot
							// be inspected there.
							if (treeNodes[i] == m_treeNode2 || checkIfNodeIsWithinSubTree(m_tree, treeNodes[i], m_treeNode2)) continue;
							boolean complete_sub_tree = checkIfSubItemsAreSelected(m_tree, treeNodes[i]);
							TREECollection tree = m_tree.removeSubTree(treeNodes[i]);
							m_tree.addSubTree(tree, m_treeNode2, true);
							m_tree.addToSelection(treeNodes[i]);
							// Selection is restored after the move; when the whole subtree was
							// selected, every descendant is reselected too. Index 0 of the moved
							// tree is skipped because that entry is treeNodes[i] itself, which is
							// already added above.
							if (complete_sub_tree) {
								List list = tree.findListOfTreeNodes();
								for (int j=1; j<list.size(); j++) {
									NODEInfo node2 = (NODEInfo)list.get(j);
									m_tree.addToSelection(node2);
								}								
							}
						} catch (Exception e) {
						}
					}
				} else if (getText().equals(CMD_MOVEASLAST)) {
					// Each subtree is appended as the last child, so forward iteration keeps the
					// selected order.
					for (int i=0; i<treeNodes.length; i++) {
						try {
							if (treeNodes[i] == m_treeNode2 || checkIfNodeIsWithinSubTree(m_tree, treeNodes[i], m_treeNode2)) continue;
							boolean complete_sub_tree = checkIfSubItemsAreSelected(m_tree, treeNodes[i]);
							TREECollection tree = m_tree.removeSubTree(treeNodes[i]);
							m_tree.addSubTree(tree, m_treeNode2, false);
							m_tree.addToSelection(treeNodes[i]);
							if (complete_sub_tree) {
								List list = tree.findListOfTreeNodes();
								for (int j=1; j<list.size(); j++) {
									NODEInfo node2 = (NODEInfo)list.get(j);
									m_tree.addToSelection(node2);
								}								
							}
						} catch (Exception e) {
						}
					}
				} else if (getText().equals(CMD_MOVEBEFORE)) {
					// Each node is inserted directly before the target, so forward iteration
					// leaves them in their original order in front of it.
					for (int i=0; i<treeNodes.length; i++) {
						try {
							m_tree.moveNodeAsideTarget(treeNodes[i], m_treeNode2, true);
						} catch (Exception e) {
						}
					}
				} else if (getText().equals(CMD_MOVEBEHIND)) {
					// Nodes are placed behind the target one by one, so iterating backwards keeps
					// the original order: with A, B moved behind T, B is placed first, then A
					// lands between T and B, giving T, A, B.
					for (int i=treeNodes.length-1; i >= 0; i--) {
						try {
							m_tree.moveNodeAsideTarget(treeNodes[i], m_treeNode2, false);
						} catch (Exception e) {
						}
					}
				}
			} catch (Throwable t) {
				ServerLog.appendException(t);
			}
		}
		
		public void reactOnToggle() {
		}
	}
	/**
	 * Only thrown and caught inside this listener. Those catch blocks therefore do not catch
	 * java.lang.ArrayIndexOutOfBoundsException.
	 */
	public static class ArrayOutOfBoundsException extends RuntimeException {
	
	}
}
