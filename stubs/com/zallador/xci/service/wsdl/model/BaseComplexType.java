/*
 * Stand-in for the XCI service library of the product's maker (com.zallador.xci), which no
 * registry serves. It holds only the members that the project calls.
 */
package com.zallador.xci.service.wsdl.model;

import com.zallador.xci.service.tree.model.BaseComplexTreeNode;

/**
 * A complex type or element of a schema, with its content as child nodes.
 */
public class BaseComplexType extends BaseComplexTreeNode
{
  public BaseComplexType(String name)
  {
    super(name);
  }
}
