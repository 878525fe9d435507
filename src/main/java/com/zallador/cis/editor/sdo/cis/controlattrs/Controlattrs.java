package com.zallador.cis.editor.sdo.cis.controlattrs;

import commonj.sdo.DataObject;

import java.util.List;

/**
 * The attributes of a control, by category.
 */
public interface Controlattrs extends DataObject
{
  /**
   * Only the setter of the tag name is declared here.
   */
  void setTagname(String tagname);

  /**
   * @return the <code>Category</code> list.
   */
  List getCategory();

  Category createCategory();
}
