/*
 * Keeps a tree as one flat Vector of NODEInfo in pre-order. Each node's depth is its m_level, and
 * its subtree is the run of following items with a greater level. Insert, remove, move and sort
 * methods locate runs by scanning levels, stamp m_changeIndex through itemChanged, and rebuild
 * per-node line strings when lines are enabled. Paging state (m_topIndex, m_rowCount) maps
 * page-relative row indices to nodes through TreeUtil's displayed-node views. Selection is held as
 * an anchor node plus a set, and is mirrored to the NDO layer when the instance is an
 * NDOTREECollection. String properties in m_dynamicProps trigger sorting and supply grid column
 * header data to a single registered listener.
 */
package com.zallador.cis.server.util;

import com.zallador.cis.adapter.ndo.NDOTREECollection;
import com.zallador.cis.server.IDynamicAccess;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.util.TreeUtil;
import com.zallador.cis.util.UniqueIdMgmt;
import com.zallador.cis.util.VectorUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Serves ISSSARRAYInfo through the paging and selection methods, and IDynamicAccess through the
 * m_dynamicProps property map.
 */
public class TREECollection implements ISSSARRAYInfo, IDynamicAccess {
  /**
   * Structure lives only in order plus m_level: every mutator assumes a node's descendants
   * directly follow it and that a sibling or shallower node ends the run.
   */
  Vector m_items = new Vector();
  /**
   * First visible row, counted in displayed nodes (nodes not hidden under closed ancestors) and
   * only meaningful while m_rowCount is positive.
   */
  private int m_topIndex;
  /**
   * Page height; zero or less turns paging off, and the index-based methods then use raw m_items
   * positions.
   */
  private int m_rowCount;
  private int m_selectedIndex;
  /**
   * Anchor of the selection and start point of shift ranges; it can be null while m_selectedItems
   * still holds nodes, for example after a ctrl-deselect.
   */
  private NODEInfo m_selectedItem;
  /**
   * Starts from a session-unique id; itemChanged later replaces it with a timestamp and the paging
   * methods increment it.
   */
  private long m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
  /**
   * Used as a set: each selected node is stored as both key and value.
   */
  private Hashtable m_selectedItems = new Hashtable();
  private boolean m_withLines;
  /**
   * One-shot flag set by selectAndDisplayItem and consumed by getParam1.
   */
  private boolean m_triggerTextInput;
  /**
   * When true, setPropertyValue lowercases the first letter of the column name taken from a
   * sortStatusFor property.
   */
  private boolean m_javaNotationForSortprop = true;

  /**
   * Only read when a sortStatusFor property is set, so changing it affects the next sort and
   * nothing already sorted.
   */
  protected void setJavaNotationForSortprop(boolean val) {
    try {
      m_javaNotationForSortprop = val;
    } catch (NullPointerException npe) {
    }
  }
  
  public TREECollection() {
    this(false);
  }

  public TREECollection(boolean withLines) {
    m_withLines = withLines;
  }

  /**
   * Builds a collection without lines whose listener is asked to fill placeholder items before
   * they are returned.
   */
  public TREECollection(ISSSTREECollectionListener arrayInfoListener0) {
    this(false);
    m_arrayInfoListener = arrayInfoListener0;
  }

  /**
   * Consulted by getItems, getAllItems and sortItems whenever the items contain a placeholder
   * reporting isNullItem.
   */
  protected ISSSTREECollectionListener m_arrayInfoListener;
  /**
   * Passed straight to VectorUtil.sortVector for top-level and child ordering; it stays null until
   * set.
   */
  protected Locale m_sortLocale;

  public void setSortLocale(Locale sortLocale0) {
    try {
      m_sortLocale = sortLocale0;
    } catch (NullPointerException npe) {
    }
  }

  public Locale getSortLocale() {
    return m_sortLocale;
  }

  public void setSSSTREECollectionListener(ISSSTREECollectionListener arrayInfoListener0) {
    try {
      m_arrayInfoListener = arrayInfoListener0;
    } catch (NullPointerException npe) {
    }
  }

  /**
   * Rises on every structural, selection or paging change, so callers can compare it with a
   * remembered value to detect changes.
   */
  public long getChangeIndex() {
    return m_changeIndex;
  }

  protected void setChangeIndex(long changeIndex0) {
    try {
      m_changeIndex = changeIndex0;
    } catch (NullPointerException npe) {
    }
  }

  public int getTopIndex() {
    return m_topIndex;
  }

  /**
   * Only negatives are clamped here; a value past the end is corrected later by getItems, and only
   * when it exceeds the total item count.
   */
  public void setTopIndex(int topIndex0) {
    if (topIndex0 < 0) {
      topIndex0 = 0;
    }
    m_topIndex = topIndex0;
  }

  public void setRowCount(int rowCount0) {
    try {
      m_rowCount = rowCount0;
    } catch (NullPointerException npe) {
    }
  }

  public int getRowCount() {
    return m_rowCount;
  }

  /**
   * Returns the same stored page height as getRowCount.
   */
  public int findRowCount() {
    return m_rowCount;
  }

  /**
   * Counts only displayed nodes, whereas getTotalSize counts every item including those hidden
   * under closed nodes.
   */
  public int getSize() {

    try {
      return TreeUtil.findDisplayedNodes(m_items).size();
    } catch (NullPointerException npe) {
      return 0;
    }
  }

  public int getTotalSize() {
    try {
      return m_items.size();
    } catch (NullPointerException npe) {
      return 0;
    }
  }

  /**
   * With paging, returns the visible page from TreeUtil; without paging, returns every item
   * including hidden ones. A top index past the total size is pulled back to the last full page:
   * 10 items, 4 rows and top 12 give top 6.
   */
  public Object[] getItems() {
    if (m_rowCount > 0) {
      if (m_topIndex > m_items.size()) {
        m_topIndex = m_items.size() - m_rowCount;
        if (m_topIndex < 0) {
          m_topIndex = 0;
        }
      }

      Vector v = TreeUtil.findDisplayedNodes(m_items, m_topIndex, m_rowCount);
      NODEInfo[] result = new NODEInfo[v.size()];
      v.copyInto(result);
      if ((m_arrayInfoListener != null) && (checkIfNullInArray(result))) {
        if (ServerLog.inDebugMode())
          ServerLog.append("D", "SSSARRAYInfo.getItems(): prepareAllItems called");

        // Limits preparation to the rows that exist: 7 displayed nodes, top 5 and 4 rows give 7-5
        // = 2 rows to prepare.
        int rowsToPrepare = m_rowCount;
        int size = getSize();
        if (size <= m_topIndex + m_rowCount) {
          rowsToPrepare = size - m_topIndex;
        }
        m_arrayInfoListener.prepareItems(this, m_topIndex, rowsToPrepare);
        // The page is fetched again because the listener may have replaced placeholders. copyInto
        // writes into the already-sized array and throws if the new page is longer.
        v = TreeUtil.findDisplayedNodes(m_items, m_topIndex, m_rowCount);
        v.copyInto(result);
      }
      return result;
    } else {
      return m_items.toArray();
    }
  }

  /**
   * Takes a page-relative index when paging. An index past the end becomes the last total
   * position: 20 items, top 18 and index 5 give 19. Negative indices become 0. Old NDO selection
   * is cleared while the old anchor and set still exist, and then the set is reduced to the new
   * node.
   */
  public void setSelectedIndex(int index) {
    itemChanged();

    if (m_rowCount > 0) {
      if (m_topIndex + index >= m_items.size()) {
        index = m_items.size() - 1;
      }
    } else {
      if (index >= m_items.size()) {
        index = m_items.size() - 1;
      }
    }

    if (index < 0) {
      index = 0;
    }
    clearSelectedInNDO();
    m_selectedIndex = index;

    if (m_rowCount > 0) {
      m_selectedItem = (NODEInfo) TreeUtil.findSelectedNode(m_items, m_topIndex, m_selectedIndex);
    } else {
      // Without paging the index is an absolute position; on an empty tree it clamps to 0 and
      // elementAt throws.
      m_selectedItem = (NODEInfo) m_items.elementAt(m_selectedIndex);
    }
    m_selectedItems.clear();

    if (m_selectedItem != null) {
      m_selectedItems.put(m_selectedItem, m_selectedItem);
      setSelectedInNDO(m_selectedItem, true);
    }
  }

  /**
   * Returns -1 with no anchor, the page-relative displayed index when paging, and otherwise the
   * absolute position.
   */
  public int getSelectedIndex() {
    if (m_selectedItem == null) {
      return -1;
    } else {
      if (m_rowCount > 0) {
        return TreeUtil.findDisplayedIndex(m_items, m_selectedItem, m_topIndex, m_rowCount);
      } else {
        return m_items.indexOf(m_selectedItem);
      }
    }
  }

  /**
   * Drops the anchor and the whole set, and mirrors the deselection to NDO.
   */
  public void clearSelection() {
    try {
      itemChanged();

      m_selectedItem = null;

      // The anchor is already null here, so NDO deselection comes only from walking
      // m_selectedItems, which must therefore be cleared afterwards.
      clearSelectedInNDO();
      m_selectedItems.clear();
    } catch (NullPointerException npe) {
    }
  }

  /**
   * Deselects one node in NDO and in the set, and drops the anchor only if it is that node.
   */
  public void clearSelectionOfNode(NODEInfo toBeClearedNode) {
    itemChanged();

    setSelectedInNDO(toBeClearedNode, false);
    if (m_selectedItem == toBeClearedNode) {
      m_selectedItem = null;
    }
    m_selectedItems.remove(toBeClearedNode);
  }

  /**
   * Always asks TreeUtil for the displayed index, even when m_rowCount is not positive.
   */
  public int getTreeNodesSelectedIndex() {
    try {
      return TreeUtil.findDisplayedIndex(m_items, m_selectedItem, m_topIndex, m_rowCount);
    } catch (NullPointerException npe) {
      return 0;
    }
  }

  /**
   * Appends at the end as a level-0 node. A non-end node keeps an open or closed state and any
   * other value becomes closed; an end node is forced to state 2.
   */
  public void addTopNode(NODEInfo item, boolean endNode) {
    try {
      itemChanged();

      item.m_level = 0;
      item.m_treeGridData = this;
      if (!endNode) {
        if ((item.m_opened != 0) && (item.m_opened != 1)) {
          item.m_opened = 0;
        }
      } else {
        item.m_opened = 2;
      }
      m_items.addElement(item);
      refreshLineInfo();
    } catch (NullPointerException npe) {
    }
  }

  /**
   * Unlike addTopNode, this resets every non-end node to closed. With directly, the nodes go to
   * the front in their given order (positions 0, 1, 2...); otherwise they are appended.
   */
  public void addTopNodes(NODEInfo[] items, boolean endNode, boolean directly) {
    itemChanged();

    for (int i = 0; i < items.length; i++) {
      items[i].m_level = 0;
      items[i].m_treeGridData = this;
      if (!endNode) {
        items[i].m_opened = 0;
      } else {
        items[i].m_opened = 2;
      }
    }
    int posToAdd = 0;
    for (int i = 0; i < items.length; i++) {
      if (directly) {
        m_items.insertElementAt(items[i], posToAdd);
        posToAdd++;
      } else {
        m_items.addElement(items[i]);
      }
    }
    refreshLineInfo();
  }

  public void addTopNode(NODEInfo item, boolean endNode, boolean directly) {
    try {
      addTopNodes(new NODEInfo[] { item }, endNode, directly);
    } catch (NullPointerException npe) {
    }
  }

  /**
   * Moves the other tree's node objects in unchanged, re-pointing their owner to this collection;
   * the other tree's list still holds them. The empty check runs before the self check, so adding
   * an empty tree to itself just returns.
   */
  public void addTopTree(TREECollection toBeInsertedTree, boolean directly) {
    if (toBeInsertedTree.findListOfTreeNodes().size() == 0) {
      return;
    }
    if (toBeInsertedTree == this) {
      throw new RuntimeException("You must not add a tree into its own instance. Parameter subtree must be a different tree then the one you manipulate.");
    }
    itemChanged();

    List nodes = toBeInsertedTree.findListOfTreeNodes();
    int posToAdd = 0;
    for (Iterator it = nodes.iterator(); it.hasNext();) {
      NODEInfo node = (NODEInfo) it.next();
      node.m_treeGridData = this;
      if (directly) {
        m_items.insertElementAt(node, posToAdd);
      } else {
        m_items.addElement(node);
      }
      posToAdd++;
    }
    refreshLineInfo();
  }

  /**
   * New nodes get the parent's level plus one. With directly they go right after the parent, ahead
   * of its existing children; otherwise after its whole subtree. Example: parent at position 3
   * with level 1, items 4 and 5 at level 2, item 6 at level 1 gives insertion at 6.
   */
  public void addSubNodes(NODEInfo[] items, NODEInfo node, boolean endNode, boolean directly) {
    itemChanged();

    for (int i = 0; i < items.length; i++) {
      items[i].m_level = node.m_level + 1;
      items[i].m_treeGridData = this;
      if (!endNode) {
        if ((items[i].m_opened != 0) && (items[i].m_opened != 1)) {
          items[i].m_opened = 0;
        }
      } else {
        items[i].m_opened = 2;
      }
    }
    int indexToAdd = findItemPosition(node) + 1;
    NODEInfo item;
    if (!directly) {
      while (indexToAdd < m_items.size()) {
        item = (NODEInfo) m_items.elementAt(indexToAdd);
        if (item.getLevel() > node.getLevel()) {
          indexToAdd++;
        } else {
          break;
        }
      }
    }
    // Decided once: when appending, the index is not advanced, and when inserting, it is advanced
    // to keep the new nodes in their given order.
    boolean addToEnd = false;
    if (indexToAdd == m_items.size()) {
      addToEnd = true;
    }
    for (int i = 0; i < items.length; i++) {
      if (addToEnd) {
        m_items.addElement(items[i]);
      } else {
        m_items.insertElementAt(items[i], indexToAdd);
        indexToAdd++;
      }
    }
    // A parent that was an end node becomes a closed node so its new children can be opened.
    if (node.getOpened() == 2) {
      node.setOpened(0);
    }
    refreshLineInfo();
  }

  /**
   * Shifts every subtree level by the parent's level plus one, keeping relative depth: subtree
   * levels 0 and 1 under a level-2 parent become 3 and 4. Placement follows the same directly rule
   * as addSubNodes.
   */
  public void addSubTree(TREECollection subtree, NODEInfo node, boolean directly) {
    if (subtree.findListOfTreeNodes().size() == 0) {
      return;
    }
    if (subtree == this) {
      throw new RuntimeException("You must not add a tree into its own instance. Parameter subtree must be a different tree then the one you manipulate.");
    }
    itemChanged();

    int indexToAdd = findItemPosition(node) + 1;
    if (!directly) {
      while (indexToAdd < m_items.size()) {
        NODEInfo item = (NODEInfo) m_items.elementAt(indexToAdd);
        if (item.getLevel() > node.getLevel()) {
          indexToAdd ++;
        } else {
          break;
        }
      }
    }
    boolean addToEnd = false;
    if (indexToAdd == m_items.size()) {
      addToEnd = true;
    }

    List items = subtree.findListOfTreeNodes();
    for (Iterator it = items.iterator(); it.hasNext();) {
      NODEInfo newNode = (NODEInfo) it.next();
      newNode.m_level += node.getLevel() + 1;
      newNode.m_treeGridData = this;

      if (addToEnd) {
        m_items.addElement(newNode);
      } else {
        m_items.insertElementAt(newNode, indexToAdd);
        indexToAdd++;
      }
    }
    if (node.getOpened() == 2) {
      node.setOpened(0);
    }
    refreshLineInfo();
  }

  /**
   * Adds the subtree as siblings of the given node, shifting levels by that node's level. With
   * directly it is inserted at the node's own position, so before it; otherwise after the node's
   * subtree.
   */
  public void addSideTree(TREECollection subtree, NODEInfo node, boolean directly) {
    try {
      if (subtree.findListOfTreeNodes().size() == 0) {
        return;
      }
      if (subtree == this) {
        throw new RuntimeException("You must not add a tree into its own instance. Parameter tree must be a different tree then the one you manipulate.");
      }
      itemChanged();

      int indexToAdd = findItemPosition(node);
      if (!directly) {
        indexToAdd ++;
        while (indexToAdd < m_items.size()) {
          NODEInfo item = (NODEInfo) m_items.elementAt(indexToAdd);
          if (item.getLevel() > node.getLevel()) {
            indexToAdd ++;
          } else {
            break;
          }
        }
      }
      boolean addToEnd = false;
      if (indexToAdd == m_items.size()) {
        addToEnd = true;
      }
      List items = subtree.findListOfTreeNodes();
      for (Iterator it = items.iterator(); it.hasNext();) {
        NODEInfo newNode = (NODEInfo) it.next();
        newNode.m_level += node.getLevel();
        newNode.m_treeGridData = this;

        if (addToEnd) {
          m_items.addElement(newNode);
        } else {
          m_items.insertElementAt(newNode, indexToAdd);
          indexToAdd++;
        }
      }
      refreshLineInfo();
    } catch (NullPointerException npe) {
    }
  }

  /**
   * Collects the node and the following deeper items, removes them, and rebuilds them into a new
   * collection without lines or listener. The node becomes level 0 there, and each later item is
   * attached under its nearest shallower predecessor.
   */
  public TREECollection removeSubTree(NODEInfo node) {
    try {
      if (node == null) {
        return null;
      }
      itemChanged();

      int level = node.getLevel();
      boolean branchBegins = false;
      Vector branch = new Vector();
      for (int i = 0; i < m_items.size(); ++i) {
        NODEInfo item = (NODEInfo) m_items.get(i);
        if (item == node) {
          branchBegins = true;
        }
        
        if (branchBegins) {
          if (item.getLevel() > level || item == node) {
            branch.add(item);
          } else {
            break;
          }
        }
      }
      removeNode(node);
      TREECollection len = new TREECollection();
      for (int i = 0; i < branch.size(); ++i) {
        NODEInfo item = (NODEInfo) branch.get(i);
        // Every branch item is shifted by the same amount, so the level comparisons in findParent
        // keep working. The add calls then assign the final levels themselves.
        item.setLevel(item.getLevel() - level);
        if (i == 0) {
          len.addTopNode(item, item.getOpened() == 2);
        } else {
          // Not added directly, so each child lands after its parent's existing run and the
          // original order is kept.
          len.addSubNode(item, findParent(branch, item), item.getOpened() == 2, false);
        }
      }
      return len;
    } catch (NullPointerException npe) {
      return null;
    }
  }

  /**
   * Walks back from the item to the first shallower entry, which in pre-order is its parent. The
   * item itself is skipped because its level equals lvl, and a level-0 item yields null.
   */
  private NODEInfo findParent(Vector branch, NODEInfo item) {
    int idx = branch.indexOf(item);
    int lvl = item.getLevel();
    for (int j = idx; j >= 0; --j) {
      NODEInfo check = (NODEInfo) branch.get(j);
      if (check.getLevel() < lvl) {
        return check;
      }
    }
    return null;
  }

  public void addSubNode(NODEInfo newNode, NODEInfo node, boolean endNode, boolean directly) {
    try {
      addSubNodes(new NODEInfo[] { newNode }, node, endNode, directly);
    } catch (NullPointerException npe) {
    }
  }

  /**
   * New nodes take the node's level and are always reset to closed or end state. With directly
   * they are inserted at the node's position, before it; otherwise at the first later item at or
   * above the node's level, or at the end.
   */
  public void addSideNodes(NODEInfo[] newNodes, NODEInfo node, boolean endNode, boolean directly) {
    itemChanged();

    for (int i = 0; i < newNodes.length; i++) {
      newNodes[i].m_level = node.getLevel();
      newNodes[i].m_treeGridData = this;
      if (!endNode) {
        newNodes[i].m_opened = 0;
      } else {
        newNodes[i].m_opened = 2;
      }
    }
    int indexToAdd = m_items.indexOf(node);

    if (!directly) {
      indexToAdd++;
      boolean found = false;
      for (int i = indexToAdd; i < m_items.size(); i++) {
        indexToAdd = i;
        NODEInfo testNode = (NODEInfo) m_items.elementAt(indexToAdd);
        if (testNode.getLevel() <= node.getLevel()) {
          found = true;
          break;
        }
      }
      if (!found) {
        indexToAdd = m_items.size();
      }
    }
    // The non-direct path starts from indexOf plus one, so this check only fires for an absent
    // node with directly set.
    if (indexToAdd < 0) {
      ServerLog.append("E", "TREECollection.addSideNode(): index to add side node is negative");
      throw new RuntimeException("Cannot put icon aside");
    }
    for (int i = 0; i < newNodes.length; i++) {
      m_items.insertElementAt(newNodes[i], indexToAdd);
      indexToAdd++;
    }
    refreshLineInfo();
  }

  public void addSideNode(NODEInfo newNode, NODEInfo node, boolean endNode, boolean directly) {
    try {
      addSideNodes(new NODEInfo[] { newNode }, node, endNode, directly);
    } catch (NullPointerException npe) {
    }
  }

  /**
   * Moves the node with its subtree to the target's level, as a sibling of the target.
   */
  public void moveNodeAsideTarget(NODEInfo contains, NODEInfo isAfter, boolean directly) throws TREECollectionMoveException {
    try {
      moveNode(contains, isAfter, false, directly);
    } catch (NullPointerException npe) {
    }
  }

  /**
   * Moves the node with its subtree one level below the target, as its child.
   */
  public void moveNodeBelowTarget(NODEInfo contains, NODEInfo isAfter, boolean directly) throws TREECollectionMoveException {
    try {
      moveNode(contains, isAfter, true, directly);
    } catch (NullPointerException npe) {
    }
  }

  /**
   * Exception codes are 0 for an unknown moved node, 1 for an unknown target, and 2 for a target
   * inside the moved subtree. The run is lifted out, all its levels are shifted by one difference,
   * and it is reinserted relative to the target's new position.
   */
  private void moveNode(NODEInfo contains, NODEInfo isAfter, boolean below, boolean directly) throws TREECollectionMoveException {
    if (contains == isAfter) {
      // same nodes - nothing to move
      return;
    }

    if (!m_items.contains(contains)) {
      // unknown origin
      throw new TREECollectionMoveException(0);
    }
    if (!m_items.contains(isAfter)) {
      // unknown target
      throw new TREECollectionMoveException(1);
    }

    // Check for inner items:
    int positionOfNode = findItemPosition(contains);
    for (int i = positionOfNode + 1; i < m_items.size(); i++) {
      NODEInfo nextNode = (NODEInfo) m_items.elementAt(i);
      if (nextNode.getLevel() > contains.getLevel()) {
        if (nextNode == isAfter) {
          // target lies inside the moved subtree
          throw new TREECollectionMoveException(2);
        }
      } else {
        break;
      }
    }
    
    itemChanged();

    Vector toBeMovedStuff = new Vector();
    for (int i = positionOfNode + 1; i < m_items.size(); i++) {
      NODEInfo nodeToBeMoved = (NODEInfo) m_items.elementAt(i);
      if (nodeToBeMoved.getLevel() > contains.getLevel()) {
        toBeMovedStuff.addElement(m_items.elementAt(i));
      } else {
        break;
      }
    }
    m_items.remove(contains);
    for (int i = 0; i < toBeMovedStuff.size(); i++) {
      m_items.remove(toBeMovedStuff.elementAt(i));
    }
    // Example: moving a level-2 node below a level-0 target gives a difference of 0-2+1 = -1, so
    // the node becomes level 1 and its children level 2.
    int diff = isAfter.getLevel() - contains.getLevel();
    if (below)
      diff++;
    contains.m_level = contains.m_level + diff;
    for (int i = 0; i < toBeMovedStuff.size(); i++) {
      NODEInfo node = (NODEInfo) toBeMovedStuff.elementAt(i);
      node.m_level = node.m_level + diff;
    }
    // Placement: below with directly puts the run right after the target as its first child; below
    // without directly puts it after the target's subtree. Aside with directly inserts before the
    // target; aside without directly puts it after the target's subtree.
    int index = findItemPosition(isAfter);
    if (below) {
      if (directly) {
        index++;
      } else {
        while (++index < m_items.size()) {
          NODEInfo node = (NODEInfo) m_items.elementAt(index);
          if (node.getLevel() <= isAfter.getLevel()) {
            break;
          }
        }
      }
    } else {
      if (!directly) {
        while (++index < m_items.size()) {
          NODEInfo node = (NODEInfo) m_items.elementAt(index);
          if (node.getLevel() <= isAfter.getLevel()) {
            break;
          }
        }
      }
    }
    if (index > m_items.size()) {
      index = m_items.size();
    }
    if (index == m_items.size()) {
      m_items.addElement(contains);
      for (int i = 0; i < toBeMovedStuff.size(); i++) {
        m_items.addElement(toBeMovedStuff.elementAt(i));
      }
    } else {
      m_items.insertElementAt(contains, index);
      for (int i = 0; i < toBeMovedStuff.size(); i++) {
        // Offsetting by i keeps the descendants directly after the moved node and in their
        // original order.
        m_items.insertElementAt(toBeMovedStuff.elementAt(i), index + 1
            + i);
      }
    }
    refreshLineInfo();
  }

  /**
   * Moves the node aside the target and rethrows any failure, including the checked move
   * exception, wrapped in DelegateError.
   */
  public void moveNode(NODEInfo contains, NODEInfo isAfter, boolean directly) {
    try {
      moveNodeAsideTarget(contains, isAfter, directly);
    } catch (Exception e) {
      throw new DelegateError(e);
    }
  }

  /**
   * Inserts the new node directly before the old one at the same level, then removes the old node
   * and its whole subtree, so the old children are not moved to the new node. Inserting first
   * matters because the insert locates the old node by position.
   */
  public void replaceNode(NODEInfo oldNode, NODEInfo newNode) {
    addSideNode(newNode, oldNode, newNode.getOpened() == 2, true);
    removeNode(oldNode);
  }

  /**
   * The do-while removes the node and then every following deeper item. The anchor is dropped if
   * it was among them, but only the node itself is removed from m_selectedItems and deselected in
   * NDO.
   */
  public void removeNode(NODEInfo node) {
    try {
      itemChanged();

      int removeFrom = findItemPosition(node);
      do {
        m_items.removeElementAt(removeFrom);
      } while (removeFrom < m_items.size() && ((NODEInfo) m_items.elementAt(removeFrom)).getLevel() > node.getLevel());
      if ((m_selectedItem != null) && (!m_items.contains(m_selectedItem))) {
        m_selectedItem = null;
      }
      setSelectedInNDO(node, false);
      m_selectedItems.remove(node);
      refreshLineInfo();
    } catch (NullPointerException npe) {
    }
  }

  /**
   * Only state 0 opens; any other state, including 2, becomes 0. Line info is not refreshed
   * because the structure is unchanged.
   */
  public void toggleNode(NODEInfo node) {
    itemChanged();

    // fails if the node is not part of the tree
    findItemPosition(node);
    if (node.getOpened() == 0) {
      node.m_opened = 1;
    } else {
      node.m_opened = 0;
    }
  }

  /**
   * Opening scrolls down just enough to show more of the new rows, and closing while scrolled
   * pulls the page up so it stays full. End nodes throw.
   */
  public void toggleNodeWithAutoScroll(NODEInfo node) {
    try {
      itemChanged();
  
      if (node.getOpened() == 2) {
        throw new RuntimeException("Can not toggle end node");
      } else if (node.getOpened() == 0) {
        node.m_opened = 1;
        Object[] originalRows = getItems();
        int originalFirstRowIdx = -1;
        for (int i = 0; i < originalRows.length; ++i) {
          if (originalRows[i] == node) {
            originalFirstRowIdx = i;
            break;
          }
        }
        if (originalFirstRowIdx == -1) {
          // ignore operation when node was not found in visual tree:
          return;
        }
  
        // search for earliest level and count added node rows:
        int earliestLevel = Integer.MAX_VALUE;
        int addedRows = 0;
        // Counts rows that opening makes visible. A closed node sets earliestLevel to its level
        // plus one, so its hidden descendants are skipped until a shallower item resets it.
        // Example: children A (closed, level 2), A1 (level 3) and B (level 2) count 2 rows.
        for (int i = findItemPosition(node) + 1; i < m_items.size(); ++i) {
          NODEInfo inner = (NODEInfo) m_items.get(i);
          if (inner.getLevel() <= node.getLevel()) {
            // search ends here
            break;
          } else {
            if (inner.getLevel() < earliestLevel) {
              // now, this is sure that the last earliest level is not relevant
              if (inner.getLevel() < earliestLevel) {
                earliestLevel = Integer.MAX_VALUE;
              }
              
              addedRows ++;
              if (inner.getOpened() == 0) {
                earliestLevel = inner.getLevel() + 1;
              }
            }
          }
        }
        if (addedRows > originalRows.length - originalFirstRowIdx) {
          // Example: a 10-row page with the node at row 7 and 6 added rows gives 6-(10-8) = 4 rows
          // of scrolling. This is capped at 5, reduced to 1 if it exceeds m_rowCount, and capped
          // at the node's row so it stays on screen.
          int beyondScreenSize = addedRows - (originalRows.length - (originalFirstRowIdx + 1));
          
          // limit moving down in auto scrolling:
          if (beyondScreenSize > 5) {
            beyondScreenSize = 5;
          }
            
          if (beyondScreenSize > m_rowCount) {
            beyondScreenSize = 1;
          }
          
          if (beyondScreenSize > originalFirstRowIdx) {
            beyondScreenSize = originalFirstRowIdx;
            
          }
  
          // disable auto scrolling if node is on top of screen:            
          int relToCurrentRowIdx = findItemPosition(node) - m_topIndex;
          if (relToCurrentRowIdx > 0 && relToCurrentRowIdx >= beyondScreenSize) {
            m_topIndex += beyondScreenSize;
          }
        }
      } else {
        node.m_opened = 0;
        // auto scroll if is scrolled down and end of list is entered:            
        if (m_topIndex != 0) {
          // The page is read after closing. Example: 10 rows, top 20 and a 6-row page now give top
          // 16.
          Object[] rowsIfBack = getItems();
          if (rowsIfBack.length < m_rowCount) {
            m_topIndex -= m_rowCount - rowsIfBack.length;
          }
          if (m_topIndex < 0) {
            m_topIndex = 0;
          }
        }
      }
    } catch (NullPointerException npe) {
    }
  }

  /**
   * Empties items and selection and resets scrolling; NDO selection flags are not touched.
   */
  public void clear() {
    try {
      itemChanged();

      m_items.clear();
      m_selectedItem = null;
      m_selectedItems.clear();
      m_topIndex = 0;
    } catch (NullPointerException npe) {
    }
  }

  /**
   * Replaces the whole selection with one node without checking that it belongs to the tree; null
   * clears it.
   */
  public void setSelectedItem(NODEInfo nodeToSelect) {
    itemChanged();

    clearSelectedInNDO();

    m_selectedItem = nodeToSelect;

    m_selectedItems.clear();
    if (m_selectedItem != null) {
      m_selectedItems.put(m_selectedItem, m_selectedItem);
      setSelectedInNDO(m_selectedItem, true);
    }
  }

  /**
   * Adds to the set only: the anchor, NDO state and change index stay unchanged.
   */
  public void addToSelection(NODEInfo item) {
    try {
      m_selectedItems.put(item, item);
    } catch (NullPointerException npe) {
    }
  }

  /**
   * Walks backwards and opens each node shallower than the last one opened, which opens the whole
   * ancestor chain. Then, unless the node is already on the page, the page is centred on it: 10
   * rows and displayed index 25 give top 20, clamped so the last page is full.
   */
  public void displayItem(NODEInfo nodeToDisplay) {
    try {
      if (!m_items.contains(nodeToDisplay)) {
        ServerLog.append("E", "TREECollection.displayItem(): was asked to display item which is not part of the item colleciton; no tree reaction as consequence");
        return;
      }
  
      int indexOfItem = m_items.indexOf(nodeToDisplay);
  
      int levelOfDir = nodeToDisplay.getLevel();
      for (int i = indexOfItem - 1; i >= 0; --i) {
        NODEInfo node = (NODEInfo) m_items.get(i);
        if (node.getLevel() < levelOfDir) {
          // this is necessarily a directory (not leaf)
          node.setOpened(ST_OPENED);
          levelOfDir = node.getLevel();
        }
      }
     
      Vector displyedNodes = TreeUtil.findDisplayedNodes(m_items);
      int displayedIdx = displyedNodes.indexOf(nodeToDisplay);
      if (displayedIdx >= m_topIndex && displayedIdx < m_topIndex + m_rowCount) {
        // ignore item if already visible
        return;
      }
      
      // center item in visible area:
      m_topIndex = displayedIdx - (int) Math.floor(m_rowCount / 2);
      if (m_topIndex < 0) {
        m_topIndex = 0;
      } else {
        if (m_topIndex > displyedNodes.size() - m_rowCount) {
          m_topIndex = displyedNodes.size() - m_rowCount;
        }
      }
    } catch (NullPointerException npe) {
    }
  }

  public void selectAndDisplayItem(NODEInfo nodeToSelect) {
    try {
      setSelectedItem(nodeToSelect);
      displayItem(nodeToSelect);
    } catch (NullPointerException npe) {
    }
  }
  
  /**
   * Read-and-reset: returns the pending flag once and then clears it.
   */
  public boolean getParam1() {
    try {
      boolean res = m_triggerTextInput;
      m_triggerTextInput = false;
      return res;
    } catch (NullPointerException npe) {
      return false;
    }
  }

  /**
   * The flag is set before selecting, so it is pending for the next getParam1 call.
   */
  public void selectAndDisplayItem(NODEInfo nodeToSelect, boolean triggerTextInput) {
    try {
      m_triggerTextInput = triggerTextInput;
      selectAndDisplayItem(nodeToSelect);
    } catch (NullPointerException npe) {
    }
  }

  /**
   * Returns the live backing list, so callers that change it bypass itemChanged and line refresh.
   */
  public List findListOfTreeNodes() {
    return m_items;
  }

  public NODEInfo findTreeNodeByText(String text) {
    try {
      return findTreeNodeByText(text, -1);
    } catch (NullPointerException npe) {
      return null;
    }
  }

  /**
   * Returns the first match in tree order; a negative level matches any depth.
   */
  public NODEInfo findTreeNodeByText(String text, int level) {
    for (Iterator it = m_items.iterator(); it.hasNext();) {
      NODEInfo node = (NODEInfo) it.next();
      if (node.getText().equals(text) && (level < 0 || node.getLevel() == level)) {
        return node;
      }
    }
    return null;
  }

  public NODEInfo findTreeNodeByTextId(String textId) {
    try {
      return findTreeNodeByTextId(textId, -1);
    } catch (NullPointerException npe) {
      return null;
    }
  }

  /**
   * Nodes without a text id are skipped.
   */
  public NODEInfo findTreeNodeByTextId(String textId, int level) {
    for (Iterator it = m_items.iterator(); it.hasNext();) {
      NODEInfo node = (NODEInfo) it.next();
      String currentTextId = node.getTextId();
      if (currentTextId != null && currentTextId.equals(textId) && (level < 0 || node.getLevel() == level)) {
        return node;
      }
    }
    return null;
  }

  public NODEInfo findSelectedItem() {
    return m_selectedItem;
  }

  /**
   * Uses wall-clock milliseconds, so two changes within the same millisecond leave the same value.
   */
  public void itemChanged() {
    try {
      Date d = new Date();
      m_changeIndex = d.getTime();
    } catch (NullPointerException npe) {
    }
  }

  /**
   * Only open nodes are closed and end nodes are untouched; scrolling resets because the displayed
   * list shrinks.
   */
  public void closeAllNodes() {
    try {
      itemChanged();

      for (Iterator it = m_items.iterator(); it.hasNext();) {
        NODEInfo item = (NODEInfo) it.next();
        if (item.getOpened() == ST_OPENED) {
          item.setOpened(ST_CLOSED);
        }
      }
      m_topIndex = 0;
    } catch (NullPointerException npe) {
    }
  }

  /**
   * Only closed nodes are opened; scrolling resets to the top.
   */
  public void openAllNodes() {
    itemChanged();

    for (Iterator it = m_items.iterator(); it.hasNext();) {
      NODEInfo item = (NODEInfo) it.next();
      if (item.getOpened() == ST_CLOSED) {
        item.setOpened(ST_OPENED);
      }
    }
    m_topIndex = 0;
  }

  /**
   * The nearest preceding shallower item is the parent; top nodes return null.
   */
  public NODEInfo findParentNode(NODEInfo curNode) {
    try {
      int indexOfNode = findItemPosition(curNode);
      for (int i = indexOfNode - 1; i >= 0; i--) {
        NODEInfo testNode = (NODEInfo) m_items.elementAt(i);
        if (testNode.getLevel() < curNode.getLevel()) {
          return testNode;
        }
      }
      return null;
    } catch (NullPointerException npe) {
      return null;
    }
  }

  /**
   * Scans the node's contiguous run and keeps only items exactly one level deeper.
   */
  public NODEInfo[] findChildNodes(NODEInfo curNode) {
    int indexOfNode = findItemPosition(curNode);
    Vector fichi = new Vector();
    for (int i = indexOfNode + 1; i < m_items.size(); i++) {
      NODEInfo testNode = (NODEInfo) m_items.elementAt(i);
      if (testNode.getLevel() > curNode.getLevel()) {
        if (testNode.getLevel() == curNode.getLevel() + 1) {
          fichi.addElement(testNode);
        }
      } else {
        break;
      }
    }
    NODEInfo[] fichFichi = new NODEInfo[fichi.size()];
    fichi.copyInto(fichFichi);
    return fichFichi;
  }

  /**
   * Level-0 nodes in tree order.
   */
  public NODEInfo[] findTopNodes() {
    ArrayList topNodes = new ArrayList();
    for (int i = 0; i < m_items.size(); i++) {
      NODEInfo testNode = (NODEInfo) m_items.elementAt(i);
      if (testNode.getLevel() == 0) {
        topNodes.add(testNode);
      }
    }
    NODEInfo[] result = new NODEInfo[topNodes.size()];
    topNodes.toArray(result);
    return result;
  }

  public boolean checkIfItemIsSelected(NODEInfo node) {
    try {
      if (node == m_selectedItem) {
        return true;
      }
      return m_selectedItems.containsKey(node);
    } catch (NullPointerException npe) {
      return false;
    }
  }

  /**
   * One index per selected node, in tree order, page-relative when paging and absolute otherwise.
   */
  public ItemIndex[] getSelectedItemIndices() {
    try {
      NODEInfo[] selItems = findSelectedItems();
      ItemIndex[] result = new ItemIndex[selItems.length];
      for (int i = 0; i < selItems.length; i++) {
        int idx;
        if (m_rowCount > 0) {
          idx = TreeUtil.findDisplayedIndex(m_items, selItems[i], m_topIndex, m_rowCount);
        } else {
          idx = m_items.indexOf(selItems[i]);
        }
        result[i] = new ItemIndex(idx);
      }
      return result;
    } catch (NullPointerException npe) {
      return null;
    }
  }

  /**
   * Orders the set by position in m_items. Selected nodes no longer in m_items leave null slots at
   * the end of the array, which is sized by the set.
   */
  public NODEInfo[] findSelectedItems() {
    NODEInfo[] selectedNODEInfos = new NODEInfo[m_selectedItems.size()];

    // first make a sorted list...
    Enumeration enu = m_selectedItems.elements();
    Hashtable idToIdx = new Hashtable();
    int i = 0;
    while (enu.hasMoreElements()) {
      NODEInfo info = (NODEInfo) enu.nextElement();
      idToIdx.put(info, info);
      i++;
    }
    i = 0;
    List listOfChildNodes = findListOfTreeNodes();
    for (int j = 0; j < listOfChildNodes.size(); j++) {
      if (idToIdx.get(listOfChildNodes.get(j)) != null) {
        if (i == 0 || i < selectedNODEInfos.length) {
          selectedNODEInfos[i++] = (NODEInfo) listOfChildNodes.get(j);
        }
      }
    }
    return selectedNODEInfos;
  }

  public void setCtrlSelectIndex(int index) {
    try {
      setCtrlSelectedIndex(index);
    } catch (NullPointerException npe) {
    }
  }

  /**
   * Toggles the node at the index in the selection, clamping the index like setSelectedIndex. A
   * deselected node also clears the anchor, and other selected nodes are kept.
   */
  public void setCtrlSelectedIndex(int index) {
    itemChanged();

    if (m_rowCount > 0) {
      if (m_topIndex + index >= m_items.size()) {
        index = m_items.size() - 1;
      }
    } else {
      if (index >= m_items.size()) {
        index = m_items.size() - 1;
      }
    }

    if (index < 0) {
      index = 0;
    }
    m_selectedIndex = index;

    if (m_rowCount > 0) {
      m_selectedItem = (NODEInfo) TreeUtil.findSelectedNode(m_items, m_topIndex, m_selectedIndex);
    } else {
      m_selectedItem = (NODEInfo) m_items.elementAt(m_selectedIndex);
    }
    if (m_selectedItems.containsKey(m_selectedItem)) {
      setSelectedInNDO(m_selectedItem, false);
      m_selectedItems.remove(m_selectedItem);
      m_selectedItem = null;
    } else {
      setSelectedInNDO(m_selectedItem, true);
      m_selectedItems.put(m_selectedItem, m_selectedItem);
    }
  }

  public void setShiftSelectIndex(int index) {
    try {
      setShiftSelectedIndex(index);
    } catch (NullPointerException npe) {
    }
  }

  /**
   * Selects every item between the old anchor (the first item if none) and the clicked item, by
   * m_items position. The clicked item becomes the new anchor, so the next shift range starts from
   * it.
   */
  public void setShiftSelectedIndex(int index) {
    try {
      if (m_selectedItem == null) {
        m_selectedItem = (NODEInfo) m_items.get(0);
      }
      itemChanged();

      NODEInfo startNODEInfo = m_selectedItem;
      if (m_rowCount > 0) {
        if (m_topIndex + index >= m_items.size()) {
          index = m_items.size() - 1;
        }
      } else {
        if (index >= m_items.size()) {
          index = m_items.size() - 1;
        }
      }
      if (index < 0) {
        index = 0;
      }
      m_selectedIndex = index;
      clearSelectedInNDO();

      if (m_rowCount > 0) {
        m_selectedItem = (NODEInfo) TreeUtil.findSelectedNode(m_items, m_topIndex, m_selectedIndex);
      } else {
        m_selectedItem = (NODEInfo) m_items.elementAt(m_selectedIndex);
      }
      int idxA = findItemPosition(startNODEInfo);
      int idxB = findItemPosition(m_selectedItem);
      int idcA = idxA;
      int idcB = idxB;
      if (idxB < idxA) {
        idcA = idxB;
        idcB = idxA;
      }

      // copy the items in range to the selected items collection and select them in NDO
      int lastOpeningId = -1;
      boolean copy = false;
      m_selectedItems.clear();
      for (int i = idcA; i <= idcB; i++) {
        NODEInfo cdNODEInfo = (NODEInfo) m_items.get(i);
        if (!copy) {
          m_selectedItems.put(cdNODEInfo, cdNODEInfo);
          setSelectedInNDO(cdNODEInfo, true);

          // After a closed node, deeper items are hidden and skipped until one at or above that
          // node's level appears. Example: A (level 0, closed), A1 (level 1), B (level 0, open)
          // select A and B but not A1.
          if (cdNODEInfo.m_opened == ST_CLOSED) {
            copy = true;
            lastOpeningId = cdNODEInfo.m_level;
          }
        } else {
          if (cdNODEInfo.m_level <= lastOpeningId) {
            m_selectedItems.put(cdNODEInfo, cdNODEInfo);
            setSelectedInNDO(cdNODEInfo, true);

            if (cdNODEInfo.m_opened == ST_CLOSED) {
              lastOpeningId = cdNODEInfo.m_level;
            } else {
              copy = false;
            }
          }
        }
      }
    } catch (NullPointerException npe) {
    }
  }

  /**
   * Callers rely on the RuntimeException to stop work on a node that is not in this tree.
   */
  private int findItemPosition(NODEInfo treeNode) {
    try {
      int indexOfTreeNode = m_items.indexOf(treeNode);
      if (indexOfTreeNode < 0) {// node does not exist
        throw new RuntimeException("The item (\"" + treeNode.getText() + "\") does not exist inside the tree management");
      }
      return indexOfTreeNode;
    } catch (NullPointerException npe) {
      return 0;
    }
  }

  /**
   * Sets m_childInfo to 1 when the next item is deeper. It also builds one character per level: 1
   * where an ancestor column still has a later sibling, otherwise 0, and for the last column 3 if
   * a later sibling follows, otherwise 2. Example: in A, A1, A1a, A2, A1a gets 12.
   */
  private void refreshLineInfo() {
    if (!m_withLines) {
      return;
    }
    NODEInfo[] nO = new NODEInfo[m_items.size()];
    m_items.copyInto(nO);
    for (int i = 0; i < nO.length; i++) {
      if (i + 1 < nO.length) {
        if (nO[i + 1].m_level > nO[i].m_level) {
          nO[i].m_childInfo = "1";
        } else {
          nO[i].m_childInfo = "0";
        }
      } else {
        nO[i].m_childInfo = "0";
      }
      String lineInfo = "";
      for (int j = 0; j < nO[i].getLevel(); j++) {
        if (j != nO[i].getLevel() - 1) {
          boolean foundBar = false;
          if (i + 1 < nO.length) {
            for (int k = i + 1; k < nO.length; k++) {
              if (nO[k].getLevel() == j + 1) {
                foundBar = true;
                // vertical line
                break;
              }
              if (nO[k].getLevel() <= j) {
                break;
              }
            }
          }
          if (foundBar) {
            lineInfo += "1";
          } else {
            lineInfo += "0";
          }
        } else {
          boolean foundSide = false;
          if (i + 1 < nO.length) {
            for (int k = i + 1; k < nO.length; k++) {
              if (nO[i].getLevel() == nO[k].getLevel()) {
                foundSide = true;
                break;
              } else if (nO[i].getLevel() > nO[k].getLevel()) {
                break;
              }
            }
          }
          if (foundSide) {
            lineInfo += "3";
          } else {
            lineInfo += "2";
          }
        }
      }
      nO[i].setLineInfo(lineInfo);
    }
  }

  /**
   * Paging increments the change index instead of timestamping it.
   */
  public void onFirstPage() {
    try {
      m_changeIndex++;
      m_topIndex = 0;
    } catch (NullPointerException npe) {
    }
  }

  public void onPageUp() {
    m_changeIndex++;
    m_topIndex = m_topIndex - m_rowCount;
    if (m_topIndex < 0) {
      m_topIndex = 0;
    }
  }

  /**
   * Does nothing when the last page is already visible; otherwise advances one page, clamped so
   * the last page is full. Example: 25 displayed nodes, 10 rows and top 10 give 20, clamped to 15.
   */
  public void onPageDown() {
    m_changeIndex++;

    Vector v = TreeUtil.findDisplayedNodes(m_items);
    if (v.size() <= m_topIndex + m_rowCount) {
      return;
    }
    m_topIndex = m_topIndex + m_rowCount;
    if (m_topIndex > v.size() - m_rowCount) {
      m_topIndex = v.size() - m_rowCount;
    }
  }

  /**
   * Jumps so the final page is full: 25 displayed nodes and 10 rows give top 15.
   */
  public void onLastPage() {
    try {
      m_changeIndex++;

      Vector v = TreeUtil.findDisplayedNodes(m_items);
      if (v.size() <= m_topIndex + m_rowCount) {
        return;
      }
      m_topIndex = v.size() - m_rowCount;
    } catch (NullPointerException npe) {
    }
  }

  public boolean getOnPageDownVis() {
    try {
      return TreeUtil.findDisplayedNodes(m_items).size() > m_topIndex + m_rowCount;
    } catch (NullPointerException npe) {
      return false;
    }
  }

  public boolean getOnPageUpVis() {
    try {
      return m_topIndex != 0;
    } catch (NullPointerException npe) {
      return false;
    }
  }

  /**
   * Holds a single listener; both the register and add methods replace it.
   */
  IGRIDCOLHEADERChangeListener m_gridColHeaderListener;

  public void registerGridColHeaderChangeListener(IGRIDCOLHEADERChangeListener listener) {
    try {
      m_gridColHeaderListener = listener;
    } catch (NullPointerException npe) {
    }
  }

  public void addGridColHeaderChangeListener(IGRIDCOLHEADERChangeListener listener) {
    try {
      m_gridColHeaderListener = listener;
    } catch (NullPointerException npe) {
    }
  }

  /**
   * String-keyed properties: sortStatusFor, columnIndexFor and columnWidthFor, each followed by a
   * column id, plus param1 holding a clicked column id.
   */
  Hashtable m_dynamicProps = new Hashtable();

  public String[] findDynamicAccessProperties() {
    try {
  
      // Each key is cast to String, so a non-String key throws ClassCastException.
      Object[] keyObj = m_dynamicProps.keySet().toArray();
      String[] key = new String[keyObj.length];
      for (int i = 0; i < key.length; i++) {
        key[i] = (String) keyObj[i];
      }
      return key;
    } catch (NullPointerException npe) {
      return null;
    }
  }

  public Class getClassForProperty(String propertyName) {
    /* Hashtable - no class infos necessary */
    return null;
  }

  public void invokeMethod(String methodName) {
    /* no method, only property access! */
  }

  public Object getPropertyValue(String propName) {
    try {
      return m_dynamicProps.get(propName);
    } catch (NullPointerException npe) {
      return null;
    }
  }

  /**
   * A non-empty sortStatusFor value resets every sort status to empty and sorts by the column
   * named after the prefix. Example: sortStatusForName gives name with Java notation. A value of
   * false passes true as the second sort argument. The value is stored last so the reset does not
   * erase it.
   */
  public void setPropertyValue(String propName, Object value) {
    // sort items?
    if (propName.startsWith("sortStatusFor")) {
      if (value != null && (!value.equals(""))) {
        // clear the sort status of all columns:
        String[] props = findDynamicAccessProperties();
        for (int i = 0; i < props.length; i++) {
          if (props[i].startsWith("sortStatusFor")) {
            m_dynamicProps.put(props[i], "");
          }
        }

        String prop = propName.substring("sortStatusFor".length(), propName.length());
        // if Java notation is wanted, service notation must be adapted:
        if (m_javaNotationForSortprop) {
          prop = StringMgmt.toLowerCase(prop.substring(0, 1)) + prop.substring(1, prop.length());
        }

        boolean asc = false;
        if (value.equals("false")) {
          asc = true;
        }
        sortItems(prop, asc);
      }
    }
    m_dynamicProps.put(propName, value);
  }

  /**
   * Fills any placeholders through the listener, then returns only displayed nodes.
   */
  protected Object[] getAllItems() {
    if ((m_arrayInfoListener != null) && (checkIfNullInArray(m_items.toArray()))) {
      m_arrayInfoListener.prepareAllItems(this);
    }

    return TreeUtil.findDisplayedNodes(m_items).toArray();
  }

  /**
   * Builds one header entry per columnIndexFor key, with the parsed index and the matching width
   * string (null if unset), sorted by columnIndex. A non-numeric index makes parseInt throw
   * NumberFormatException.
   */
  protected GRIDCOLHEADERInfo[] findGridColHeaderInfo() {
    try {
      Vector colList = new Vector();
      // Search through properties:
      Enumeration keys = m_dynamicProps.keys();
      while (keys.hasMoreElements()) {
        String currentKey = (String) keys.nextElement();
        if (currentKey.startsWith("columnIndexFor")) {
          String colId = currentKey.substring("columnIndexFor".length(), currentKey.length());
          String colIndex = (String) m_dynamicProps.get(currentKey);
          GRIDCOLHEADERInfo i = new GRIDCOLHEADERInfo(Integer.parseInt(colIndex), colId, (String) m_dynamicProps.get("columnWidthFor" + colId));
          colList.add(i);
        }
      }
      // Arrange list:
      com.zallador.cis.util.VectorUtil.sortVector(colList, "columnIndex", true);
      // Return sorted list as an array:
      GRIDCOLHEADERInfo[] colHeaderInfo = new GRIDCOLHEADERInfo[colList.size()];
      colList.copyInto(colHeaderInfo);
      return colHeaderInfo;
    } catch (NullPointerException npe) {
      return null;
    }
  }

  /**
   * Returns null when param1 is unset; a column without an index makes parseInt throw
   * NumberFormatException.
   */
  protected GRIDCOLHEADERInfo findGridColHeaderInfoContextMenu() {
    try {
      String colId = (String) m_dynamicProps.get("param1");
      if (colId == null) {
        return null;
      }

      String colIndex = (String) m_dynamicProps.get("columnIndexFor" + colId);
      String colWidth = (String) m_dynamicProps.get("columnWidthFor" + colId);
      GRIDCOLHEADERInfo ci = new GRIDCOLHEADERInfo(Integer.parseInt(colIndex), colId, colWidth);
      return ci;
    } catch (NullPointerException npe) {
      return null;
    }
  }

  /**
   * Stores each width through setPropertyValue as a columnWidthFor property; null or empty input
   * is logged and ignored, while a null entry or a missing REFPROP throws.
   */
  public void restoreGridColHeaderWidths(GRIDCOLHEADERInfo[] infoArray) {
    if (infoArray == null || infoArray.length == 0) {
      ServerLog.append("D", "TREECollection.restoreGridColHeaderWidths ignores call - passed values are null!");
      return;
    }
    for (int i = 0; i < infoArray.length; i++) {
      GRIDCOLHEADERInfo info = infoArray[i];
      if (info == null) {
        throw new RuntimeException("array item at index " + i + " is null");
      }
      String refProp = info.getPropref();
      if (refProp == null || refProp.length() == 0) {
        throw new RuntimeException("REFPROP is not set (index " + i + ")");
      }
      setPropertyValue("columnWidthFor" + refProp, "" + info.getWidth());
    }
  }

  public void reactOnGridColHeaderMove() {
    if (m_gridColHeaderListener != null) {
      GRIDCOLHEADERInfo[] allColInfo = findGridColHeaderInfo();
      m_gridColHeaderListener.reactOnMove(this, allColInfo);
    }
  }

  public void reactOnGridColHeaderResize() {
    if (m_gridColHeaderListener != null) {
      GRIDCOLHEADERInfo[] allColInfo = findGridColHeaderInfo();
      m_gridColHeaderListener.reactOnResize(this, allColInfo);
    }
  }

  public void reactOnGridColHeaderContextMenuRequest() {
    if (m_gridColHeaderListener != null) {
      GRIDCOLHEADERInfo request = findGridColHeaderInfoContextMenu();
      m_gridColHeaderListener.reactOnContextMenuRequest(this, request);
    }
  }

  public void reactOnGridColHeaderDoubleClick() {
    if (m_gridColHeaderListener != null) {
      GRIDCOLHEADERInfo request = findGridColHeaderInfoContextMenu();
      if (request != null) {
        GRIDCOLHEADERInfo[] allColInfo = findGridColHeaderInfo();
        // Uses the column index as an array position, so it relies on indices running 0..n-1
        // without gaps.
        GRIDCOLHEADERInfo info = allColInfo[request.getColumnIndex()];
        m_gridColHeaderListener.reactOnDoubleClick(this, info, allColInfo);
      }
    }
  }

  public static final int KEY_SHIFT = 10;
  public static final int KEY_CTRL = 11;
  public static final int KEY_NONE = 12;

  /**
   * The NDO pre-hook may veto the sort, but the post-hook always runs. Placeholders are filled
   * first so sort keys exist. Each branch is sorted bottom-up, then the top trees. Each re-add
   * inserts at the front, so the final order is the reverse of the vector order: sorted t1, t2, t3
   * end up as t3, t2, t1.
   */
  protected void sortItems(String column, boolean descending) {
    /* Prepare for data collecting */
    if (onSortItemsStart(column, descending)) {
      if ((m_arrayInfoListener != null) && (checkIfNullInArray(m_items.toArray()))) {
        m_arrayInfoListener.prepareAllItems(this);
      }
  
      // remember opened states from items:
      Hashtable openedStates = new Hashtable();
      for (int i = 0; i < m_items.size(); ++i) {
        NODEInfo current = (NODEInfo) m_items.get(i);
        openedStates.put(current, new Integer(current.getOpened()));
      }
      // remember selection
      Vector selection = new Vector();
      Enumeration enu = m_selectedItems.elements();
      while (enu.hasMoreElements()) {
        selection.add((NODEInfo) enu.nextElement());
      }
  
      /* first sort each ramification, then sort ramifications at top nodes */
      NODEInfo top[] = findTopNodes();
      for (int i = 0; i < top.length; ++i) {
        sortItemsInternally(column, descending, top[i]);
      }
      // A single top tree needs no reordering.
      if (top.length > 1) {
        /* sort the trees */
        Vector trees = new Vector();
        for (int i = 0; i < top.length; ++i) {
          trees.add(top[i]);
        }
        VectorUtil.sortVector(trees, column, descending, m_sortLocale);
        Hashtable detachedTrees = new Hashtable();
        for (int i = 0; i < trees.size(); ++i) {
          NODEInfo node = (NODEInfo) trees.get(i);
          detachedTrees.put(node, removeSubTree(node));
        }
        for (int i = 0; i < trees.size(); ++i) {
          Object obj = trees.get(i);
          addTopTree((TREECollection) detachedTrees.get(obj), true);
        }
      }
  
      // restore opened states:
      for (int i = 0; i < m_items.size(); ++i) {
        NODEInfo node = (NODEInfo) m_items.get(i);
        node.setOpened(((Integer) openedStates.get(node)).intValue());
      }
  
      // restore former selection:
      for (int i = 0; i < selection.size(); ++i) {
        NODEInfo item = (NODEInfo) selection.get(i);
        if (i == 0) {
          item.setSelected(true);
        } else {
          setCtrlSelectedIndex(TreeUtil.findDisplayedIndex(m_items, item, m_topIndex, m_rowCount));
        }
      }
    }
    onSortItemsFinished(column, descending);
  }

  /**
   * Sorts each child's branch first, then reorders the direct children. Each child subtree is
   * detached and re-added directly after the parent, carrying its sorted descendants, which
   * reverses the vector order just as the top-level pass does.
   */
  private void sortItemsInternally(String column, boolean descending, NODEInfo node) {
    try {
      /* sort a ramification */
  
      // Vector of nodes which should be finally sorted:
      Vector roots = new Vector();
      NODEInfo[] nodes = findChildNodes(node);
      for (int i = 0; i < nodes.length; i++) {
        sortItemsInternally(column, descending, nodes[i]);
        roots.add(nodes[i]);
      }
      if (nodes.length > 1) {
        /* sort the direct child nodes */
        VectorUtil.sortVector(roots, column, descending, m_sortLocale);
        Hashtable subTrees = new Hashtable();
        // All children are detached before any is reinserted, so positions found during
        // reinsertion are not disturbed by siblings still in place.
        for (int i = 0; i < nodes.length; ++i) {
          subTrees.put(nodes[i], removeSubTree(nodes[i]));
        }
        for (int i = 0; i < roots.size(); ++i) {
          TREECollection branch = (TREECollection) subTrees.get(roots.get(i));
          addSubTree(branch, node, true);
        }
      }
    } catch (NullPointerException npe) {
    }
  }

  /**
   * Only NDO-backed instances react: the anchor and every set member are deselected there, and
   * local selection state is left as it is.
   */
  private void clearSelectedInNDO() {
    if (!(this instanceof NDOTREECollection)) {
      return;
    }

    if (m_selectedItem != null) {
      ((NDOTREECollection) this).setSelectedInNDO(m_selectedItem, false);
    }
    for (Enumeration enu = m_selectedItems.keys(); enu.hasMoreElements();) {
      NODEInfo info = (NODEInfo) enu.nextElement();
      ((NDOTREECollection) this).setSelectedInNDO(info, false);
    }
  }

  private void setSelectedInNDO(NODEInfo info, boolean selected) {
    try {
      if (!(this instanceof NDOTREECollection)) {
        return;
      }
      ((NDOTREECollection) this).setSelectedInNDO(info, selected);
    } catch (NullPointerException npe) {
    }
  }

  /**
   * Instances without NDO always sort; NDO instances let onSortPre decide.
   */
  private boolean onSortItemsStart(String column, boolean descending) {
    try {
      if (!(this instanceof NDOTREECollection)) {
        return true;
      }
      return ((NDOTREECollection) this).onSortPre(column, descending);
    } catch (NullPointerException npe) {
      return false;
    }
  }

  private void onSortItemsFinished(String column, boolean descending) {
    try {
      if (!(this instanceof NDOTREECollection)) {
        return;
      }
      ((NDOTREECollection) this).onSortPost(column, !descending);
    } catch (NullPointerException npe) {
    }
  }

  /**
   * True when any element implements ISSSTREENodeInfo and reports isNullItem; other elements are
   * ignored.
   */
  private boolean checkIfNullInArray(Object[] lazyArray) {
    for (int i = 0; i < lazyArray.length; ++i) {
      if (lazyArray[i] instanceof ISSSTREENodeInfo) {
        if (((ISSSTREENodeInfo) lazyArray[i]).isNullItem()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Inner class, so each instance belongs to an enclosing collection; it holds one page-relative
   * or absolute index.
   */
  public class ItemIndex {
    int m_index;

    public ItemIndex(int index) {
      m_index = index;
    }

    public int getIndex() {
      return m_index;
    }

    public void setIndex(int index) {
      try {
        m_index = index;
      } catch (NullPointerException npe) {
      }
    }
  }

  /**
   * Opened states; the literals 0, 1 and 2 used throughout the class stand for these values.
   */
  static final public int ST_CLOSED = 0;
  static final public int ST_OPENED = 1;
  static final public int ST_ENDNODE = 2;

  /**
   * These match the characters 0 to 3 that refreshLineInfo writes into each node's line string.
   */
  static final public int LI_NOLINE = 0;
  static final public int LI_VLINE = 1;
  static final public int LI_VHEDGE = 2;
  static final public int LI_VHLINE = 3;

  /**
   * Abstract node type that only forwards its caption to NODEInfo.
   */
  static public abstract class TREENODEInfo extends NODEInfo {

    public TREENODEInfo(String caption) {
      super(caption);
    }
  }

  // Class-local exception type; the catch blocks in this class refer to it, not to java.lang.NullPointerException.
  public static class NullPointerException extends RuntimeException {
  }
}
