package com.zallador.cis.editor;

import com.zallador.cis.server.util.MENUNODEInfo;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TREECollection;

import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * A node of the layout tree of the editor: one tag of the layout with its attributes. The
 * attributes and the valid sub nodes of a tag come from the editor's configuration.
 */
public class NodeInfo6 extends NODEInfo
{
  String          m_tagName;
  /** top tag of the layout (page, natpage, ...); decides which tags and attributes are blacklisted */
  String          m_topTagName;
  AttributeInfo6  m_attributes[];
  Configuration   m_configuration;
  EditorModel6    m_editor;
  /** context menu; built on the first request and dropped for copies */
  TREECollection  m_contextMenu;
  /** sub nodes that may be added below this node; the one selected is added by the editor */
  SubNodeInfo     m_subNodes[];
  /** first node of a copied sub tree */
  boolean         m_copyRoot = false;

  public NodeInfo6(String tagName, int level, Configuration configuration, EditorModel6 editor)
  {
    // Passes null as the top tag, so attributes and sub nodes are whatever the configuration gives
    // for this tag with no top tag.
    this(tagName, null, level, configuration, editor);
  }

  public NodeInfo6(String tagName, String topTagName, int level, Configuration configuration, EditorModel6 editor)
  {
    // All lookups in this class use m_tagName, kept apart from what NODEInfo holds.
    super(tagName);
    m_tagName = tagName;
    m_topTagName = topTagName;
    m_configuration = configuration;
    m_editor = editor;
    setLevel(level);
    // One AttributeInfo6 per configured name, in the configuration's order; the array length stays
    // fixed until setAttribute adds an unknown name.
    String attributeNames[] = configuration.getAttributesForTag(tagName, topTagName);
    m_attributes = new AttributeInfo6[attributeNames.length];
    for (int i = 0; i < attributeNames.length; i++)
    {
      // Each attribute gets the tag name but not the top tag.
      m_attributes[i] = new AttributeInfo6(attributeNames[i], tagName, configuration, editor);
    }
  }

  public String getTagName()
  {
    return m_tagName;
  }

  public void setHierarchyLevel(int level)
  {
    setLevel(level);
  }

  public boolean isCopyRoot()
  {
    return m_copyRoot;
  }

  public void setCopyRoot(boolean copyRoot)
  {
    m_copyRoot = copyRoot;
  }

  // ----- attributes

  public AttributeInfo6[] findAttributes()
  {
    return m_attributes;
  }

  /**
   * @return the attributes whose data type is a property or method of the adapter
   */
  public AttributeInfo6[] findCodeAttributes()
  {
    // The result is a new array in attribute order, empty but never null when nothing matches.
    Vector result = new Vector();
    for (int i = 0; i < m_attributes.length; i++)
    {
      String dataType = m_attributes[i].m_dataType;
      // The data type comparison ignores case; attributes without a data type are skipped.
      if (dataType != null && (dataType.equalsIgnoreCase("property") || dataType.equalsIgnoreCase("method")))
      {
        result.addElement(m_attributes[i]);
      }
    }
    AttributeInfo6 attributes[] = new AttributeInfo6[result.size()];
    result.copyInto(attributes);
    return attributes;
  }

  /**
   * @return the attributes that hold a text id of the multi language texts
   */
  public AttributeInfo6[] findTextAttributes()
  {
    Vector result = new Vector();
    for (int i = 0; i < m_attributes.length; i++)
    {
      // Case-sensitive suffix match: "titletextid" qualifies, "titleTextId" does not.
      if (m_attributes[i].getAttribute().endsWith("textid"))
      {
        result.addElement(m_attributes[i]);
      }
    }
    AttributeInfo6 attributes[] = new AttributeInfo6[result.size()];
    result.copyInto(attributes);
    return attributes;
  }

  private AttributeInfo6 findAttribute(String name)
  {
    for (int i = 0; i < m_attributes.length; i++)
    {
      // Exact, case-sensitive name; with duplicate names only the first is found.
      if (m_attributes[i].getAttribute().equals(name))
      {
        return m_attributes[i];
      }
    }
    return null;
  }

  public String getAttribute(String name)
  {
    AttributeInfo6 attribute = findAttribute(name);
    if (attribute == null)
    {
      // getValue can itself return null, so null does not tell an unknown attribute from an unset
      // one.
      return null;
    }
    return attribute.getValue();
  }

  /**
   * Sets the value; an attribute that the configuration does not know for the tag is added, so
   * that it is kept when the layout is written again.
   */
  public void setAttribute(String name, String value)
  {
    AttributeInfo6 attribute = findAttribute(name);
    if (attribute == null)
    {
      attribute = new AttributeInfo6(name, m_tagName, m_configuration, m_editor);
      // A new array replaces the old one, so arrays handed out earlier by findAttributes do not
      // contain the added attribute; e.g. 3 attributes become 4, the new one last.
      AttributeInfo6 attributes[] = new AttributeInfo6[m_attributes.length + 1];
      System.arraycopy(m_attributes, 0, attributes, 0, m_attributes.length);
      attributes[m_attributes.length] = attribute;
      m_attributes = attributes;
    }
    attribute.setValue(value);
  }

  /**
   * Sets the value only if the tag has the attribute.
   */
  public void setAttributeIfExists(String name, String value)
  {
    AttributeInfo6 attribute = findAttribute(name);
    if (attribute != null)
    {
      attribute.setValue(value);
    }
  }

  /**
   * Sets the value only if the tag has the attribute and it has no value yet.
   */
  public void setAttributeIfNull(String name, String value)
  {
    AttributeInfo6 attribute = findAttribute(name);
    // An empty string counts as unset and is overwritten; unknown names are never added here,
    // unlike setAttribute.
    if (attribute != null && (attribute.getValue() == null || attribute.getValue().length() == 0))
    {
      attribute.setValue(value);
    }
  }

  /**
   * Copy with copied attributes and without tree position and context menu.
   */
  public NodeInfo6 cloneNodeInfo()
  {
    // The constructor's attributes from the configuration are replaced just below; sub nodes and
    // context menu stay unset and are built again on first use.
    NodeInfo6 result = new NodeInfo6(m_tagName, m_topTagName, getLevel(), m_configuration, m_editor);
    // Copying this node's array keeps attributes added by setAttribute, in the same order.
    result.m_attributes = new AttributeInfo6[m_attributes.length];
    for (int i = 0; i < m_attributes.length; i++)
    {
      result.m_attributes[i] = m_attributes[i].cloneAttributeInfo();
    }
    result.setText(getText());
    result.setOpened(getOpened());
    result.m_copyRoot = m_copyRoot;
    return result;
  }

  // ----- sub nodes

  public SubNodeInfo[] findValidSubNodes()
  {
    // Built once and cached; AddSubNodeItem compares against these same instances by identity, so
    // the array must not be rebuilt while a menu exists.
    if (m_subNodes == null)
    {
      String tags[] = m_configuration.getSubNodesForTag(m_tagName, m_topTagName);
      m_subNodes = new SubNodeInfo[tags.length];
      for (int i = 0; i < tags.length; i++)
      {
        m_subNodes[i] = new SubNodeInfo(tags[i]);
      }
    }
    return m_subNodes;
  }

  public boolean checkIfValidSubNode(String tagName)
  {
    SubNodeInfo subNodes[] = findValidSubNodes();
    for (int i = 0; i < subNodes.length; i++)
    {
      if (subNodes[i].getTagName().equals(tagName))
      {
        return true;
      }
    }
    return false;
  }

  public boolean checkIfValidSubNode(NodeInfo6 node)
  {
    return checkIfValidSubNode(node.getTagName());
  }

  /**
   * @return true if the node may stand beside this node, i.e. below this node's parent
   */
  public boolean checkIfValidSideNode(NodeInfo6 node)
  {
    // A node without tree data or without a parent gets false; the parent is taken to be a
    // NodeInfo6.
    NODEInfo parent = getTreeGridData() == null ? null : getTreeGridData().findParentNode(this);
    if (parent == null)
    {
      return false;
    }
    return ((NodeInfo6) parent).checkIfValidSubNode(node);
  }

  /**
   * @return true if the tag may be placed below this node with a node of the between tag
   *         (e.g. "itr") in between
   */
  public boolean checkIfValidSubNodeWithBetweenLevel(String tagName, String betweenTagName)
  {
    // The between tag must itself be allowed here; its own sub nodes are then read from the
    // configuration directly, not from the cache.
    if (!checkIfValidSubNode(betweenTagName))
    {
      return false;
    }
    String tags[] = m_configuration.getSubNodesForTag(betweenTagName, m_topTagName);
    for (int i = 0; i < tags.length; i++)
    {
      if (tags[i].equals(tagName))
      {
        return true;
      }
    }
    return false;
  }

  // ----- reactions

  public void reactOnSelect()
  {
    m_editor.selectNode(this);
  }

  public void reactOnToggle()
  {
  }

  /**
   * Shows the menu for adding a valid sub node below this node.
   */
  public void reactOnContextMenuRequest()
  {
    // Built once per node; with no valid sub nodes no popup is shown.
    if (m_contextMenu == null)
    {
      m_contextMenu = new TREECollection();
      SubNodeInfo subNodes[] = findValidSubNodes();
      for (int i = 0; i < subNodes.length; i++)
      {
        m_contextMenu.addTopNode(new AddSubNodeItem(subNodes[i]), true);
      }
    }
    if (m_contextMenu.getSize() > 0)
    {
      m_editor.showPopupMenu(m_contextMenu);
    }
  }

  public void reactOnContextMenuRequestWEBCLIENT()
  {
    reactOnContextMenuRequest();
  }

  /**
   * Menu to choose whether dragged nodes go below this node or beside it.
   */
  public TREECollection buildDragNDropContextMenu(final NodeInfo6 items[], final boolean copy)
  {
    TREECollection menu = new TREECollection();
    // The before flag only matters for the two side entries; DragNDropItem ignores it when
    // dropping as a sub node.
    menu.addTopNode(new DragNDropItem(m_editor.replaceLiteral(EditorModel6.MLAPP, "dropAsSubNode"), items, copy, false, true), true);
    menu.addTopNode(new DragNDropItem(m_editor.replaceLiteral(EditorModel6.MLAPP, "dropBefore"), items, copy, true, false), true);
    menu.addTopNode(new DragNDropItem(m_editor.replaceLiteral(EditorModel6.MLAPP, "dropAfter"), items, copy, false, false), true);
    return menu;
  }

  /**
   * Adds the controls of the drop info (see DropInfoParserListener) beside this node; their drop
   * rules are checked against the controls of the layout first.
   *
   * @param insertMode  true: before this node, false: after it
   */
  public void reactOnContextMenuRequestDragTargetGeneric(boolean insertMode, boolean asSubNode)
  {
    try
    {
      DropInfoParserListener listener = new DropInfoParserListener(m_configuration, m_editor);
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // Both features are set before the parser is created, so the drop info cannot pull in
      // external entities.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXParser parser = factory.newSAXParser();
      parser.parse(new InputSource(new StringReader(getDropInfo())), listener);
      // The control list is copied once before the loop, so nodes added for one drop control are
      // not seen by the rules of later ones.
      NODEInfo controls[] = (NODEInfo[]) getTreeGridData().findListOfTreeNodes().toArray(new NODEInfo[0]);
      DropInfoParserListener.DropInfoAddControl dropControls[] = listener.findLocalDropInfoInfos();
      for (int i = 0; i < dropControls.length; i++)
      {
        NodeInfo6 topNode = dropControls[i].findTopNode();
        DropInfoParserListener.DropRule rules[] = dropControls[i].findDropRules();
        boolean skip = false;
        // Every rule is checked, without stopping early; any rule returning ACTION_SKIP_ON_ERROR
        // skips the control.
        for (int j = 0; j < rules.length; j++)
        {
          if (rules[j].check(topNode, controls) == DropInfoParserListener.DropRule.ACTION_SKIP_ON_ERROR)
          {
            skip = true;
          }
        }
        if (skip)
        {
          continue;
        }
        NodeInfo6 nodes[] = new NodeInfo6[] { topNode };
        if (asSubNode)
        {
          m_editor.dragAndDrop(this, nodes, false, insertMode, false);
        }
        else
        {
          m_editor.addSideNodeDD(nodes, this, insertMode);
        }
      }
    }
    catch (Exception e)
    {
      // Any failure, including a parse error or a node without tree data, ends the loop; controls
      // already added stay. Error is not caught by callers catching Exception.
      throw new Error("NodeInfo6: drop info can not be read: " + e.getMessage(), e);
    }
  }

  /** menu item that adds one valid sub node below this node */
  public class AddSubNodeItem extends MENUNODEInfo
  {
    SubNodeInfo m_subNode;

    AddSubNodeItem(SubNodeInfo subNode)
    {
      super(subNode.getTagName());
      m_subNode = subNode;
    }

    public void reactOnSelect()
    {
      // The selected flag on the cached sub nodes tells addSubNode which one to add; only this one
      // is selected during the call.
      SubNodeInfo subNodes[] = findValidSubNodes();
      for (int i = 0; i < subNodes.length; i++)
      {
        subNodes[i].setSelected(subNodes[i] == m_subNode);
      }
      m_editor.addSubNode(NodeInfo6.this, true);
      // Cleared afterwards so no selection is left for a later addSubNode; if addSubNode throws,
      // the flag stays set.
      m_subNode.setSelected(false);
    }

    public void reactOnToggle()
    {
    }
  }

  /** menu item that drops dragged nodes below or beside this node */
  public class DragNDropItem extends MENUNODEInfo
  {
    NodeInfo6 m_items[];
    boolean m_copy;
    boolean m_before;
    boolean m_asSubNode;

    DragNDropItem(String text, NodeInfo6 items[], boolean copy, boolean before, boolean asSubNode)
    {
      super(text);
      m_items = items;
      m_copy = copy;
      m_before = before;
      m_asSubNode = asSubNode;
    }

    public void reactOnSelect()
    {
      if (m_asSubNode)
      {
        m_editor.dragAndDrop(NodeInfo6.this, m_items, m_copy, false, false);
      }
      else
      {
        m_editor.dragAndDropSideNode(NodeInfo6.this, m_items, m_copy, m_before);
      }
    }

    public void reactOnToggle()
    {
    }
  }
}
