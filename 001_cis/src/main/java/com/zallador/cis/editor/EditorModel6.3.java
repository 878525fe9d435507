package com.zallador.cis.editor;

import com.zallador.cis.editor.extension.IExtensionPoint;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TREECollection;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * application defined model
 */
public class EditorModel6 extends Adapter implements IEditor, IEditorConfigListener, IControlWizardOpener, IEditorHistory, IExtensionPoint{
	// model, this contains the XML files hierarchy using the generic TREECollection
	TREECollection m_nodes = new TREECollection();
	// pointer to the last selected node
	NODEInfo m_lastSelectedNode;
	// information about the configuration for the layouts
	Configuration m_configuration;
	// original value of v_controlSelectionIndex parameter of layout editor's control_tree.html component
	// (converted from 1-based index to array position, used to find initially selected items)
	int m_controlSelectionIndex;
	// string that contains all indices of the selected items, with ";" as separator
	String m_controlSelectedList;
	// project from which has been started
	String m_project;
	// layout from which has been started
	String m_layout;
	
	// xmlDirectory and htmlDircetory - if an xml directory is passed on init
	// these directory can be different from the project directories !!!
	String m_zzzHtmlDirectory, m_htmlDirectory; 
	String m_zzzXmlDirectory, m_xmlDirectory;
	
	// name of the file with which this editor has beeen started
	String m_fileName;
	// name of top tag of document
	String m_topTagName;
	
	//	parameters passed to the IDI when the applet/servlet is started (not only initialized)
	//	in order to pass parameters on init!!
	public class PassedParameters {
		String m_project; 		// project
		String m_layout;		// layout
		String m_xmlRoot;		// xml root directory
	}
	PassedParameters m_passedParameters = null;
	String m_languageForPreview;
	
	boolean m_isNewNode = false; 
	
	// the object that holds the history of changes
	EditorHistory m_editorHistory = new EditorHistory(this, m_nodes);
	
	//  --- methods for maximize/hide the trees ---
	
	/**
	 *	"shortcut" methods: opens the hotkey popup for the top level item
	 */
	public void onHotkey() {
		TREECollection treeCollection = getNodes();
		if (treeCollection != null) {
			//	find top level item
			ListIterator itr = treeCollection.findListOfTreeNodes().listIterator(0);
			if (itr.hasNext()) {
				NodeInfo6 item = (NodeInfo6)itr.next();
				if (item != null) {
					m_nodes.setSelectedItem(item);
					selectNode(item);
					AttributeInfo6 hotkeyItem =(AttributeInfo6) findAttributeForName(item,"hotkeys");
					if (hotkeyItem != null) {
						//	init popup 
						HotkeyInputAdapter hotkeyAdapter = (HotkeyInputAdapter)findAdapter(HotkeyInputAdapter.class);
						hotkeyAdapter.init(hotkeyItem);
						setPopupTitle("Hotkeys");
						openPopup("/HTMLBasedGUI/com.zallador.cis.editor.hotkeyinput.html");
					}
				}
			}
		}
	}

	
	
	public void onHideLayoutTree()	{
		try{
			// store for later restore
			m_lastWidthViewLayout = m_widthViewControlsLayout;		
			m_widthViewControlsLayout = 0;
			m_viewControlsMaximized = true;
			m_widthLeftVisible = false;
		}catch (Throwable e){}
	}
	public void onShowLayoutTree() 	{
		try{
			// restore size
			m_widthViewControlsLayout = m_lastWidthViewLayout;
			m_viewControlsMaximized = false;
			m_widthLeftVisible = true;
		}catch (Throwable e){}
	}
	
	
	
	boolean m_viewControlsMaximized = false;
	boolean m_viewPreviewMaximizeVisible = true;
	boolean m_viewPreviewMinimizeVisible = false;
	
	int m_viewControlsWidth = 150;
	int m_widthViewControlsLayout = 230;
	private int m_lastWidthViewControlsLayout, m_lastWidthViewLayout;
	boolean m_widthLeftVisible = true;
	
	public void onViewPreviewMaximize() {
		try{
			if (!m_viewPreviewMaximizeVisible) return;
			m_lastWidthViewControlsLayout = m_widthViewControlsLayout;
			m_widthViewControlsLayout = 0;
			m_viewControlsWidth = 0;
		
			m_viewPreviewMaximizeVisible = false;
			m_viewPreviewMinimizeVisible = true;
		}catch (Throwable e){}
		
	}
	public void onViewPreviewMinimize() {
		try{
			// restore size
			m_widthViewControlsLayout = m_lastWidthViewControlsLayout;
			m_viewControlsWidth = 150;
			m_viewPreviewMaximizeVisible = true;
			m_viewPreviewMinimizeVisible = false;
		}catch (Throwable e){}
	}
	
	/**
	 * this methods sets the project passed from the client
	 */
	public void setProject(String newValue) {
		if (m_passedParameters == null) m_passedParameters = new PassedParameters(); 
		m_passedParameters.m_project = newValue;
	}
	
	/**
	 * this methods sets the XmlRoot directory passed from the client
	 */
	public void setXmlroot(String newValue) {
		if (m_passedParameters == null) m_passedParameters = new PassedParameters(); 
		//	 make sure that the path ends with a slash
		if (!newValue.endsWith("/"))
			newValue = newValue+"/";
		m_passedParameters.m_xmlRoot = newValue;
	}
	
	/**
	 * initialization with project-based info
	 */
	public void init(String project, String layout, String xmlDirectory) {
		try{
			m_htmlDirectory = Params.getWebDirectoryNameWS(project);
			m_zzzHtmlDirectory = Params.getUnroutedApplicationDirectoryName(project);
			
			// check if xmlDirectory has been passed
			if (xmlDirectory==null) {
				// NO 
				// get project files from Params 
				m_xmlDirectory = Params.getLayoutDirectoryName(project, true);
				m_zzzXmlDirectory = Params.getUnroutedLayoutDirectoryName(project, true);
			}
			else {
				// get xml files from given xmlRoot directory 
				m_xmlDirectory = xmlDirectory;
				m_zzzXmlDirectory = m_xmlDirectory;	
			}
		
			m_layout = layout;
			m_project = project;
			
			// construct the filename based on the directory for the layouts and the entered layout name
			m_fileName = m_xmlDirectory+layout+".xml";
	
			projectChanged();
			loadFile(m_fileName);
		}catch (Throwable e){}
	}
		
  	// -------------- undo & redo --------------
	
	/**
	 * perform a step undo in the editor history
	 */
	public void undo() {
		if (!m_editorHistory.undo())
			return;
		m_nodes.itemChanged();
		if (m_editorHistory.getLastSelectedNode() != null) {
			// select the node which has been selected before this request
			reselectNode(m_editorHistory.getLastSelectedNode());
		}
		else if (m_nodes.findSelectedItem() == null) {
			clearContent(false);
		}
		checkPreview(true);
	}
	
	/**
	 * perform a step redo in the editor history
	 */
	public void redo() {
		try{
			if (!m_editorHistory.redo())
				return;
			m_nodes.itemChanged();
			if (m_editorHistory.getLastSelectedNode() != null) {
				// select the node which has been selected before this request
				reselectNode(m_editorHistory.getLastSelectedNode());
			}
			else if (m_nodes.findSelectedItem() == null) {
				clearContent(false);
			}
			checkPreview(true);
		}catch (Throwable e){}
	}
	
	/**
	 * callback of the editor history for the "undo" availability, nothing to do here
	 * @param newValue
	 */
	public void canExecuteUndo(boolean newValue) {
	}
	
	/**
	 * callback of the editor history for the "redo" availability, nothing to do here
	 * @param newValue
	 */
	public void canExecuteRedo(boolean newValue) {
	}
	
	/**
	 * shows the given popup menu
	 * @param treeCollection
	 */
	public void showPopupMenu(TREECollection treeCollection){
		try{
			super.showPopupMenu(treeCollection);
		}catch (Throwable e){}
	}

	/**
	 * methods to update attributes for resizing
	 * initialize all the attributes for resizing & perform a general resized Method
	 */
	int m_resizeWidth, m_resizeHeight;
	public void setResizeWidth(int resizeValue)	{
		try{m_resizeWidth = resizeValue;}catch (Throwable e){}
	}
	public void setResizeHeight(int resizeValue)	{
		try{m_resizeHeight = resizeValue;}catch (Throwable e){}
	}
	public void onControlResize(){
		NodeInfo6 selectedItem = (NodeInfo6)m_nodes.findListOfTreeNodes().get(m_controlSelectionIndex);
		if (selectedItem==null)
			return;
		
		//store actions in an actionList for undo/redo operation
		EditorHistory editorHistory = m_editorHistory;
		editorHistory.buildListForAttributes(selectedItem);
		
		// height & width have some specific problems
		// perform updates only when the attribute given exists
		if (m_resizeWidth> Integer.MIN_VALUE) {
			editorHistory.addAttributeValue(m_widthAttribute,selectedItem.getAttribute(m_widthAttribute),(m_resizeWidth+""));
		}
		if (m_resizeHeight> Integer.MIN_VALUE) {
			editorHistory.addAttributeValue(m_heightAttribute,selectedItem.getAttribute(m_heightAttribute),(m_resizeHeight+""));
		}
		editorHistory.addAttributeList();

		if (m_resizeWidth> Integer.MIN_VALUE) {
			selectedItem.setAttributeIfExists(m_widthAttribute,m_resizeWidth+"");
		}
		if (m_resizeHeight> Integer.MIN_VALUE) {
			selectedItem.setAttributeIfExists(m_heightAttribute,m_resizeHeight+"");
		}
		
		m_nodes.itemChanged();
		checkPreview(false);
	}
	

	/**
	 * important methods for setting, comparing & getting the control selection 
	 */
	//important for the control_tree, sets index of the selected control
	public void setControlSelectionIndex(int index) {
		try{
			m_controlSelectionIndex = index - 1;
		}catch (Throwable e){}
		}
	public int getControlSelectionIndex()				{return m_controlSelectionIndex;	}
	
	//important methods for multi-selection purposes, export & import NODEInfo into String format
	public String getControlSelectedList()				{return m_controlSelectedList;}
	public void setControlSelectedList(String value)	{
		try{m_controlSelectedList = value;}catch (Throwable e){}
	}

	
   	// ----------------- preview for translation -----------------
	public void setLanguageForPreview(String newValue) {
		try{m_languageForPreview = newValue;}catch (Throwable e){}
	}		
	
// Drag & Drop
	String m_droppedControlDragInfo;
	int m_droppedControlIndex;
	
	int m_dragAndDropDropLocation;
	boolean m_dragAndDropCopy;
	
	public void setDroppedControlDragInfo(String newValue) {
		try{m_droppedControlDragInfo = newValue;}catch (Throwable e){}
	}
	
    /** 
     * sets the control selection index of the control currently dropped onto (passed 1-based)
     * @param newValue
     */
	public void setDroppedControlIndex(int newValue) {
		m_droppedControlIndex = newValue - 1;
	}
	
	/**
	 * leads up, level by level from a given node till the potential parent node is reached or there is not a parent node anymore 
	 * @param nodeInfoToFind	node from which the loop is started to find the parent 
	 * @param parentNode		potential parent node where the loop is halting and returns a true 
	 * @return					true if a parentNode to this node was found, else false
	 */
	private boolean isParentNode(NodeInfo6 nodeInfoToFind, NodeInfo6 parentNode) {

		try {
			NodeInfo6 currentNode = nodeInfoToFind;
			while (true) {
				if (currentNode == null || currentNode == parentNode) break; 
				currentNode = findParentNode(currentNode);
			}
			if (currentNode == parentNode) return true;
		} catch (Throwable e) {}
		return false;
		
	}
	
	public void setDragAndDropDropLocation(int newValue) {
		try {
			m_dragAndDropDropLocation = newValue;
		} catch(Throwable e) {}
	} // setDragAndDropDropLocation
	
	public void setDragAndDropCopy(boolean newValue) {
		try {
			m_dragAndDropCopy = newValue;
		} catch(Throwable e) {}
	} // setDragAndDropCopy
	
	public void onDragAndDropControlWithSelect() {
		try {
			onControlSelection();
			onDragAndDropControl();
		} catch(Throwable e) {}		
	} // onDragAndDropControlWithSelect

	public void onDragAndDropControlWithCtrlSelect() {
		try{
			onControlSelectionCtrlKey();
			onDragAndDropControl();

		}catch (Throwable e){}
	}

	/**
	 * moves or copies the selected items to the control dropped onto
	 */
	public void onDragAndDropControl() {
		// get selected items (get dragged targets) and compare them to the dropped element
		
		if (m_droppedControlIndex<0) return;
		
		NodeInfo6 wantToIncludeNode = (NodeInfo6)m_nodes.findListOfTreeNodes().get(m_droppedControlIndex);
		NODEInfo[] dragItems = findSelectedItems();
		
		//	check for multi-selection
		try{
			checkMultiSelection();
		}
		catch (CIAppException e) {
			outputApplicationException(e);
			return;
		}
		
		//	check if wantToIncludeNode is already selected
		for (int i=0; i < dragItems.length; i++) {
			if (dragItems[i] == wantToIncludeNode) {
				outputApplicationException(new CIAppException("CIS_EDIT","errorDragTargetEqualsDragItem",dragItems[i].getText()));
				return;
			}	
		}

		// sort out those selected nodes which are inner nodes of other selected nodes,
		// only the top nodes are inserted into a new NodeInfo-list
		
		// we compare all paires if one is the subnode of the other, if yes we remove the subnode from the list
		boolean isParent = false;
		Vector selectedItems = new Vector();
		for (int i = dragItems.length-1; i >= 0; i--) {
			isParent = false;
			
			for (int j = i-1; j >= 0; j--) {
				// the node with the larger level is checked for being a child of the other one
				if (((NodeInfo6)dragItems[i]).getLevel() < ((NodeInfo6)dragItems[j]).getLevel()) {
					isParent = isParentNode((NodeInfo6)dragItems[j],(NodeInfo6)dragItems[i]);
				}
				else {
				// do the compare above in inverse mode then..
					isParent = isParentNode((NodeInfo6)dragItems[i],(NodeInfo6)dragItems[j]);
				}

				if (isParent)
					break;
				
			}
			
			if (!isParent)
				selectedItems.add(0, (NodeInfo6)dragItems[i]);
			
		}
		
		NodeInfo6[] moveItems = new NodeInfo6[selectedItems.size()]; 
		selectedItems.copyInto(moveItems);
		
		//  do some selection criteria to determine if a selected item can be also added as a subnode or as isSideNode
		boolean validSubNodeCheck = true, validSideNodeCheck = true, validSubNodeituCheck = true;
		boolean hasItrItems = false;
		
		for (int i = 0; i < moveItems.length; i++) {
			validSubNodeCheck = validSubNodeCheck & wantToIncludeNode.checkIfValidSubNode((NodeInfo6) moveItems[i]);
			validSideNodeCheck = validSideNodeCheck & wantToIncludeNode.checkIfValidSideNode((NodeInfo6) moveItems[i]);

			if (moveItems[i].getTagName().equals("itr") || moveItems[i].getTagName().equals("tr")) {
				hasItrItems = true;
			} else {
				validSubNodeituCheck = validSubNodeituCheck & wantToIncludeNode.checkIfValidSubNodeWithBetweenLevel(((NodeInfo6) moveItems[i]).getTagName(),"itr");
			}
		}
		
		boolean dropBefore = (m_dragAndDropDropLocation & 2) == 2;
		
		// case: items can be added both as subnodes and as side nodes -> let the user choose via context menu
		if (validSideNodeCheck && validSubNodeCheck) {
			showPopupMenu(wantToIncludeNode.buildDragNDropContextMenu(moveItems,m_dragAndDropCopy));
			return;
		}
		
		if (validSubNodeCheck) {
			dragAndDrop(wantToIncludeNode, moveItems, m_dragAndDropCopy, false, false);
			checkPreview(true);
			return;
		}

		if (validSideNodeCheck) {
			m_editorHistory.buildListForAction();

			// single items are moved one after each other,
			// i.e. the lastInserted is used as the new dropped Element to ensure that all items are added in the same order when they are dragged to the new context 
			NodeInfo6 tempWantToIncludeNode = wantToIncludeNode;
			//check if its a copy or move action
			if (m_dragAndDropCopy) {
				for (int i = 0; i < moveItems.length; i++) {
					tempWantToIncludeNode = copySubTree((NodeInfo6) moveItems[i], tempWantToIncludeNode,false, dropBefore);
				}
			}
			else {
				for (int i = 0; i < moveItems.length; i++) {
					TREECollection movedItem = m_editorHistory.removeSubTree((NodeInfo6) moveItems[i],false);
					m_nodes.addSideTree(movedItem,tempWantToIncludeNode,dropBefore);
					m_editorHistory.addSideTree(movedItem,tempWantToIncludeNode, (NodeInfo6) moveItems[i], dropBefore, false);
					tempWantToIncludeNode = (NodeInfo6)movedItem.findListOfTreeNodes().get(0);
				}
			}
			
			m_editorHistory.addActionList();
			checkPreview(true);
			return;
		}

		if (validSubNodeituCheck) {
			m_editorHistory.buildListForAction();
			if (hasItrItems) {
				NodeInfo6 itrnode = null;
				Vector<NODEInfo> itemsForItrNode = new Vector<NODEInfo>();
				
				for (int i = 0; i < moveItems.length; i++) {
					if (moveItems[i].getTagName().equals("itr") || moveItems[i].getTagName().equals("tr")) {

						if (itrnode != null) {
							NodeInfo6[] selectedItemsForITRNode = new NodeInfo6[itemsForItrNode.size()];
							itemsForItrNode.toArray(selectedItemsForITRNode);
							dragAndDrop(itrnode, selectedItemsForITRNode, m_dragAndDropCopy, false, false);
							itemsForItrNode.clear();
							itrnode = null;
						}
						
						try {
							dragAndDropOneItem(wantToIncludeNode,moveItems[i],m_dragAndDropCopy,false, false);
						} catch (CIAppException e) {
							outputApplicationException(new CIAppException("CIS_EDIT","errorUpperNodeNotAccept",moveItems[i].getText()));
						}
						
					} else {
						if (itrnode==null) {
							itrnode = new NodeInfo6("itr", m_topTagName, wantToIncludeNode.getHierarchyLevel()+1, m_configuration, this);
							m_nodes.addSubNode(itrnode, wantToIncludeNode, false, false);
							m_editorHistory.addSubNode(itrnode, wantToIncludeNode, false, false, false);
						}
						itemsForItrNode.add(moveItems[i]);
					}
				}
				
				if (itrnode != null) {
					NodeInfo6[] selectedItemsForITRNode = new NodeInfo6[itemsForItrNode.size()];
					itemsForItrNode.toArray(selectedItemsForITRNode);
					dragAndDrop(itrnode, selectedItemsForITRNode, m_dragAndDropCopy, false, false);
					itemsForItrNode = null;
				}
				
			} else {
				// create a new Node with type itr
				NodeInfo6 itrnode = new NodeInfo6("itr", m_topTagName,wantToIncludeNode.getHierarchyLevel()+1, m_configuration , this);

				// add node into the tree
				m_nodes.addSubNode(itrnode, wantToIncludeNode, false, false);
				m_editorHistory.addSubNode(itrnode, wantToIncludeNode, false, false, false);
	
				dragAndDrop(itrnode, moveItems, m_dragAndDropCopy, true, false);
			}
			
			m_editorHistory.addActionList();
			checkPreview(true);
			return;
		}
		
		outputApplicationException(new CIAppException("CIS_EDIT","errorUpperNodeNotAccept",moveItems[0].getText()));
	}	

	public void onControlSelectParent() {
		try{
			List list = m_nodes.findListOfTreeNodes();
			NodeInfo6 selectedItem = (NodeInfo6)list.get(m_controlSelectionIndex);
			if (selectedItem==null)
				return;
			NodeInfo6 parentItem = (NodeInfo6)m_nodes.findParentNode(selectedItem);
			if (parentItem==null)
				return;
			
			for (int i=m_controlSelectionIndex; i>=0; i--) {
				if ((NodeInfo6)list.get(i)==parentItem) {
					m_controlSelectionIndex = i;
					break;
				}
			}
					
			m_nodes.selectAndDisplayItem(parentItem);
			selectNode(parentItem);
			
		}catch (Throwable e){}
		
	}
	public void onControlContextMenuRequest() {
		try{
			NodeInfo6 selectedItem = (NodeInfo6)m_nodes.findListOfTreeNodes().get(m_controlSelectionIndex);
			selectedItem.reactOnContextMenuRequest();
		}catch (Throwable e){}
	}
	
	public void onControlContextMenuRequest2() {
		if (m_controlSelectionIndex < 0) return;
		NodeInfo6 selectedItem = (NodeInfo6)m_nodes.findListOfTreeNodes().get(m_controlSelectionIndex);
		if (selectedItem != m_lastSelectedNode) {
			onControlSelection();
		}
			selectedItem.reactOnContextMenuRequest();
		
	}
	
	
	public void onControlContextMenuRequestWEBCLIENT() {
		try{
			//	set selection first	
			onControlSelection();
			//	show context menu
			((NodeInfo6)m_nodes.findListOfTreeNodes().get(m_controlSelectionIndex)).reactOnContextMenuRequestWEBCLIENT();
		}catch (Throwable e){}
	}
	
	/**
	 * handle drop event
	 * operation: "dropped" control beside current
	 */
	public void onControlDropped() {
		try{
			m_isNewNode = true;
			onControlSelection();
			NODEInfo[] selectedItems = findSelectedItems();
			NodeInfo6 dropped = (NodeInfo6)selectedItems[0];
			dropped.setDropInfo(m_droppedControlDragInfo);
			dropped.reactOnContextMenuRequestDragTargetGeneric(true, false);
		}catch (Throwable e){
			ServerLog.appendException(e);
		}
	}
	
	// two special height & width attributes have been defined in order to respect both cases
	// height & pixelheight will be handled in the same manner.
	public String m_heightAttribute = null;
	public String m_widthAttribute = null;
    
	/**
	 * setters + getters for the names of the height & width attributes
	 */
	public String getHeightAttribute()	{
			return m_heightAttribute;
	}
	public void setHeightAttribute(String newValue){
		try{m_heightAttribute = newValue;}catch (Throwable e){}
	}
	
	public String getWidthAttribute()	{
		return m_widthAttribute;
	}
	public void setWidthAttribute(String newValue)	{
		try{m_widthAttribute = newValue;}catch (Throwable e){}
	}
	

	/**
	 * selects the control at the current selection index and determines its height and width attributes
	 */
	public void onControlSelection() {
		try{
			m_nodes.clearSelection();
			List list = m_nodes.findListOfTreeNodes();
			m_nodes.selectAndDisplayItem((NODEInfo)list.get(m_controlSelectionIndex));
			selectNode((NodeInfo6)m_nodes.findSelectedItem());
		
		// check for height and width identifiers first to updated them after editting
			{
				m_heightAttribute = null;
				m_widthAttribute = null;
				AttributeInfo6[] attributes = (((NodeInfo6)m_lastSelectedNode).findAttributes());
				for (int i=0; i < attributes.length; i++) {
					AttributeInfo6 attrItem = (AttributeInfo6)attributes[i];
					if (attrItem.m_attribute.equalsIgnoreCase("height")) {
						m_heightAttribute = "height";
					}
					if (attrItem.m_attribute.equalsIgnoreCase("pixelheight")) {
						m_heightAttribute = "pixelheight";
					}
					if (attrItem.m_attribute.equalsIgnoreCase("width")) {
						m_widthAttribute = "width";
					}
				}
			}
		}catch (Throwable e){}
	}
	
	public void onControlSelectionCtrlKey() {
		try{
			List list = m_nodes.findListOfTreeNodes();
			NodeInfo6 selectedNewOne = (NodeInfo6)list.get(m_controlSelectionIndex);
			
			// if the item has been selected already, remove it from the selection
			NODEInfo[] nodes = m_nodes.findSelectedItems();
			boolean selectedAlready = false;
			for (int i=0; i<nodes.length; i++) {
				if ((NodeInfo6)nodes[i]==selectedNewOne) {
					selectedAlready = true;
					break;
				}
			}

			if (selectedAlready) {
				m_nodes.clearSelectionOfNode(selectedNewOne);
				selectedNewOne.ctrlKeySelect();
			}
			else {
				m_nodes.addToSelection(selectedNewOne);
				selectedNewOne.ctrlKeySelect();
			}
			
			m_lastSelectedNode = (NODEInfo)selectedNewOne;
			m_controlSelectedList ="";
			nodes = m_nodes.findSelectedItems();
			for (int i=0; i<nodes.length; i++) {
				int index = list.indexOf(nodes[i]);
				if (selectedAlready && i==0) {
					m_controlSelectionIndex = index;
					m_lastSelectedNode = nodes[i];
					initAttributes((NodeInfo6)m_lastSelectedNode);
				}
				m_controlSelectedList+=index+";";
			}
		}catch (Throwable e){}
	}
	
	public void onControlSelectionShiftKey(){
		try{
			List list = m_nodes.findListOfTreeNodes();
			NodeInfo6 selectedNewOne = (NodeInfo6)list.get(m_controlSelectionIndex);

			Object[] nodes = m_nodes.getItems();
			for (int n=0; n<nodes.length; n++) {
				if ((NodeInfo6)nodes[n]==selectedNewOne) {
					m_nodes.setShiftSelectedIndex(n);
					
					m_controlSelectedList ="";
					nodes = m_nodes.findSelectedItems();
					for (int i=0; i<nodes.length; i++) {
						int index = list.indexOf(nodes[i]);
						m_controlSelectedList+=index+";";
					}
					break;
				}
			}
		}catch (Throwable e){}
	}
}
