package com.zallador.cis.editor;

import com.zallador.cis.editor.extension.IExtensionPoint;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.SUBCISPAGEInfo;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.util.StringMgmt;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class EditorModel6 extends Adapter implements IEditor, IEditorConfigListener, IControlWizardOpener, IEditorHistory, IExtensionPoint {

  static String MLAPP;

  TREECollection m_nodes = new TREECollection();
  Configuration m_configuration;
  EditorHistory m_editorHistory = new EditorHistory(this, m_nodes);

  /**
   * moves the given item (and all its subitems) to the end of its hierarchy
   * level.
   */
  private void moveDownToLastPos(NODEInfo item) {
    if (item == null) {
      return;
    }
    NODEInfo lastItem = null;
    NODEInfo parent = m_nodes.findParentNode(item);
    if (parent == null) { //item selected is a main node
      Object[] topNodes = m_nodes.getItems();
      for (int i = (topNodes.length - 1); i > -1; i -= 1) {
        if (((NODEInfo) topNodes[i]).getLevel() != 0) {
          continue;
        }
        if (topNodes[i] != item) {
          lastItem = (NODEInfo) topNodes[i];
        }
        break;
      }
      if (lastItem == null) {
        outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorNodeMove"));
        return;
      }
    } else {
      NODEInfo[] siblings = m_nodes.findChildNodes(parent);
      if (siblings.length > 1) {
        if (siblings[siblings.length - 1] == item) {
          outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorNodeMove"));
          return;
        } else {
          lastItem = siblings[siblings.length - 1];
        }
      }
    }
    m_editorHistory.moveNode((NodeInfo6) item, (NodeInfo6) lastItem, false, false);
    m_nodes.moveNode(item, lastItem, false);
  }

  /**
   * removes the selected items.
   */
  public void removeNode() {
    NODEInfo[] allNodes = m_nodes.findSelectedItems();
    if (allNodes.length == 0) {
      outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorNoNodeSelected"));
    } else {
      for (int i = 0; i < allNodes.length; i += 1) {
        if (allNodes[i].getLevel() == 0) {
          outputMessage(MT_ERROR,
            replaceLiteral(MLMSG, "EditorModel6.msg5",
            StringMgmt.toUpperCase(allNodes[i].getText())));
          return;
        }
      }
      try {
        checkMultiSelection();
      } catch (CIAppException e) {
        outputApplicationException(e);
        return;
      }
      m_editorHistory.buildListForAction();
      for (int i = 0; i < allNodes.length; i += 1) {
        try {
          m_editorHistory.removeNode((NodeInfo6) allNodes[i], false);
        } catch (RuntimeException e) {
        }
      }
      m_editorHistory.addActionList();
      clearContent(false);
      changeHappened();
      checkPreview(true);
    }
  }

  /**
   * show XML schema as page.
   */
  SUBCISPAGEInfo m_schemaPage = new SUBCISPAGEInfo();
  int m_schemaPageWidth;

  public void loadXMLSchema() {
    try {
      m_schemaPageWidth = 250;
      m_schemaPage.showPage("../HTMLBasedGUI/com.zallador.cis.editor.XMLSchemadata.html");
    } catch (IOException e) {
      return;
    }
  }

  /**
   * execute drag and drop operation for side nodes.
   */
  public void dragAndDropSideNode(NODEInfo target, NODEInfo[] allDragNodes, boolean copy, boolean before) {
    m_editorHistory.buildListForAction();
    int i;
    if (before) {
      for (i = 0; i < allDragNodes.length; i += 1) {
        if (copy) {
          copySubTree((NodeInfo6) allDragNodes[i], (NodeInfo6) target, false, before);
        } else {
          moveSubTree((NodeInfo6) allDragNodes[i], (NodeInfo6) target, false, before);
        }
      }
    } else {
      //sources order will be preserved
      for (i = allDragNodes.length - 1; i >= 0; i -= 1) {
        if (copy) {
          copySubTree((NodeInfo6) allDragNodes[i], (NodeInfo6) target, false, before);
        } else {
          moveSubTree((NodeInfo6) allDragNodes[i], (NodeInfo6) target, false, before);
        }
      }
    }
    changeHappened();
    m_editorHistory.addActionList();
  }

  public void dragAndDrop(NODEInfo targetNodeInfo, NODEInfo[] dragNodeInfos, boolean isCopyDrag, boolean before, boolean forceReturn) {
    NodeInfo6[] oldNodesArr;
    // Snapshot every node as a clone before anything changes; these clones, not the live nodes,
    // are what the failure branch restores.
    Iterator listIterate = m_nodes.findListOfTreeNodes().iterator();
    List oldNodeList = new ArrayList();
    while (listIterate.hasNext()) {
      NODEInfo oldNodeInfo = (NODEInfo) listIterate.next();
      oldNodeList.add(((NodeInfo6) oldNodeInfo).cloneNodeInfo());
    }
    oldNodesArr = new NodeInfo6[oldNodeList.size()];
    for (int idx = 0; idx < oldNodesArr.length; idx += 1) {
      oldNodesArr[idx] = (NodeInfo6) oldNodeList.get(idx);
    }
    // The snapshot is taken even for an empty drag list, which then returns without touching
    // history or the tree.
    if (dragNodeInfos.length == 0) {
      return;
    }
    // When the caller already holds an open action list, this drop joins it and neither opens nor
    // closes nor clears one, so undo groups the caller's steps with this drop.
    boolean noActionList = m_editorHistory.getOpenActionList();
    if (!noActionList) {
      m_editorHistory.buildListForAction();
    }
    try {
      if (dragNodeInfos.length == 1) {
        dragAndDropOneItem(targetNodeInfo, dragNodeInfos[0], isCopyDrag, before, forceReturn);
      } else {
        dragAndDropMultipleItems(targetNodeInfo, dragNodeInfos, isCopyDrag, before, forceReturn);
      }
      changeHappened();
      if (!noActionList) {
        m_editorHistory.addActionList();
      }
    } catch (Throwable exc) {
      // Rollback path: the tree is rebuilt from the clones taken before the drop, so any partial
      // move or copy is discarded whatever failed, including Errors, since Throwable is caught.
      m_nodes.clear();
      Hashtable parentNodeHt = new Hashtable();
      for (int idx = 0; idx < oldNodesArr.length; idx += 1) {
        // Nodes with getOpened() == 2 are re-added with the flag set to true and are never
        // registered as parents, so no later node is attached beneath them.
        if (oldNodesArr[idx].getOpened() != 2) {
          // Parents are remembered per hierarchy level: a node at level n hangs under the last
          // level n-1 node seen. This relies on the snapshot being in depth-first order.
          parentNodeHt.put(oldNodesArr[idx].getHierarchyLevel(), oldNodesArr[idx]);
          if (oldNodesArr[idx].getHierarchyLevel() == 0) {
            m_nodes.addTopNode(oldNodesArr[idx], false, false);
          } else {
            m_nodes.addSubNode(oldNodesArr[idx],
              (NODEInfo) parentNodeHt.get(oldNodesArr[idx].getHierarchyLevel() - 1), false, false);
          }
        } else {
          if (oldNodesArr[idx].getHierarchyLevel() == 0) {
            m_nodes.addTopNode(oldNodesArr[idx], true, false);
          } else {
            m_nodes.addSubNode(oldNodesArr[idx],
              (NODEInfo) parentNodeHt.get(oldNodesArr[idx].getHierarchyLevel() - 1), true, false);
          }
        }
        // Resync the hierarchy level with the level the tree now reports, so the next lookup by
        // level - 1 finds the right parent.
        oldNodesArr[idx].setHierarchyLevel(oldNodesArr[idx].getLevel());
      }
      if (!noActionList) {
        m_editorHistory.clearActionList();
      }
      if (exc instanceof CIAppException) {
        outputApplicationException((CIAppException) exc);
      } else {
        outputMessage(MT_ERROR, exc.toString());
      }
    }
  }

  private void dragAndDropMultipleItems(NODEInfo targetNodeInfo, NODEInfo[] dragNodeInfos, boolean isCopyDrag, boolean before, boolean forceReturn) throws CIAppException {
    // A failed check is reported here and the method returns normally, so the caller still runs
    // changeHappened and closes the action list.
    try {
      checkMultiSelection();
    } catch (CIAppException exc) {
      outputApplicationException(exc);
      return;
    }

    // Only the shallowest selected nodes are dropped; deeper selected nodes travel inside their
    // ancestor's subtree. Example: levels 2, 1, 3, 1 keep the two level-1 nodes.
    int minLevel = Integer.MAX_VALUE;
    java.util.Vector selNodeInfosVec = new java.util.Vector();
    for (int idx = 0; idx < dragNodeInfos.length; idx += 1) {
      if (dragNodeInfos[idx].getLevel() < minLevel) {
        minLevel = dragNodeInfos[idx].getLevel();
        // A new minimum discards every node gathered at the previous, deeper level.
        selNodeInfosVec = new java.util.Vector();
      }
      if (dragNodeInfos[idx].getLevel() == minLevel) {
        selNodeInfosVec.add(dragNodeInfos[idx]);
      }
    }
    NODEInfo[] allDragNodes = new NODEInfo[selNodeInfosVec.size()];
    selNodeInfosVec.copyInto(allDragNodes);
    int idx;
    // Dropping "before" walks the list backwards and "after" walks it forwards, so the dropped
    // nodes end up in their original order around the target.
    if (before) {
      for (idx = allDragNodes.length - 1; idx >= 0; idx -= 1) {
        dragAndDropOneItem(targetNodeInfo, allDragNodes[idx], isCopyDrag, before, forceReturn);
      }
    } else {
      for (idx = 0; idx < allDragNodes.length; idx += 1) {
        dragAndDropOneItem(targetNodeInfo, allDragNodes[idx], isCopyDrag, before, forceReturn);
      }
    }
  }

  private void dragAndDropOneItem(NODEInfo targetNodeInfo, NODEInfo dragNodeInfo, boolean isCopyDrag, boolean before, boolean forceReturn) throws CIAppException {
    try {
      // Only getOpened() == 2 counts as closed; a closed target takes the node beside it instead
      // of beneath it.
      int targetNodeClosed = targetNodeInfo.getOpened() == 2 ? 1 : 0;
      int dragNodeOpen = dragNodeInfo.getOpened() == 1 ? 1 : 0;
      NodeInfo6 dropedNodeInfo;
      checkIfValidDropNode(targetNodeInfo, dragNodeInfo);
      if (isCopyDrag) {
        dropedNodeInfo = copySubTree((NodeInfo6) dragNodeInfo, (NodeInfo6) targetNodeInfo,
          targetNodeInfo.getOpened() != 2, before);
      } else {
        dropedNodeInfo = moveSubTree((NodeInfo6) dragNodeInfo,
          (NodeInfo6) targetNodeInfo, targetNodeClosed == 0, before);
      }
      // Only an open state (1) is copied onto the dropped node; other states are left as the
      // insert produced them.
      if (dragNodeOpen != 0) {
        dropedNodeInfo.setOpened(1);
      }
      selectNode((NodeInfo6) dropedNodeInfo);
      m_nodes.selectAndDisplayItem(dropedNodeInfo);
      if (forceReturn) {
        setProposalAttributeValues((NodeInfo6) dropedNodeInfo);
      }
    } catch (IOException exc) {
      return;
    }
  }

  private NodeInfo6 copySubTree(NodeInfo6 dragNodeInfo, NodeInfo6 targetNodeInfo, boolean subtree, boolean before) {
    try {
      java.util.Vector treeNodes = new java.util.Vector();
      Iterator listIterate = m_nodes.findListOfTreeNodes().iterator();
      boolean dragNodeFound = false;
      // Collect the dragged node's descendants: the nodes that follow it in the flat list until
      // the first node at its level or above.
      while (listIterate.hasNext()) {
        NODEInfo node = (NODEInfo) listIterate.next();
        if (node == dragNodeInfo) {
          dragNodeFound = true;
        } else if (dragNodeFound && node.getLevel() <= dragNodeInfo.getLevel()) {
          break;
        } else if (dragNodeFound) {
          treeNodes.addElement(node);
        }
      }
      NODEInfo[] treeNodeList = new NODEInfo[treeNodes.size()];
      treeNodes.copyInto(treeNodeList);
      int baseLevel = dragNodeInfo.getLevel();
      NodeInfo6 nodeCopy = dragNodeInfo.cloneNodeInfo();
      Hashtable nodeCopyHt = new Hashtable();
      // Copies are indexed by level so each descendant clone is attached to the most recent clone
      // one level up, which mirrors the original nesting.
      nodeCopyHt.put(baseLevel, nodeCopy);
      if (subtree) {
        m_nodes.addSubNode(nodeCopy, targetNodeInfo, nodeCopy.getOpened() == 2, before);
        m_editorHistory.addSubNode(nodeCopy, targetNodeInfo, nodeCopy.getOpened() == 2, before, false);
      } else {
        m_nodes.addSideNode(nodeCopy, targetNodeInfo, targetNodeInfo.getOpened() == 2, before);
        m_editorHistory.addSideNode(nodeCopy, targetNodeInfo, targetNodeInfo.getOpened() == 2, before, false);
      }
      targetNodeInfo.setHierarchyLevel(targetNodeInfo.getLevel());
      NodeInfo6 curNodeInfo;
      for (int idx = 0; idx < treeNodeList.length; idx += 1) {
        curNodeInfo = (NodeInfo6) treeNodeList[idx];
        NodeInfo6 childNode = ((NodeInfo6) treeNodeList[idx]).cloneNodeInfo();
        // As in the rollback, a node with getOpened() == 2 is never registered as a parent.
        if (treeNodeList[idx].getOpened() != 2) {
          nodeCopyHt.put(treeNodeList[idx].getLevel(), childNode);
          m_nodes.addSubNode(childNode, (NODEInfo) nodeCopyHt.get(treeNodeList[idx].getLevel() - 1), false, false);
          m_editorHistory.addSubNode(childNode,
            (NodeInfo6) nodeCopyHt.get(treeNodeList[idx].getLevel() - 1), false, false, false);
        } else {
          m_nodes.addSubNode(childNode, (NODEInfo) nodeCopyHt.get(treeNodeList[idx].getLevel() - 1), true, false);
          m_editorHistory.addSubNode(childNode,
            (NodeInfo6) nodeCopyHt.get(treeNodeList[idx].getLevel() - 1), true, false, false);
        }
        childNode.setHierarchyLevel(childNode.getLevel());
      }
      return nodeCopy;
    } catch (IOException exc) {
      return null;
    }
  }

  private NodeInfo6 moveSubTree(NodeInfo6 dragNodeInfo, NodeInfo6 targetNodeInfo, boolean subtree, boolean before) {
    try {
      TREECollection movedCol;
      // Removal goes through the history so that undo can reinsert the subtree; the same node
      // object is returned because it is moved, not cloned.
      movedCol = m_editorHistory.removeSubTree(dragNodeInfo, false);
      if (subtree) {
        m_nodes.addSubTree(movedCol, targetNodeInfo, before);
        m_editorHistory.addSubTree(movedCol, targetNodeInfo, dragNodeInfo, before, false);
      } else {
        m_nodes.addSideTree(movedCol, targetNodeInfo, before);
        m_editorHistory.addSideTree(movedCol, targetNodeInfo, dragNodeInfo, before, false);
      }
      return dragNodeInfo;
    } catch (IOException exc) {
      return null;
    }
  }

  /**
   * write application exceptions for all known keys.
   */
  public void outputApplicationException(CIAppException e) {
    // Parameters are taken in order and the first null stops the chain, so a null param1
    // suppresses param2 and param3 even when they are set.
    if (e.getParam1() == null) {
      outputMessage(MT_ERROR, replaceLiteral(e.getApplication(), e.getLiteral()));
    } else {
      if (e.getParam2() == null) {
        outputMessage(MT_ERROR, replaceLiteral(e.getApplication(), e.getLiteral(), e.getParam1().toString()));
      } else {
        if (e.getParam3() == null) {
          outputMessage(MT_ERROR,
            replaceLiteral(e.getApplication(), e.getLiteral(), e.getParam1().toString(), e.getParam2().toString()));
        } else {
          outputMessage(MT_ERROR,
            replaceLiteral(e.getApplication(), e.getLiteral(), e.getParam1().toString(), e.getParam2().toString(), e.getParam3().toString()));
        }
      }
    }
  }

  /**
   * copy selected items into the copy and paste buffer.
   */
  public void copy() {
    NODEInfo[] allNodes = m_nodes.findSelectedItems();
    if (allNodes.length == 0) {
      outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorNoNodeSelected"));
    } else {
      try {
        checkMultiSelection();
      } catch (CIAppException e) {
        outputApplicationException(e);
        return;
      }
      //remove possible doublets from list and build copy
      Hashtable ht = new Hashtable();
      Vector copyNodes = new Vector();
      int startIdx = -1;
      int endIdx;
      // Each selected node contributes itself plus all descendants, found as the run in the flat
      // list up to the next node at its level or above.
      for (int i = 0; i < allNodes.length; i += 1) {
        List treeList = m_nodes.findListOfTreeNodes();
        Iterator listIterate = treeList.iterator();
        startIdx = -1;
        int j = 0;
        endIdx = treeList.size();
        while (listIterate.hasNext()) {
          NodeInfo6 node = (NodeInfo6) (listIterate.next());
          if (node == allNodes[i]) {
            startIdx = j;
          } else if (startIdx != -1 && node.getLevel() <= allNodes[i].getLevel()) {
            endIdx = j;
            break;
          }
          j += 1;
        }
        // endIdx defaults to the list size, so a subtree reaching the end of the tree is still
        // copied completely.
        NodeInfo6[] treeNodes = new NodeInfo6[endIdx - startIdx];
        for (int k = 0; k < treeNodes.length; k += 1) {
          treeNodes[k] = (NodeInfo6) (treeList.get(startIdx + k));
          // The copy-root flag marks the first node of each subtree; paste uses it to start a new
          // group and to reset its base level.
          treeNodes[k].setCopyRoot(k == 0 ? true : false);
        }
        for (int k = 0; k < treeNodes.length; k += 1) {
          // Nodes reached through more than one selected ancestor are copied only once; the
          // identity of the original node is the key.
          if (ht.get(treeNodes[k]) == null) {
            copyNodes.add(treeNodes[k].cloneNodeInfo());
            ht.put(treeNodes[k], treeNodes[k]);
          }
        }
      }
      outputMessage(MT_SUCCESS, replaceLiteral(MLAPP, "successCopiedNodes", "" + copyNodes.size()));
      // The buffer is bound in the session, so a paste can take it even in another editor instance
      // of the same session.
      findSessionContext().bind("compositeintegrator/layoutpainter/copypaste", copyNodes);
    }
  }

  /**
   * look for any child defined for a specific node.
   */
  public NODEInfo[] findChildNodes(NODEInfo selectedNode) {
    try {
      return m_nodes.findChildNodes(selectedNode);
    } catch (IOException exc) {
      return null;
    }
  }

  /**
   * check if a selection with parent and child is done.
   */
  public void checkMultiSelection() throws CIAppException {
    NODEInfo[] selNodes = m_nodes.findSelectedItems();
    for (int idx = 0; idx < selNodes.length; idx += 1) {
      boolean otherSelected = false;
      // Once one child of a selected node is selected, every later child must be selected too, or
      // the selection is rejected with both node names.
      boolean checkChilds = false;
      NODEInfo[] allChilds = m_nodes.findChildNodes(selNodes[idx]);
      for (int childIdx = 0; childIdx < allChilds.length; childIdx += 1) {
        otherSelected = false;
        for (int j = 0; j < selNodes.length; j += 1) {
          if (selNodes[j] == allChilds[childIdx]) {
            otherSelected = true;
            break;
          }
        }
        if (!otherSelected && checkChilds) {
          throw new CIAppException("CIS_EDIT", "errorContextMenuRequestChildIsNotInSelection", selNodes[idx].getText(), allChilds[childIdx].getText());
        }
        if (otherSelected) {
          checkChilds = true;
        }
      }
    }
  }

  /**
   * paste last copied item or subtrees in copied sequence.
   */
  public void paste() {
    try {
      pasteBuffer(true);
    } catch (IOException e) {
    }
  }

  /**
   * paste last copied item or subtrees at bottom.
   */
  public void pasteBottom() {
    try {
      pasteBuffer(false);
    } catch (IOException e) {
    }
  }

  /**
   * paste last copied item or subtrees in copied sequence before
   * selected node at same indentation level.
   */
  public void pasteBefore() {
    try {
      pasteBufferSideNode(true);
    } catch (IOException e) {
    }
  }

  /**
   * paste last copied item or subtrees in copied sequence after
   * selected node at same indentation level.
   */
  public void pasteAfter() {
    try {
      pasteBufferSideNode(false);
    } catch (IOException e) {
    }
  }

  private void pasteBufferSideNode(boolean before) {
    // Every pasted group is placed relative to the previous group's root, so several groups land
    // in sequence after the selected node.
    NodeInfo6 targetNode = (NodeInfo6) m_nodes.findSelectedItem();
    if (targetNode == null) {
      outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorNoNodeSelected"));
      return;
    }
    Vector copyNodeVec = initBufferForPaste();
    m_editorHistory.buildListForAction();
    changeHappened();
    NodeInfo6 curNodeInfo;
    HashMap parentNodeHm = new HashMap();
    int baseLevel = 0;
    for (int idx = 0; idx < copyNodeVec.size(); idx += 1) {
      curNodeInfo = (NodeInfo6) copyNodeVec.elementAt(idx);
      if (curNodeInfo.isCopyRoot()) {
        parentNodeHm.clear();
        baseLevel = curNodeInfo.getHierarchyLevel();
        parentNodeHm.put(baseLevel, targetNode);
        targetNode = curNodeInfo;
        // Only the first group is pasted before the target; later groups go after the previous
        // root to keep the copied order.
        if (idx > 0) {
          before = false;
        }
      }
      if (curNodeInfo.getHierarchyLevel() == baseLevel && before) {
        m_nodes.addSideNode(curNodeInfo, (NodeInfo6) parentNodeHm.get(curNodeInfo.getHierarchyLevel()),
          curNodeInfo.getOpened() == 2, true);
        m_editorHistory.addSideNode(curNodeInfo, (NodeInfo6) parentNodeHm.get(curNodeInfo.getHierarchyLevel()),
          curNodeInfo.getOpened() == 2, true, false);
        parentNodeHm.put(curNodeInfo.getHierarchyLevel(), curNodeInfo);
      } else {
        // Descendants are always appended in order under their parent; "before" applies only to
        // base-level nodes.
        if (curNodeInfo.getHierarchyLevel() != baseLevel) {
          before = false;
        }
        if (curNodeInfo.getHierarchyLevel() == baseLevel) {
          m_nodes.addSideNode(curNodeInfo, (NodeInfo6) parentNodeHm.get(curNodeInfo.getHierarchyLevel()),
            curNodeInfo.getOpened() == 2, before);
          m_editorHistory.addSideNode(curNodeInfo, (NodeInfo6) parentNodeHm.get(curNodeInfo.
            getHierarchyLevel()), curNodeInfo.getOpened() == 2, before, false);
        } else {
          m_nodes.addSubNode(curNodeInfo, (NodeInfo6) parentNodeHm.get(curNodeInfo.getHierarchyLevel() - 1),
            curNodeInfo.getOpened() == 2, before);
          m_editorHistory.addSubNode(curNodeInfo, (NodeInfo6) parentNodeHm.get(curNodeInfo.
            getHierarchyLevel() - 1), curNodeInfo.getOpened() == 2, before, false);
        }
        if (curNodeInfo.getOpened() != 2) {
          parentNodeHm.put(curNodeInfo.getHierarchyLevel(), curNodeInfo);
        }
      }
      curNodeInfo.setHierarchyLevel(curNodeInfo.getLevel());
    }
    //replace buffer contents with clones of the pasted nodes
    NodeInfo6[] oldCopyArr = new NodeInfo6[copyNodeVec.size()];
    copyNodeVec.copyInto(oldCopyArr);
    copyNodeVec.clear();
    for (int idx = 0; idx < oldCopyArr.length; idx += 1) {
      copyNodeVec.add(oldCopyArr[idx].cloneNodeInfo());
    }
    //release the context menus of the pasted nodes
    for (int idx = 0; idx < oldCopyArr.length; idx += 1) {
      oldCopyArr[idx].m_contextMenu = null;
    }
    m_editorHistory.addActionList();
    checkPreview(false);
  }

  public boolean canPasteBuffer(NodeInfo6 targetNode, Vector<NodeInfo6> copyNodeVec, boolean reportMsg) {
    if (targetNode == null) {
      return false;
    }
    if (copyNodeVec == null || copyNodeVec.size() == 0) {
      if (reportMsg) {
        outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorBufferEmpty"));
      }
      return false;
    }
    String upperNode;
    NodeInfo6 copyNodeInfo;
    Iterator it = copyNodeVec.iterator();
    List copyNodes = new ArrayList();
    while (it.hasNext()) {
      copyNodeInfo = (NodeInfo6) it.next();
      if (copyNodeInfo.isCopyRoot()) {
        copyNodes.add(copyNodeInfo);
      }
    }
    for (int idx = 0; idx < copyNodes.size(); idx += 1) {
      upperNode = ((NodeInfo6) copyNodes.get(idx)).getTagName();
      if (!targetNode.checkIfValidSubNode(upperNode)) {
        if (reportMsg) {
          outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorUpperNodeNotAccept", upperNode));
        }
        return false;
      }
    }
    return true;
  }

  //clones the copy buffer and binds the clones to this editor
  public Vector<NodeInfo6> initBufferForPaste() {
    Vector copyNodeVecRO = (Vector) findSessionContext().lookup("compositeintegrator/layoutpainter/copypaste", false);
    // Returns null when nothing was ever copied; canPasteBuffer treats null and empty alike.
    if (copyNodeVecRO == null) {
      return copyNodeVecRO;
    }
    Vector copyNodeVec = new Vector();
    for (int i = 0; i < copyNodeVecRO.size(); i += 1) {
      NodeInfo6 sourceNode = ((NodeInfo6) copyNodeVecRO.get(i)).cloneNodeInfo();
      // Clones are rebound to this editor and its configuration, since the buffer may come from
      // another editor in the session.
      sourceNode.m_editor = this;
      sourceNode.m_configuration = m_configuration;
      copyNodeVec.add(sourceNode);
    }
    return copyNodeVec;
  }

}
