package com.zallador.cis.editor.sdo.cis.controlattrs;

/**
 * A valid value of a control attribute with its display text.
 */
public interface ValidvalueType
{
  /**
   * The stored value, as distinct from the valuetext shown for it.
   */
  void setValue(String value);

  void setValuetext(String valuetext);
}
