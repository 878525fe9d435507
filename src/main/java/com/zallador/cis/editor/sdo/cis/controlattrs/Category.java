package com.zallador.cis.editor.sdo.cis.controlattrs;

import java.util.List;

/**
 * A labelled category of control attributes.
 */
public interface Category
{
  /**
   * Label and attribute list follow the same get, set, isSet and unset pattern as AttrinfoType.
   */
  String getLabel();

  void setLabel(String label);

  boolean isSetLabel();

  void unsetLabel();

  /**
   * @return the <code>AttrinfoType</code> list.
   */
  List getAttrinfo();

  void setAttrinfo(List attrinfo);

  AttrinfoType createAttrinfo();

  boolean isSetAttrinfo();

  void unsetAttrinfo();
}
