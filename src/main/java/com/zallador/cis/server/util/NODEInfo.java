package com.zallador.cis.server.util;

import com.zallador.cis.util.ITreeNode;

/**
 * Class is used for one or multiple entries in TREECollection object.
 * 
 */
public abstract class NODEInfo implements ITreeNode
{
  TREECollection m_treeGridData; // Link to object which administrates structure of tree
  String m_childInfo;
  int m_level;
  int m_opened;
  protected boolean m_inactive; // default is false. If true, selecting the node does not call reactOnSelect()
  String m_text; // text of the node
  boolean m_disableTextInput; // if true text input is not possible
  boolean m_openTextInput;
  private boolean m_ctrlKey, m_shiftKey;
  private String m_lineInfo;
  String m_dragInfo; 
  String m_dropInfo;
  private String m_textId;

 

  /**
   * Creates a node without connection to a TREECollection object
   */
  protected NODEInfo()
  {
  }
/**
 * Creates a new NODEInfo with the given text.
 * @param text text of the node
 */
  public NODEInfo(String text)
  {
    m_text = text;
  }
/**
 * text of the node
 */
  public String getText()
  {
    return m_text;
  }
/**
 * text of the node
 */
  public void setText(String p_text)
  {
    try
    {
      this.m_text = p_text;
    }
    catch (NODEInfoException x)
    {
      return;
    }
  }
/**
 * @return true if user text input should not be possible
 */
  public boolean getDisableTextInput()
  {
    return m_disableTextInput;
  }
/**
 * @param p_disableTextInput true if user text input should not be possible
 */
  public void setDisableTextInput(boolean p_disableTextInput)
  {
    try
    {
      this.m_disableTextInput = p_disableTextInput;
    }
    catch (NODEInfoException x)
    {
      return;
    }
  }

  public boolean getOpenTextInput()
  {
    return m_openTextInput;
  }

  public void setOpenTextInput(boolean p_openTextInput)
  {
    try
    {
      this.m_openTextInput = p_openTextInput;
    }
    catch (NODEInfoException x)
    {
      return;
    }
  }

  /**
   * reactOnToggle() runs before the link is checked, so the subclass hook fires even for a node
   * with no collection. Only the collection's toggle is then skipped.
   */
  public void toggle()
  {
    try
    {
      reactOnToggle();
      if (m_treeGridData == null)
      {
        throw new NODEInfoException();
      }
      m_treeGridData.toggleNode(this);
    }
    catch (NODEInfoException x)
    {
      return;
    }
  }

  /**
   * Same order as toggle(): the hook runs first, then the collection toggles with auto scroll if
   * the node is linked.
   */
  public void toggleWithAutoScroll()
  {
    try
    {
      reactOnToggle();
      if (m_treeGridData == null)
      {
        throw new NODEInfoException();
      }
      m_treeGridData.toggleNodeWithAutoScroll(this);
    }
    catch (NODEInfoException x)
    {
      return;
    }
  }

  /**
   * Both key flags are cleared before the hook, so getCtrlKey() and getShiftKey() read false
   * inside reactOnSelect(). An inactive node still has its flags cleared.
   */
  public void select()
  {
    m_ctrlKey = false;
    m_shiftKey = false;
    if (!m_inactive) reactOnSelect();
  }

  public abstract void reactOnToggle();

  public abstract void reactOnSelect();
/**
 * Empty method, can be overridden to react on a context menu request.
 */
  public void reactOnContextMenuRequest()
  {
  }
/**
 * Empty method for context menu requests on drag target
 */
  public void reactOnContextMenuRequestDragTarget()
  {
  }
/**
 * Calls reactOnContextMenuRequestDragTarget()
 */
  public void reactOnDrop()
  {
    reactOnContextMenuRequestDragTarget();
  }
/**
 * Calls reactOnContextMenuRequestDragTargetGeneric()
 */
  public void reactOnDropGeneric()
  {
    reactOnContextMenuRequestDragTargetGeneric();
  }
/**
 * optional integration code
 */
  public void reactOnContextMenuRequestDragTargetGeneric()
  {
  }
/**
 * @return level of the node
 */
  @Override
  public int getLevel()
  {
    return m_level;
  }
/**
 * @return level of the node in the hierarchy of its tree, the same as getLevel
 */
  public int getHierarchyLevel()
  {
    return m_level;
  }
/**
 * @param p_level 0 for root and 1 for first level
 */
  public void setLevel(int p_level)
  {
    try
    {
      this.m_level = p_level;
    }
    catch (NODEInfoException x)
    {
      return;
    }
  }
/**
 * set reference to Collection
 * @param p_treeGridData the collection object to which the node should be linked
 */
  public void setTreeGridData(TREECollection p_treeGridData)
  {
    try
    {
      this.m_treeGridData = p_treeGridData;
    }
    catch (NODEInfoException x)
    {
      return;
    }
  }
/**
 * get reference to Collection
 * @return reference of the collection the node is linked to
 */
  public TREECollection getTreeGridData()
  {
    return m_treeGridData;
  }
/**
 * @param s mark source for drag & drop actions
 */
  public void setDragInfo(String s)
  {
    // Single and double quotes are rejected and null is accepted. The check throws before
    // assignment, so a rejected value leaves the previous one in place.
    if (s != null && (s.indexOf("'") >= 0 || s.indexOf("\"") >= 0))
    {
      throw new RuntimeException("Value " + s + " is not valid. Characters \"'\" and \"\"\" are not allowed.");
    }
    try
    {
      this.m_dragInfo = s;
    }
    catch (NODEInfoException x)
    {
      return;
    }
  }
/**
 * @return mark source for drag & drop actions
 */
  public String getDragInfo()
  {
    return m_dragInfo;
  }
/**
 * @param p_dropInfo mark target for drag & drop actions
 */
  public void setDropInfo(String p_dropInfo)
  {
    try
    {
      this.m_dropInfo = p_dropInfo;
    }
    catch (NODEInfoException x)
    {
      return;
    }
  }
/**
 * @return mark target for drag & drop actions
 */
  public String getDropInfo()
  {
    return m_dropInfo;
  }
/**
 * @return 0 for closed and 1 for opened node
 */
  @Override
  public int getOpened()
  {
    return m_opened;
  }
/**
 * @param p_opened 0 for closed and 1 for opened node
 */
  @Override
  public void setOpened(int p_opened)
  {
    try
    {
      this.m_opened = p_opened;
    }
    catch (NODEInfoException x)
    {
      return;
    }
  }
/**
 * selects the node with the shift key state set (available via getShiftKey())
 */
  public final void shiftKeySelect()
  {
    // Unlike select(), this calls reactOnSelect() without checking m_inactive.
    try
    {
      m_ctrlKey = false;
      m_shiftKey = true;
      reactOnSelect();
    }
    catch (NODEInfoException x)
    {
      return;
    }
  }

  /**
   * The ctrl flag is set before the hook runs, so reactOnSelect() can tell a ctrl selection apart.
   * m_inactive is not checked here either.
   */
  public final void ctrlKeySelect()
  {
    try
    {
      m_ctrlKey = true;
      m_shiftKey = false;
      reactOnSelect();
    }
    catch (NODEInfoException x)
    {
      return;
    }
  }
  /**
   * Only resets the key flags; no hook and no collection call happen.
   */
  public final void ctrlKeyUnSelect()
  {
    try
    {
      m_ctrlKey = false;
      m_shiftKey = false;
    }
    catch (NODEInfoException x)
    {
      return;
    }
  }
  public boolean getCtrlKey()
  {
    return m_ctrlKey;
  }
  public boolean getShiftKey()
  {
    return m_shiftKey;
  }
  /**
   * This class has no setter for it; the field is package-private.
   */
  public String getChildInfo()
  {
    return m_childInfo;
  }
  public String getLineInfo()
  {
    return m_lineInfo;
  }
  public void setLineInfo(String p_lineInfo)
  {
    try
    {
      this.m_lineInfo = p_lineInfo;
    }
    catch (NODEInfoException x)
    {
      return;
    }
  }
  public boolean getSelected()
  {
    try
    {
      // An unlinked node always reports false.
      if (m_treeGridData == null)
      {
        throw new NODEInfoException();
      }
      return m_treeGridData.checkIfItemIsSelected(this);
    }
    catch (NODEInfoException x)
    {
      return false;
    }
  }
  /**
   * An unlinked node ignores the call. For true the collection is updated before select() runs the
   * hook. For false the collection's selection is cleared as a whole, whichever node holds it.
   */
  public void setSelected(boolean p_selected)
  {
    if (m_treeGridData == null)
    {
      return;
    }
    if (p_selected)
    {
      m_treeGridData.setSelectedItem(this);
      select();
    }
    else
    {
      m_treeGridData.clearSelection();
    }
  }
  
  public boolean getInactive()
  {
    return m_inactive;
  }
  public void setInactive(boolean p_inactive)
  {
    try
    {
      this.m_inactive = p_inactive;
    }
    catch (NODEInfoException x)
    {
      return;
    }
  }
  /**
   * @return text id of the node
   */
  public String getTextId()
  {
    return m_textId;
  }
  public void setTextId(String p_textId)
  {
    try
    {
      this.m_textId = p_textId;
    }
    catch (NODEInfoException x)
    {
      return;
    }
  }
  
}
