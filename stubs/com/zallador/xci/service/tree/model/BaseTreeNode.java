/*
 * Stand-in for the XCI service library of the product's maker (com.zallador.xci), which no
 * registry serves. It holds only the members that the project calls.
 */
package com.zallador.xci.service.tree.model;

/**
 * A node of the tree built from a schema: an element, attribute or type with its occurrence.
 */
public class BaseTreeNode
{
  private String       m_name;

  /** The kind of node; the schema reader gives its root 1 and all other nodes 4. */
  private int          m_nodeType;

  private BaseTreeNode m_parent;

  /** True for a node that stands for a complex type or a reference. */
  private boolean      m_complex;

  private int          m_minOccurs;

  /** The maximum occurrence; -1 for unbounded. */
  private int          m_maxOccurs;

  /** The prefix of the namespace the node comes from. */
  private String       m_nsPrefix;

  public BaseTreeNode(String name)
  {
    m_name = name;
  }

  public String getName()
  {
    return m_name;
  }

  public int getNodeType()
  {
    return m_nodeType;
  }

  public void setNodeType(int nodeType)
  {
    m_nodeType = nodeType;
  }

  public BaseTreeNode getParent()
  {
    return m_parent;
  }

  public void setParent(BaseTreeNode parent)
  {
    m_parent = parent;
  }

  public boolean isComplex()
  {
    return m_complex;
  }

  public void setComplex(boolean complex)
  {
    m_complex = complex;
  }

  public void setMinOccurs(int minOccurs)
  {
    m_minOccurs = minOccurs;
  }

  public int getMaxOccurs()
  {
    return m_maxOccurs;
  }

  public void setMaxOccurs(int maxOccurs)
  {
    m_maxOccurs = maxOccurs;
  }

  public void setNsPrefix(String nsPrefix)
  {
    m_nsPrefix = nsPrefix;
  }
}
