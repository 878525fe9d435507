package com.zallador.cis.editor;
import com.zallador.cis.editor.extension.IExtensionPoint;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CheckAccessPath;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.server.util.ValidValueLine;
import com.zallador.cis.util.StringMgmt;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class EditorModel6 extends Adapter 
		implements IEditor, IEditorConfigListener, IControlWizardOpener, IEditorHistory, IExtensionPoint 
{

	TREECollection m_nodes = new TREECollection();
	NODEInfo m_lastSelectedNode;
	Configuration m_configuration;
	int m_controlSelectionIndex;
	String m_controlSelectedList;
	int m_generatorType = 0;
	Protocol m_protocol;
	boolean m_tabSwitchFromCodeAssToHTMLPreview;
	int m_selectedTabIndex;
	EditorHistory m_editorHistory = new EditorHistory(this, m_nodes);
	static String MLAPP;

	String m_topTagName;

	boolean m_refreshpreview = true;
	boolean m_previewDefaultVisible = true;
	boolean m_previewHTMLVisible = false;
	boolean m_previewWithRealAdapter = true;
	MyTrabStripInfo m_attributeCategories = new MyTrabStripInfo();
	String m_subPageURL;
	boolean m_refreshSubPage;
	int m_previewMode = 0;
	String m_attributeCategory = null;
	EditorViewXMLBindingAdapter m_XMLBindingView;
	ControlWizard m_wizard;
	String m_subHTMLPreviewURL;
	String m_font = "";
	String m_fontFamily = "";
	String m_col;

	public class GenerationResult 
	{
		String html;
		String csc;
		String[] accessPaths;
		String generatedXML;
	}

	private void pasteBuffer(boolean parallel) 
	{
		NodeInfo6 selectedNode = (NodeInfo6) m_nodes.findSelectedItem();
		if (selectedNode == null) 
		{
			outputMessage(MT_ERROR,replaceLiteral(MLAPP, "errorNoNodeSelected"));
			return;
		}
		Vector nodes = initBufferForPaste();
		if(canPasteBuffer(selectedNode, nodes, true) == false) return;
		// Undo information is gathered between buildListForAction and addActionList. Every tree
		// change in between must also be mirrored on m_editorHistory.
		m_editorHistory.buildListForAction();
 
		changeHappened();

		Hashtable insertedNodes = new Hashtable();
		Hashtable lastNodes = new Hashtable();
		int baseNodeLevel = 0;

		NodeInfo6 rootNode = null;
		for (int i = 0; i < nodes.size(); i++) 
		{
			NodeInfo6 nextNode = (NodeInfo6) nodes.elementAt(i);
			// A copy root starts a new pasted subtree. The maps are reset so its descendants
			// attach only to nodes from the same subtree. The previous root is kept under this
			// level so the next root can be added beside it.
			if (nextNode.isCopyRoot()) 
			{
				insertedNodes.clear();
				lastNodes.clear();
				if (rootNode != null)
					lastNodes.put(
						((NODEInfo) nextNode).getHierarchyLevel(),
						rootNode);
				rootNode = nextNode;
				baseNodeLevel = rootNode.getHierarchyLevel();
				// The level just above the root maps to the selected node. Each pasted root
				// therefore becomes a child of the selection, or a sibling when pasting in
				// parallel.
				insertedNodes.put(baseNodeLevel - 1, selectedNode);
			}

			// In parallel mode a node at the root level goes beside the previous root-level node.
			// Only when there is no such node yet does it go under the selected node.
			if (nextNode.getHierarchyLevel() == baseNodeLevel && parallel) 
			{
				if (lastNodes.get(nextNode.getHierarchyLevel()) == null) 
				{
					m_nodes.addSubNode(nextNode,(NodeInfo6)insertedNodes.get(nextNode.getHierarchyLevel() - 1),nextNode.getOpened() == 2,true);
					m_editorHistory.addSubNode(
						nextNode,
						(NodeInfo6) insertedNodes.get(
							nextNode.getHierarchyLevel() - 1),
						nextNode.getOpened() == 2,
						true, 
						false);
				} 
				else 
				{
					m_nodes.addSideNode(nextNode,(NodeInfo6)lastNodes.get(nextNode.getHierarchyLevel()),nextNode.getOpened() == 2, false);
					m_editorHistory.addSideNode(
						nextNode,
						(NodeInfo6) lastNodes.get(
							nextNode.getHierarchyLevel()),
						nextNode.getOpened() == 2,
						false,
						false);
				}
				lastNodes.put(nextNode.getHierarchyLevel(), nextNode);
				insertedNodes.put(nextNode.getHierarchyLevel(), nextNode);
			} 
			else 
			{
				// Only root-level nodes take the parallel flag. Deeper nodes are always inserted
				// as children of the node last placed one level up.
				boolean brother = parallel;
				if (nextNode.getHierarchyLevel() != baseNodeLevel)
					brother = false;
				// An opened value of 2 marks an end node. It is not recorded as a parent, so no
				// later node can be attached under it.
				if (nextNode.getOpened() != 2) 
				{
					m_nodes.addSubNode(nextNode,(NodeInfo6)insertedNodes.get(nextNode.getHierarchyLevel() - 1),false, brother);
					m_editorHistory.addSubNode(
						nextNode,
						(NodeInfo6) insertedNodes.get(
							nextNode.getHierarchyLevel() - 1),
						false,
						brother,
						false);
					// This node becomes the parent for following nodes one level deeper.
					insertedNodes.put(nextNode.getHierarchyLevel(), nextNode);
				} 
				else 
				{
					m_nodes.addSubNode(nextNode,(NodeInfo6)insertedNodes.get(nextNode.getHierarchyLevel() - 1),true, brother);
					m_editorHistory.addSubNode(
						nextNode,
						(NodeInfo6) insertedNodes.get(
							nextNode.getHierarchyLevel() - 1),
						true,
						brother,
						false);
				}
			}
			// Once placed, the node's stored hierarchy level is overwritten with its actual level
			// in the tree, so later lookups use its new position.
			nextNode.setHierarchyLevel(nextNode.getLevel());
		}

		// The buffer is refilled with clones so that a further paste inserts fresh copies and not
		// the nodes now in the tree. Context menus are cleared only on the inserted nodes.
		NodeInfo6[] nodesToReinsert = new NodeInfo6[nodes.size()];
		nodes.copyInto(nodesToReinsert); 
		nodes.clear();
		for (int i = 0; i < nodesToReinsert.length; i++) 
			nodes.add(nodesToReinsert[i].cloneNodeInfo());
		for (int i = 0; i < nodesToReinsert.length; i++)
			nodesToReinsert[i].m_contextMenu = null;

		// Opens the target so the pasted nodes are visible.
		selectedNode.setOpened(1);
		m_editorHistory.addActionList();
		
		checkPreview(false);
	}

	public boolean checkIfSameControlRoot(String filePathCopied,String currentFileName) 
	{
		if (filePathCopied == null || currentFileName == null) return false;

		// strip trailing digits; the loop ends by an exception
		String toRemoveFDigit = new String(filePathCopied);
		try 
		{
			// Any last character that is not a decimal digit makes the Integer parse throw, which
			// ends the loop. An empty string ends it by throwing from substring. For example,
			// "page12" becomes "page" and "abc" stays "abc".
			while(true) 
			{
				String lastDigit = toRemoveFDigit.substring(toRemoveFDigit.length() - 1,toRemoveFDigit.length());
				new Integer(lastDigit).toString();
				toRemoveFDigit = toRemoveFDigit.substring(0,toRemoveFDigit.length() - 1);
			}
		} 
		catch (Throwable ex) 
		{
		}

		String toRemoveSDigit = new String(currentFileName);
		try 
		{
			while(true) 
			{
				String lastDigit = toRemoveSDigit.substring(toRemoveSDigit.length() - 1,toRemoveSDigit.length());
				new Integer(lastDigit).toString();
				toRemoveSDigit = toRemoveSDigit.substring(0,toRemoveSDigit.length() - 1);
			}
		} 
		catch (Throwable ex) 
		{
		}
		// "page1" and "page22" count as the same control root. "page" and "pages" do not.
		return toRemoveFDigit.equals(toRemoveSDigit);
	}

	private void checkIfValidDropNode(NODEInfo target, NODEInfo dragItem)
		throws CIAppException 
	{
		if (target == dragItem)
			throw new CIAppException(MLAPP,"errorDragTargetEqualsDragItem",target.getText());
		String tagNameToCheck = ((NodeInfo6) dragItem).getTagName();
		NODEInfo nodeToCheck = target;
		// An end node cannot take children, so a drop onto it is checked against its parent.
		if (target.getOpened() == 2)
			nodeToCheck = m_nodes.findParentNode(target);
		if (!((NodeInfo6) nodeToCheck).checkIfValidSubNode(tagNameToCheck)) 
		{
			throw new CIAppException(MLAPP,"errorUpperNodeNotAccept",tagNameToCheck);
		}
		boolean foundChildFlag = false;
		// The flattened tree list is in display order. The nodes after dragItem that have a
		// greater level are its descendants. Dropping onto one of them would move a node into its
		// own subtree.
		List nodes = m_nodes.findListOfTreeNodes();
		NODEInfo currentNode;
		for (int i = 0; i < nodes.size(); i++) 
		{
			currentNode = (NODEInfo) nodes.get(i);
			if (currentNode == dragItem) {
				foundChildFlag = true;
				continue;
			}
			if (!foundChildFlag)
				continue;
			// left the subtree of the dragged item
			if (currentNode.getLevel() <= dragItem.getLevel())
				return;
			if (currentNode == target)
				throw new CIAppException(MLAPP,"errorInvalidDragTarget",target.getText(),dragItem.getText());
		}

	}

	public void cut() 
	{
		try 
		{
			copy();
			removeNode();
		} 
		catch (IOException e) 
		{
		}
	}

	public void selectNode(NodeInfo6 m_lastSelectedNode2) 
	{
		try 
		{
			selectNodeInternal(m_lastSelectedNode2,false);
		} 
		catch (IOException e) 
		{
		}
	}

	public void reselectNode(NodeInfo6 m_lastSelectedNode2) 
	{
		try 
		{
			selectNodeInternal(m_lastSelectedNode2,true);
		} 
		catch (IOException e) 
		{
		}
	}

	private void updateSelectionIndexAfterChange(boolean select) 
	{
		List nodes = m_nodes.findListOfTreeNodes();
		if (m_lastSelectedNode == null) 
		{
			NODEInfo[] selectedNodes = m_nodes.findSelectedItems();
			if (selectedNodes.length > 0)
				m_lastSelectedNode = selectedNodes[0];
		}
		if (m_lastSelectedNode != null) 
		{
			m_controlSelectionIndex = 
				nodes.indexOf(m_lastSelectedNode);
			if (select)
				m_nodes.selectAndDisplayItem(m_lastSelectedNode);
		}
		m_controlSelectedList = "";
		NODEInfo[] selectedNodes = m_nodes.findSelectedItems();
		for (int i = 0; i < selectedNodes.length; i++) 
		{
			int index = nodes.indexOf(selectedNodes[i]);
			// The list holds the indexes of the selected nodes in tree order, each ending in ';'.
			// For example, nodes 0 and 3 give "0;3;".
			m_controlSelectedList += index + ";";
		}
	}

	private void selectNodeInternal(NodeInfo6 m_lastSelectedNode, boolean bSWT) 
	{
		try 
		{
			// Selecting the node that is already selected is skipped unless bSWT forces a refresh.
			if (bSWT == false && this.m_lastSelectedNode == m_lastSelectedNode) return;	
			this.m_lastSelectedNode = m_lastSelectedNode;
			List nodes = m_nodes.findListOfTreeNodes();
			// indexOf gives -1 if the node is not in the tree list.
			m_controlSelectionIndex = nodes.indexOf(m_lastSelectedNode);
			m_controlSelectedList = "";
			NODEInfo[] selectedNodes = m_nodes.findSelectedItems();
			for (int i = 0; i < selectedNodes.length; i++) 
			{
				int index = nodes.indexOf(selectedNodes[i]);
				m_controlSelectedList +=index + ";";
			}
			m_wizardVisible = false;
			if (m_wizard.hasWizardTag(m_lastSelectedNode.m_tagName))
				m_wizardVisible = true;
			initAttributes(m_lastSelectedNode);
		} 
		catch (IOException e) 
		{
		}
	}

	private void initAttributes(NodeInfo6 node) 
	{
		AttributeInfo6[] nodeAttributes;
		if (m_selectedTabIndex == 1)
			nodeAttributes = node.findCodeAttributes();
		else if (m_selectedTabIndex == 2)
			nodeAttributes = node.findTextAttributes();
		else
			nodeAttributes = node.findAttributes();
		
		// The style is read from m_lastSelectedNode, not from the node parameter. Callers set
		// m_lastSelectedNode first.
		AttributeInfo6	styleAttr = findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode);
		if (styleAttr != null) 
		{
			if( styleAttr.m_value != null ) 
			{
				// The style value is parsed as "name:value" pairs separated by ';'. The fixed
				// offsets skip the name and colon. For example, "font-size:12px" gives "12px".
				String[] sa_steItems = styleAttr.m_value.split(";");
				for (int i = 0; i < sa_steItems.length; i++)
				{
					if( sa_steItems[i].startsWith("color") == true )
					{
						m_col = sa_steItems[i].substring(6);
					}
					if( sa_steItems[i].startsWith("font-size") == true )
					{
						m_font = sa_steItems[i].substring(10);
					}
					if( sa_steItems[i].startsWith("font-family") == true )
					{
						m_fontFamily = sa_steItems[i].substring(12);
					}
				}

				// A property that is absent from the style resets its field, so values from the
				// previously selected node do not carry over.
				if( styleAttr.m_value.indexOf( "color" ) < 0 )
				{
					m_col = null;
				}
				if( styleAttr.m_value.indexOf( "font-size" ) < 0 )
				{
					m_font = "";
				}
				if( styleAttr.m_value.indexOf( "font-family" ) < 0 )
				{
					m_fontFamily = "";
				}
			}
			else
			{
				m_col = null;
				m_font = "";
				m_fontFamily = "";
			}
		}
			
		for (int i = 0; i < nodeAttributes.length; i++) 
			nodeAttributes[i].initTooltip();
		m_attributeCategories = new MyTrabStripInfo();
		
		String tag = node.getTagName(); 
		String[] categories = m_wizard.getTagRanges(tag);

		// code which deals with the categories
		boolean defaultCategoryNeeded = true;
		if (categories != null && categories.length > 0) 
		{
			m_attributeCategory = categories[0];
			Hashtable attributesMap = new Hashtable();
			for (int i = 0; i < nodeAttributes.length; i++)
				attributesMap.put(
					nodeAttributes[i].m_attribute,
					nodeAttributes[i]);
			Hashtable insertedAttributesMap = new Hashtable();
			String[] attrNames = m_configuration.getAttributesForTag(tag, m_topTagName);
			// The attribute names are sorted so that binarySearch can test whether the
			// configuration allows an attribute for this tag.
			Arrays.sort(attrNames);
			for (int j = 0; j < categories.length; j++) 
			{
				ControlWizard.AttributeConfig[] rangeAttrs =
					m_wizard.getRangeAttributes(
						tag,
						categories[j]);
				// A category is added only when at least one of its attributes exists on the node
				// and is allowed by the configuration. Categories with nothing to show are left
				// out.
				boolean addCategory = true;
				for (int k = 0; k < rangeAttrs.length; k++) 
				{
					AttributeInfo6 nextAttribute =
						(AttributeInfo6) attributesMap.get(
							rangeAttrs[k].getAttributeName());
					if (nextAttribute != null && 
						Arrays.binarySearch(
							attrNames,
							nextAttribute.m_attribute) >= 0) 
						{
							if (addCategory) 
							{
								m_attributeCategories.addCategory(categories[j]);
								addCategory = false;
							}
							defaultCategoryNeeded = false;
							m_attributeCategories.addAttribute(nextAttribute,categories[j]);
							insertedAttributesMap.put(nextAttribute.getAttribute(),nextAttribute);
						}
				}
			}
			// Attributes not claimed by any configured category fall into the first category. No
			// attribute is left out.
			for (int k = 0; k < nodeAttributes.length; k++) 
			{
				if (insertedAttributesMap.get(
					nodeAttributes[k].getAttribute())
					== null)
					m_attributeCategories.addAttribute(nodeAttributes[k],categories[0]);
			}
		}

		// in case that an unknown tag is selected or our wizard config does not 
		// know about any attributes for the corresponding tag, then just
		// place all attributes in the default category

		if (defaultCategoryNeeded) 
		{
			m_attributeCategory = "Basic";
			m_attributeCategories.addCategory(m_attributeCategory);
			for (int k = 0; k < nodeAttributes.length; k++)
				m_attributeCategories.addAttribute(nodeAttributes[k],m_attributeCategory);
		}
	}
	
	public NodeInfo6 findParentNode(NodeInfo6 node) 
	{
		try 
		{
			return (NodeInfo6) m_nodes.findParentNode(node);
		} 
		catch (IOException e) 
		{
		}
		return null;
	}

	public void openSubTree(NodeInfo6 node) 
	{
		try 
		{
			toggleSubTree(node, true);
		} 
		catch (IOException e) 
		{
		}
	}

	public void closeSubTree(NodeInfo6 node) 
	{
		try 
		{
			toggleSubTree(node, false);
		} 
		catch (IOException e) 
		{
		}
	}

	/**
	 * The recursion works bottom-up, so children are opened or closed before their parent. Only
	 * the node's own state depends on the indentation below.
	 */
	private void toggleSubTree(NODEInfo node, boolean open) 
	{
		// end nodes have no subtree
		if (node.getOpened() == 2)
			return;

		NODEInfo[] children = m_nodes.findChildNodes(node);
		for (int i = 0; i < children.length; i++)
			toggleSubTree(children[i],open);
			if (open) 
				node.setOpened(1);
			else
				node.setOpened(0);
	}

	boolean m_wizardVisible;
	public boolean getWizardVisible() 
	{
		return m_wizardVisible;
	}

	public void setWizardVisible(boolean wizardVisible) 
	{
		try 
		{
			m_wizardVisible = wizardVisible;
		} 
		catch (IOException e) 
		{
		}
	}

	public void onEventEditor() 
	{
		try 
		{
			onWizard("binding");
		} 
		catch (IOException e) 
		{
		}
	}

	public void onPropertyEditor() 
	{
		try 
		{
			onWizard("property");
		} 
		catch (IOException e) 
		{
		}
	}

	public void onWizard(String editorType) 
	{
		try 
		{
			NodeInfo6 node = (NodeInfo6) m_nodes.findSelectedItem();
			if (node == null) 
			{
	    	    outputMessage(MT_ERROR,replaceLiteral(MLAPP, "ed6.msg.nonode"));
				return;
			}
			String selectedNodeTag = node.m_tagName;
			String wizardClass = m_wizard.getWizardClass(selectedNodeTag);
			if (wizardClass == null) 
	    	{
				return;
			}
			IControlWizard wizardInstance =
				(IControlWizard) findAdapter(wizardClass);
			AttributeInfo6[] attributes = node.m_attributes;
			ControlAttribute[] controlAttributes =
				new ControlAttribute[attributes.length];
				
			wizardInstance.setEditorType( editorType );
			for (int i = 0; i < controlAttributes.length; i++) 
			{
				controlAttributes[i] = new ControlAttribute();
				controlAttributes[i].m_name = attributes[i].m_attribute;
				controlAttributes[i].m_helpText = attributes[i].m_helpText;
				controlAttributes[i].m_value = attributes[i].m_value;
				controlAttributes[i].m_hasValueHelp =
						attributes[i].m_popupAvailable;
				controlAttributes[i].m_inputtype = attributes[i].m_inputType;
			}
			wizardInstance.setTagName(node.m_tagName);
			// The first node in the tree list is passed as the root tag.
			wizardInstance.setRootTagName(
				((NodeInfo6) m_nodes
					.findListOfTreeNodes()
					.get(0))
					.m_tagName);
			wizardInstance.setAttributeValues(controlAttributes);
			wizardInstance.setControlWizardOpener(this);
			
			setPopupTitle(StringMgmt.toUpperCase( selectedNodeTag ));
			openPopup(m_wizard.getWizardPage(selectedNodeTag));
		} 
		catch (IOException e) 
		{
		}
	}

	@Override
	public void onControlWizardExit() 
	{
		try 
		{
			onPreview();
		} 
		catch (IOException e) 
		{
		}
	}

	@Override
	public ValidValueLine[] findValidValuesFor(String tagName, String attributeName) 
	{
		try 
		{
			// This throws if no node is selected. It returns null when no attribute of that name
			// exists. The tagName argument is not used.
			AttributeInfo6[] attributes =((NodeInfo6) m_nodes.findSelectedItem()).m_attributes;
			for (int i = 0; i < attributes.length; i++)
				if (attributes[i].m_attribute.equals(attributeName))
					return attributes[i].findValidValuesForValue();
		} 
		catch (IOException e) 
		{
		}
		return null;
	}

	@Override
	public void setAttributeValues(ControlAttribute[] controlAttributes) 
	{
		// Undo information is recorded before any value changes. Both m_value and m_cvalue receive
		// the new value.
		NodeInfo6 node = (NodeInfo6) m_nodes.findSelectedItem();		// code to save undo informaton
		m_editorHistory.buildListForAttributes(node);
		AttributeInfo6[] attributes = node.m_attributes;
		for (int i = 0; i < controlAttributes.length; i++) 
		{
			for (int j = 0; j < attributes.length; j++) 
			{
				// Only names that match an existing attribute are applied. Unknown names from the
				// wizard are ignored.
				if (attributes[j].m_attribute.equals(controlAttributes[i].m_name)) 
				{
					m_editorHistory.addAttributeValue(controlAttributes[i].m_name,
											attributes[j].m_value,
										 	controlAttributes[i].m_value);
					attributes[j].m_value = controlAttributes[i].m_value;
					attributes[j].m_cvalue = attributes[j].m_value;
				}
			}
		}
		m_editorHistory.addAttributeList();

		if (m_refreshpreview)
			checkPreview(false);
	}
	
	public void checkPreview(boolean select) 
	{
		try 
		{
			updateSelectionIndexAfterChange(select);
			onPreview();
		} 
		catch (IOException e) 
		{}
	}
	public void checkPreviewSWT(boolean select) 
	{
		if (select)
			updateSelectionIndexAfterChange(true);
		onPreview();
	}
	public void onTabSelected() 
	{
		try 
		{
			// After a switch from the code-assist tab to the HTML preview, a new class loader is
			// built first so that the preview uses freshly compiled classes.
			if (m_tabSwitchFromCodeAssToHTMLPreview)	// code if editor switched from a CodeAss tab to a Preview tab
				previewWithNewClasses();
			else
				onPreview();
			NodeInfo6 nodeInfo = (NodeInfo6) m_nodes.findSelectedItem();

			if( nodeInfo != null )
			{
				// The attribute set is refreshed for the current tab before the node is
				// reselected.
				if (m_selectedTabIndex == 1)
					nodeInfo.findCodeAttributes();
				else if (m_selectedTabIndex == 2)
					nodeInfo.findTextAttributes();
				else
					nodeInfo.findAttributes();

				selectNode(nodeInfo);
			}
		} 
		catch (IOException e) 
		{
		}
	}

	public void onPreviewModeSWT() 
	{
		try 
		{
			onPreviewModeSWT(true);
		} 
		catch (IOException e) 
		{
		}
	}
	public void onPreviewModeSWT(boolean refresh) 
	{
		// Only the mode is recorded when the first tab is not active. Visibility flags are changed
		// only on tab 0.
		m_previewMode = 0;
		if (m_selectedTabIndex == 0) 
		{
			m_previewDefaultVisible = true;
			m_previewHTMLVisible = false;
			if (refresh)
				onPreview();
		}
	}
	public void onPreviewModeHTML() 
	{
		try 
		{
			onPreviewModeHTML(true);
		} 
		catch (IOException e) 
		{
		}
	}
	public void onPreviewModeHTML(boolean refresh) 
	{
		m_previewMode = 1;
		if (m_selectedTabIndex == 0) 
		{
			m_previewDefaultVisible = false;
			m_previewHTMLVisible = true;
			if (refresh)
				onPreview();
		}
	}

	public void previewWithNewClasses() 
	{
		try 
		{
			createNewClassLoader();
			onPreview();
		} 
		catch (IOException e) 
		{}
	}
	
	/**
	*	Method which is called from the editor for preview generation at several places.
	**/
	public GenerationResult onPreview() 
	{
		ServerLog.append("I", "EditorModel6.onPreview(): started");
		GenerationResult retValue = null;
		
		// Returns null if the preview cannot run. An m_generatorType other than 0 to 3 also
		// produces null.
		if( previewCanBeExecuted( false ) == false ) return retValue;

		getTabs();
		
		switch (m_generatorType) 
		{
	    	case 0 	:
	    			retValue = onPreviewNonCISXML();
	    			ServerLog.append("I", "EditorModel6.onPreview(): finished non-CIS update");
	    			break;
			case 1 		: 
	    			// When m_previewWithRealAdapter is set, the HTML is generated in non-adapter
	    			// mode, because the flag is inverted here.
	    			retValue = onPreviewHTML(! m_previewWithRealAdapter, true);
	    			ServerLog.append("I", "EditorModel6.onPreview(): finished HTML update");
	    			break;
			case 2 		: 
	    			retValue = onPreviewPDF();
					// In the SWT display, the PDF is shown through the HTML preview pane that
					// points at the sub-page URL.
					if (getIsDisplayTypeSWT()) 
					{
						m_subHTMLPreviewURL = m_subPageURL;
						m_previewDefaultVisible = false;
						m_previewHTMLVisible = true;
					}
	    			ServerLog.append("I", "EditorModel6.onPreview(): finished PDF update");
					break;
		    case 3 	:
		    		retValue = onPreviewBOOTSTRAPINFO();
		    		ServerLog.append("I", "EditorModel6.onPreview(): finished bootstrap update");
		    		break;
		}
		return retValue;
	}

	private GenerationResult onPreviewHTML(boolean adapterMode,boolean newGeneratedFile) 
	{
		// Access paths are refreshed before generation so the generated HTML sees the current
		// bindings.
		CheckAccessPath.getInstance().refresh();
		GenerationResult retValue =
			updateHTMLView(adapterMode,newGeneratedFile);

		if (m_protocol != null) 
		{
			// Tab 3 also receives the code view in HTML mode but not in PDF mode.
			if( m_selectedTabIndex == 1 || m_selectedTabIndex == 3 )
			{
				updateCodeView(m_protocol);
			}
			else if( m_selectedTabIndex == 2 ) 
			{
				updateTextView(m_protocol);
			}
		}
		m_refreshSubPage = true;
		
		m_XMLBindingView.setEditor6( this );
		
		return retValue;
	}

	private GenerationResult  onPreviewPDF()
	{
		try 
		{
			GenerationResult retValue = updatePDFView();
			if (m_protocol != null) 
			{
				if (m_selectedTabIndex == 1)
					updateCodeView(m_protocol);
				else if (m_selectedTabIndex == 2)
					updateTextView(m_protocol);
			}
			m_refreshSubPage = true;
			return retValue;
		} 
		catch (IOException e) 
		{
		}
		return null;
	}
	private GenerationResult onPreviewBOOTSTRAPINFO() 
	{
		try 
		{
			GenerationResult retValue = updateBootstrapInfoView();
			m_refreshSubPage = true;
			return retValue;
		} 
		catch (IOException e) 
		{
		}
		return null;
	}
}
