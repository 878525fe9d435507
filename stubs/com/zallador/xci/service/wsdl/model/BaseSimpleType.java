/*
 * Stand-in for the XCI service library of the product's maker (com.zallador.xci), which no
 * registry serves. It holds only the members that the project calls.
 */
package com.zallador.xci.service.wsdl.model;

import com.zallador.xci.service.tree.model.BaseTreeNode;

/**
 * A simple element or attribute of a schema, or the name of a type.
 */
public class BaseSimpleType extends BaseTreeNode
{
  /** The namespace of the node. */
  private String m_namespace;

  /** The schema type of the element, e.g. "string". */
  private String m_elementType;

  public BaseSimpleType(String name)
  {
    super(name);
  }

  public BaseSimpleType(String name, String namespace, String nsPrefix, String elementType, boolean complex)
  {
    super(name);
    m_namespace = namespace;
    setNsPrefix(nsPrefix);
    m_elementType = elementType;
    setComplex(complex);
  }

  public String getElementType()
  {
    return m_elementType;
  }
}
