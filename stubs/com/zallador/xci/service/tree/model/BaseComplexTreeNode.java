/*
 * Stand-in for the XCI service library of the product's maker (com.zallador.xci), which no
 * registry serves. It holds only the members that the project calls.
 */
package com.zallador.xci.service.tree.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree node with child nodes.
 */
public class BaseComplexTreeNode extends BaseTreeNode
{
  private List m_children = new ArrayList();

  public BaseComplexTreeNode(String name)
  {
    super(name);
  }

  public void addChild(BaseTreeNode child)
  {
    m_children.add(child);
  }

  /**
   * @return the child nodes in the order they were added.
   */
  public BaseTreeNode[] getChildren()
  {
    return (BaseTreeNode[]) m_children.toArray(new BaseTreeNode[m_children.size()]);
  }
}
