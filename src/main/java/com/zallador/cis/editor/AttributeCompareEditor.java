/*
 * Edits, for one tag, the ordered ranges and their attributes held by a ControlWizard, and mirrors
 * them in a three-level tree of tag, range and attribute nodes. init must run first, because it
 * builds the tree from the wizard and sets the tag name and configuration that every other method
 * reads. Toolbar actions, context-menu commands, drag-and-drop commands and popup callbacks each
 * change the wizard data and the tree together and set m_isModified. onSave writes to the file
 * system only when that flag is set. A pending new node and its parent are handed from
 * AddSubNodeCommand to the popup callbacks through m_newNode and m_newNodeParent.
 */
package com.zallador.cis.editor;

import com.zallador.cis.multilanguage.MLManagerFactory;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.server.util.ICommand;
import com.zallador.cis.server.util.MENUNODEInfo;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.server.util.TREECollectionMoveException;
import com.zallador.cis.server.util.ValidValueLine;
import com.zallador.cis.server.util.ValidValuesRequestModel;

import java.util.List;
import java.util.Vector;

public class AttributeCompareEditor extends Adapter
{
	private Configuration m_configuration;
	private ControlWizard m_wizard;
	private String m_tagName;
	/**
	 * Node being created and the node it will go under; set by the add commands before
	 * setNewAttrName or finishNewNode reads them.
	 */
	private TreeItem m_newNode;
	private TreeItem m_newNodeParent;
	/**
	 * Outer instance, passed to ValidValuesRequestModel from inside the inner command class.
	 */
	private AttributeCompareEditor m_this;
	TREECollection m_tree = new TREECollection(true);
	/**
	 * Comma-separated names of configured attributes not yet shown in the tree; built by refresh.
	 */
	String m_attributesInfo;
	boolean m_isModified;
	String m_wizardConfigFileName;

	public AttributeCompareEditor()
	{
	}

	public TREECollection getTree()
	{
		return m_tree;
	}

	public String getMlFile()
	{
		try
		{
			// Wizard data is keyed by the tag name given to init; an
			// AttributeCompareEditorIOException yields null.
			return m_wizard.getMultilanguageFile(m_tagName);
		}
		catch (AttributeCompareEditorIOException e)
		{
			return null;
		}
	}

	public void setMlFile(String mlFile)
	{
		try
		{
			// The flag is set before the wizard call, so it stays set even when the call throws.
			m_isModified = true;
			m_wizard.setMultilanguageFile(m_tagName, mlFile);
		}
		catch (AttributeCompareEditorIOException e)
		{
		}
	}

	public String getProject()
	{
		try
		{
			return m_wizard.getProject(m_tagName);
		}
		catch (AttributeCompareEditorIOException e)
		{
			return null;
		}
	}

	public void setProject(String project)
	{
		try
		{
			m_isModified = true;
			m_wizard.setProject(m_tagName, project);
		}
		catch (AttributeCompareEditorIOException e)
		{
		}
	}

	public String getAttributeInfo()
	{
		return m_attributesInfo;
	}

	public boolean getIsModified()
	{
		return m_isModified;
	}

	public void setIsModified(boolean isModified)
	{
		try
		{
			m_isModified = isModified;
		}
		catch (AttributeCompareEditorIOException e)
		{
		}
	}

	public String getWizardConfigFileName()
	{
		return m_wizardConfigFileName;
	}

	public void setWizardConfigFileName(String wizardConfigFileName)
	{
		try
		{
			m_wizardConfigFileName = wizardConfigFileName;
		}
		catch (AttributeCompareEditorIOException e)
		{
		}
	}

	// position: 10 = to top, 11 = up, 12 = down, 13 = to bottom
	private void moveItem(int position)
	{
		// The wizard is updated first with the same position code, then the tree is changed to
		// match. Only the node at the tree's selected index is moved.
		m_isModified = true;
		NODEInfo item = (NODEInfo)m_tree.getItems()[m_tree.getSelectedIndex()];
		if (item instanceof AttributeItem)
			m_wizard.moveAttribute(m_tagName, findRange(item), item.getText(), position);
		else if (item instanceof RangeItem)
			m_wizard.moveRange(m_tagName, item.getText(), position);
		else
			return;
		NODEInfo parent = m_tree.findParentNode(item);
		NODEInfo[] siblings = m_tree.findChildNodes(parent);
		// To top or bottom, the node is reattached under its own parent, first when the code is 10
		// and last otherwise.
		if (position == 10 || position == 13)
		{
			try
			{
				m_tree.moveNodeBelowTarget(item, parent, position == 10);
			}
			catch (TREECollectionMoveException ex)
			{
				ex.printStackTrace();
			}
			return;
		}
		// For up or down, finds the node's index among its siblings. At index 2, up gives target 1
		// and down gives 3; at index 0, up gives -1, so the tree is left as is.
		int target = -1;
		for (int i = 0; i < siblings.length; i++)
		{
			if (siblings[i] == item)
			{
				switch (position)
				{
					case 11 :
						target = i - 1;
						break;
					case 12 :
						target = i + 1;
						break;
				}
				break;
			}
		}
		if (target > -1 && target < siblings.length)
		{
			try
			{
				// The flag is true only for up, which places the node before the neighbour rather
				// than after it.
				m_tree.moveNodeAsideTarget(item, siblings[target], position == 11);
			}
			catch (TREECollectionMoveException ex1)
			{
				ex1.printStackTrace();
			}
		}
	}
	
	public void onMoveDown()
	{
		try
		{
			moveItem(12);
		}
		catch (AttributeCompareEditorIOException e)
		{
		}
	}
	
	public void onMoveToBottom()
	{
		try
		{
			moveItem(13);
		}
		catch (AttributeCompareEditorIOException e)
		{
		}
	}
	
	public void onMoveToTop()
	{
		try
		{
			moveItem(10);
		}
		catch (AttributeCompareEditorIOException e)
		{
		}
	}
	
	public void onMoveUp()
	{
		try
		{
			moveItem(11);
		}
		catch (AttributeCompareEditorIOException e)
		{
		}
	}
	
	public void onRemove()
	{
		try
		{
			// Tag nodes are skipped. An attribute is removed from the range named by its parent,
			// and any other node is removed as a range. findRange reads the parent from the tree,
			// so it must run before removeNode.
			NODEInfo[] items = m_tree.findSelectedItems();
			if (items.length == 0)
			{
				outputMessage(MT_ERROR, replaceLiteral(MLMSG, "AttributeCompareEditor.msg5"));
				return;
			}
			for (int i = 0; i < items.length; i++)
			{
				if (items[i] instanceof TagItem)
					continue;
				if (items[i] instanceof AttributeItem)
					m_wizard.removeAttribute(m_tagName, findRange(items[i]), items[i].getText());
				else
					m_wizard.removeRange(m_tagName, items[i].getText());
				m_tree.removeNode(items[i]);
				m_isModified = true;
			}
		}
		catch (AttributeCompareEditorIOException e)
		{
		}
	}
	
	public void onNew()
	{
		// Needs exactly one selected node that is not an attribute. A range also needs at least
		// one attribute that is still unused, otherwise the add popup would have nothing to offer.
		NODEInfo[] items = m_tree.findSelectedItems();
		if (items.length == 0)
		{
			outputMessage(MT_ERROR, replaceLiteral(MLMSG, "AttributeCompareEditor.msg6"));
			return;
		}
		if (items.length >= 2)
		{
			outputMessage(MT_ERROR, replaceLiteral(MLMSG, "AttributeCompareEditor.msg7"));
			return;
		}
		if (items[0] instanceof AttributeItem)
		{
			outputMessage(MT_ERROR, replaceLiteral(MLMSG, "AttributeCompareEditor.msg8"));
			return;
		}
		if (items[0] instanceof RangeItem)
		{
			ValidValueLine[] attributes = findValidValuesForNewAttrName();
			if (attributes.length == 0)
			{
				outputMessage(MT_ERROR, replaceLiteral(MLMSG, "AttributeCompareEditor.msg9"));
				return;
			}
		}
		new AddSubNodeCommand((TreeItem)items[0]).execute();
	}
	
	public void onSave()
	{
		// Unmodified data is not written, but the page closes in both cases.
		if (m_isModified)
		{
			m_wizard.writeToFileSystem();
			// refresh the multi-language buffers
			MLManagerFactory.getMLManager().refreshBuffers();
			m_isModified = false;
			// The companion attributeCompareAdapter is refreshed so its view reflects the saved
			// data.
			attributeCompareAdapter attr = (attributeCompareAdapter)findAdapter(attributeCompareAdapter.class);
			attr.refresh();
		}
		closePage();
	}
	
	public void finishNewNode(String name)
	{
		// Adds the pending range node under its stored parent, using the node's opened value for
		// the third flag before setting that value to 1. The wizard range gets the description id
		// "_desc_" plus the name, so "Main" becomes "_desc_Main".
		m_newNode.setText(name);
		m_tree.addSubNode(m_newNode, m_newNodeParent, m_newNode.getOpened() == 2, false);
		m_newNode.setOpened(1);
		m_wizard.createNewRange(m_tagName, name, "_desc_" + name, null, false);
	}
	
	public ValidValueLine[] findValidValuesForNewAttrName()
	{
		try
		{
			// Keeps each configured attribute that is not a separator line starting with 25 dashes
			// and does not match the text of any tree node, including range and tag names. For
			// configured a, b, a dash line and c, with a already in the tree, the result is b, c.
			// An IOException yields null.
			Vector v = new Vector();
			String[] attributes = m_configuration.getAttributesForTag(m_tagName);
			for (int i = 0; i < attributes.length; i++)
			{
				if (attributes[i].startsWith("-------------------------"))
					continue;
				boolean isInUse = false;
				List list = m_tree.findListOfTreeNodes();
				for (int j = 0; j < list.size(); j++)
				{
					if (((TreeItem)list.get(j)).getText().equals(attributes[i]))
					{
						isInUse = true;
						break;
					}
				}
				if (!isInUse)
				{
					v.add(attributes[i]);
				}
			}
			ValidValueLine[] result = new ValidValueLine[v.size()];
			for (int i = 0; i < result.length; i++)
				result[i] = new ValidValueLine((String)v.get(i));
			return result;
		}
		catch (AttributeCompareEditorIOException e)
		{
			return null;
		}
	}
	
	public String getNewAttrName()
	{
		// Always null; no value is stored under this name.
		return null;
	}
	
	public void setNewAttrName(String name)
	{
		try
		{
			// Expects m_newNode and m_newNodeParent to have been set by an add command. The wizard
			// attribute gets the description id tag + "_attr_" + name, so tag "Order" and name
			// "qty" give "Order_attr_qty".
			m_newNode.setText(name);
			m_tree.addSubNode(m_newNode, m_newNodeParent, true, false);
			m_wizard.createNewAttribute(m_tagName, m_newNodeParent.getText(), name, m_tagName + "_attr_" + name, null, false);
		}
		catch (AttributeCompareEditorIOException e)
		{
		}
	}
	
	public void init(Configuration config, ControlWizard wizard, String tagName)
	{
		try
		{
			// Rebuilds the tree from scratch: the tag as the only top node, one range node per
			// wizard range in wizard order, and that range's attributes beneath it. Separator
			// names are skipped, as in findValidValuesForNewAttrName. The modified flag is
			// cleared.
			m_this = this;
			m_tagName = tagName;
			m_configuration = config;
			m_isModified = false;
			m_wizard = wizard;
			// Caches the wizard file name for the tag, which getWizardConfigFileName returns.
			m_wizardConfigFileName = m_wizard.getWizardFile(m_tagName);
			m_tree.clear();
			TagItem tagNode = new TagItem(m_tagName);
			m_tree.addTopNode(tagNode, false);
			String[] ranges = m_wizard.getTagRanges(m_tagName);
			for (int i = 0; i < ranges.length; i++)
			{
				RangeItem range = new RangeItem(ranges[i]);
				m_tree.addSubNode(range, tagNode, false, false);
				ControlWizard.AttributeConfig[] attributes = m_wizard.getRangeAttributes(m_tagName, ranges[i]);
				for (int j = 0; j < attributes.length; j++)
				{
					if (attributes[j].getAttributeName().startsWith("-------------------------"))
						continue;
					AttributeItem attr = new AttributeItem(attributes[j].getAttributeName());
					m_tree.addSubNode(attr, range, true, false);
				}
			}
			m_tree.openAllNodes();
		}
		catch (AttributeCompareEditorIOException e)
		{
		}
	}
	
	public void reactOnDataTransferStart()
	{
		super.reactOnDataTransferStart();
	}

	public void reactOnDataTransferEnd()
	{
		super.reactOnDataTransferEnd();
	}

	public void reactOnDataCollectionStart()
	{
		super.reactOnDataCollectionStart();

		// The unused-attribute list is recomputed only when the adapter is not running inside the
		// editor.
		if (!adapterRunsInEditor())
		{
			refresh();
		}
	}

	public void reactOnDataCollectionEnd()
	{
		super.reactOnDataCollectionEnd();
	}

	private void refresh()
	{
		// Uses the same filter as findValidValuesForNewAttrName, but joins the names into text
		// instead of building value lines.
		m_attributesInfo = "";
		String[] attributes = m_configuration.getAttributesForTag(m_tagName);
		for (int i = 0; i < attributes.length; i++)
		{
			if (attributes[i].startsWith("-------------------------"))
				continue;
			boolean isInUse = false;
			List list = m_tree.findListOfTreeNodes();
			for (int j = 0; j < list.size(); j++)
			{
				if (((TreeItem)list.get(j)).getText().equals(attributes[i]))
				{
					isInUse = true;
					break;
				}
			}
			if (!isInUse)
			{
				m_attributesInfo += attributes[i];
				m_attributesInfo += ", ";
			}
		}
		// Any kept name adds at least three characters, so the trailing ", " is cut: "b, c, "
		// becomes "b, c". When nothing is kept the string stays empty.
		if (m_attributesInfo.length() > 1)
			m_attributesInfo = m_attributesInfo.substring(0, m_attributesInfo.length() - 2);
	}

	String findRange(NODEInfo item)
	{
		try
		{
			// For an attribute node the parent is its range, so this gives the range name the
			// wizard expects.
			return m_tree.findParentNode(item).getText();
		}
		catch (AttributeCompareEditorIOException e)
		{
			return null;
		}
	}

	public class AddAllMissingAttributesCommand implements ICommand
	{
		RangeItem m_parent;

		public AddAllMissingAttributesCommand(RangeItem parent)
		{
			m_parent = parent;
		}

		public void execute()
		{
			// The list is computed once before any node is added. Each name gets a fresh
			// AttributeItem because setNewAttrName takes the node from the shared m_newNode field.
			m_isModified = true;
			m_newNodeParent = m_parent;
			ValidValueLine[] v = findValidValuesForNewAttrName();
			for (int i = 0; i < v.length; i++)
			{
				m_newNode = new AttributeItem("New Node");
				setNewAttrName(v[i].getId());
			}
		}
	}

	public class AddAttributeCommand implements ICommand
	{
		RangeItem m_parent;
		String m_name;

		public AddAttributeCommand(RangeItem parent, String name)
		{
			m_parent = parent;
			m_name = name;
		}

		public void execute()
		{
			try
			{
				m_isModified = true;
				// Sets the shared fields that setNewAttrName depends on, and the placeholder text
				// is replaced there by the chosen name.
				m_newNodeParent = m_parent;
				m_newNode = new AttributeItem("New Node");
				setNewAttrName(m_name);
			}
			catch (AttributeCompareEditorIOException e)
			{
			}
		}
	}

	public class AddSubNodeCommand implements ICommand
	{
		TreeItem m_parent;

		public AddSubNodeCommand(TreeItem parent)
		{
			m_parent = parent;
		}

		public void execute()
		{
			try
			{
				// Under a range, the valid-values popup is bound to this editor's "newAttrName"
				// property. Under a tag, a range placeholder is prepared and the input popup is
				// given the existing range names.
				m_isModified = true;
				m_newNodeParent = m_parent;
				if (m_parent instanceof RangeItem)
				{
					m_newNode = new AttributeItem("New Node");
					((ValidValuesRequestModel)findAdapter(ValidValuesRequestModel.class)).init(m_this, "newAttrName");
					openPopup("/HTMLBasedGUI/validvaluesrequest.html");
					setPopupTitle(replaceLiteralFromProject("HTMLBasedGUI", "validvaluesrequest", "title"));
				}
				else
				{
					m_newNode = new RangeItem("New Node");
					// collect the names of the existing ranges for the input popup
					Vector v = new Vector();
					List list = m_tree.findListOfTreeNodes();
					for (int i = 0; i < list.size(); i++)
					{
						TreeItem item = (TreeItem)list.get(i);
						if (item instanceof RangeItem)
							v.add(item.getText());
					}
					String[] ranges = new String[v.size()];
					v.copyInto(ranges);
					((AttributeCompareEditorInput)findAdapter(AttributeCompareEditorInput.class)).init(ranges);
					setPopupTitle("Wizard Range");
					setPopupFeatures(-1, -1, 330, 160, null);
					openPopup("../HTMLBasedGUI/com.zallador.cis.editor.attributecompareeditorinput.html");
				}
			}
			catch (AttributeCompareEditorIOException e)
			{
			}
		}
	}
	
	public class RemoveNodeCommand implements ICommand
	{
		public void execute()
		{
			try
			{
				onRemove();
			}
			catch (AttributeCompareEditorIOException e)
			{
			}
		}
	}
	
	public class MoveCommand implements ICommand
	{
		NODEInfo m_target;
		NODEInfo[] m_draggedItems;
		boolean m_asFirst;
		
		public MoveCommand(NODEInfo target, NODEInfo[] draggedItems, boolean asFirst)
		{
			m_target = target;
			m_draggedItems = draggedItems;
			m_asFirst = asFirst;
		}

		public void execute()
		{
			try
			{
				// 13 = to bottom, 10 = to top
				int mode = 13;
				if (m_asFirst)
					mode = 10;
				for (int i = 0; i < m_draggedItems.length; i++)
				{
					if (m_draggedItems[i] instanceof AttributeItem)
					{
						NODEInfo sourceParent = m_tree.findParentNode(m_draggedItems[i]);
						if (sourceParent == m_target)
						{
							m_wizard.moveAttribute(m_tagName, findRange(m_draggedItems[i]), m_draggedItems[i].getText(), mode);
						}
						else // Attributes belong to different ranges
						{
							String name = m_draggedItems[i].getText();
							String sourceRangeName = findRange(m_draggedItems[i]);
							String targetRangeName = m_target.getText();
							String description = m_wizard.getAttributeDescriptionId(m_tagName, sourceRangeName, name);
							String modus = m_wizard.getAttributeModus(m_tagName, sourceRangeName, name);
							m_wizard.removeAttribute(m_tagName, sourceRangeName, name);
							m_wizard.createNewAttribute(m_tagName, targetRangeName, name, description, modus, m_asFirst);
						}
					}
					else
						m_wizard.moveRange(m_tagName, m_draggedItems[i].getText(), mode);
					m_tree.moveNodeBelowTarget(m_draggedItems[i], m_target, m_asFirst);
				}
				m_isModified = true;
			}
			catch(Throwable ex)
			{
				throw new DelegateError(ex);
			}
			
		}
	}

	public class CopyCommand implements ICommand
	{
		NODEInfo m_target;
		NODEInfo[] m_draggedItems;
		boolean m_asFirst;
		
		public CopyCommand(NODEInfo target, NODEInfo[] draggedItems, boolean asFirst)
		{
			m_target = target;
			m_draggedItems = draggedItems;
			m_asFirst = asFirst;
		}

		public void execute()
		{
			try
			{
				// Items already under the target are skipped. The copy keeps the source's
				// description id and modus. The new node is first added beside the source and then
				// moved under the target.
				for (int i = 0; i < m_draggedItems.length; i++)
				{
					NODEInfo sourceParent = m_tree.findParentNode(m_draggedItems[i]);
					if (sourceParent == m_target)
						continue;
					String name = m_draggedItems[i].getText();
					String sourceRangeName = findRange(m_draggedItems[i]);
					String targetRangeName = m_target.getText();
					String description = m_wizard.getAttributeDescriptionId(m_tagName, sourceRangeName, name);
					String modus = m_wizard.getAttributeModus(m_tagName, sourceRangeName, name);
					m_wizard.createNewAttribute(m_tagName, targetRangeName, name, description, modus, m_asFirst);
					AttributeItem attr = new AttributeItem(m_draggedItems[i].getText());
					m_tree.addSubNode(attr, sourceParent, true, m_asFirst);
					m_tree.moveNodeBelowTarget(attr, m_target, m_asFirst);
				}
				m_isModified = true;
			}
			catch(Throwable ex)
			{
				throw new DelegateError(ex);
			}
			
		}
	}

	public class CMDItem extends MENUNODEInfo
	{
		ICommand m_command;
		
		public CMDItem(String name, ICommand command, String image)
		{
			super(name, image);
			m_command = command;
		}
		
		public void reactOnToggle()
		{
		}
		
		public void reactOnSelect()
		{
			try
			{
				// Runs the command bound to this menu entry when the entry is selected.
				m_command.execute();
			}
			catch (AttributeCompareEditorIOException e)
			{
			}
		}
	}

	public abstract class TreeItem extends NODEInfo
	{
		public TreeItem(String text)
		{
			super(text);
		}
		
		public void reactOnSelect()
		{
		}
		
		public void reactOnToggle()
		{
		}
		
	}
	
	public class AttributeItem extends TreeItem
	{
		public AttributeItem(String text)
		{
			super(text);
		}
		
		public void reactOnContextMenuRequestDragTarget()
		{
		}
		
		public void reactOnContextMenuRequest()
		{
			try
			{
				// A single Remove entry, which acts on the whole current selection through
				// onRemove.
				TREECollection menu = new TREECollection();
				menu.addTopNode(new CMDItem("Remove", new RemoveNodeCommand(), "../HTMLBasedGUI/images/remove.gif"), true);
				showPopupMenu(menu);
			}
			catch (AttributeCompareEditorIOException e)
			{
			}
		}
	}
	
	public class RangeItem extends TreeItem
	{
		public RangeItem(String text)
		{
			super(text);
		}
		
		public void reactOnContextMenuRequest()
		{
			try
			{
				TREECollection menu = new TREECollection();
				// The "Add Attribute" submenu, with one entry per unused attribute, and "Add All
				// Missing Attributes" appear only when such attributes exist; Remove is always
				// offered.
				ValidValueLine[] attributes = findValidValuesForNewAttrName();
				if (attributes.length != 0)
				{
					CMDItem add = new CMDItem("Add Attribute", null, "../HTMLBasedGUI/images/new.gif");
					menu.addTopNode(add, false);
					for (int i = 0; i < attributes.length; i++)
					{
						CMDItem sub = new CMDItem(attributes[i].getId(), new AddAttributeCommand(this, attributes[i].getId()), null);
						menu.addSubNode(sub, add, true, false);
					}
				menu.addTopNode(new CMDItem("Add All Missing Attributes", new AddAllMissingAttributesCommand(this), "../HTMLBasedGUI/images/new.gif"), true);
				}
				menu.addTopNode(new CMDItem("Remove", new RemoveNodeCommand(), "../HTMLBasedGUI/images/remove.gif"), true);
				showPopupMenu(menu);
			}
			catch (AttributeCompareEditorIOException e)
			{
			}
		}
		
		public void reactOnContextMenuRequestDragTarget()
		{
			try
			{
				// Only attributes may be dropped on a range, so any range or tag in the selection
				// cancels the menu with an error message. Otherwise both move and copy are offered
				// for the whole selection.
				NODEInfo[] items = m_tree.findSelectedItems();
				for (int i = 0; i < items.length; i++)
				{
					if (items[i] instanceof RangeItem)
					{
						outputMessage(MT_ERROR, replaceLiteral(MLMSG, "AttributeCompareEditor.msg3"));
						return;
					}
					if (items[i] instanceof TagItem)
					{
						outputMessage(MT_ERROR, replaceLiteral(MLMSG, "AttributeCompareEditor.msg4"));
						return;
					}
				}
				TREECollection menu = new TREECollection();
				menu.addTopNode(new CMDItem("Move to first position", new MoveCommand(this, items, true), "../HTMLBasedGUI/images/moveBottom.gif"), true);
				menu.addTopNode(new CMDItem("Move to last position", new MoveCommand(this, items, false), "../HTMLBasedGUI/images/moveTop.gif"), true);
				menu.addTopNode(new CMDItem("Copy to first position", new CopyCommand(this, items, true), "../HTMLBasedGUI/images/copyBottom.gif"), true);
				menu.addTopNode(new CMDItem("Copy to last position", new CopyCommand(this, items, false), "../HTMLBasedGUI/images/copyTop.gif"), true);
				showPopupMenu(menu);
			}
			catch (AttributeCompareEditorIOException e)
			{
			}
		}
	}

	public class TagItem extends TreeItem
	{
		public TagItem(String text)
		{
			super(text);
		}
		
		public void reactOnContextMenuRequest()
		{
			try
			{
				// A tag accepts only new ranges through its context menu.
				TREECollection menu = new TREECollection();
				menu.addTopNode(new CMDItem("Add Range", new AddSubNodeCommand(this), "../HTMLBasedGUI/images/new.gif"), true);
				showPopupMenu(menu);
			}
			catch (AttributeCompareEditorIOException e)
			{
			}
		}

		public void reactOnContextMenuRequestDragTarget()
		{
			try
			{
				// Only ranges may be dropped on the tag, and they can be moved but not copied.
				NODEInfo[] items = m_tree.findSelectedItems();
				for (int i = 0; i < items.length; i++)
				{
					if (items[i] instanceof AttributeItem)
					{
						outputMessage(MT_ERROR, replaceLiteral(MLMSG, "AttributeCompareEditor.msg1"));
						return;
					}
					if (items[i] instanceof TagItem)
					{
						outputMessage(MT_ERROR, replaceLiteral(MLMSG, "AttributeCompareEditor.msg2"));
						return;
					}
				}
				TREECollection menu = new TREECollection();
				menu.addTopNode(new CMDItem("Move to first position", new MoveCommand(this, items, true), "../HTMLBasedGUI/images/moveBottom.gif"), true);
				menu.addTopNode(new CMDItem("Move to last position", new MoveCommand(this, items, false), "../HTMLBasedGUI/images/moveTop.gif"), true);
				showPopupMenu(menu);
			}
			catch (AttributeCompareEditorIOException e)
			{
			}
		}
	}
}
