/*
 * Declares the editable description of one control attribute: eight scalar properties (name,
 * value, tooltip id and text, popup flag, data type, validation and its hint) and a list of valid
 * values. Every property, the list included, has a getter, a setter, an isSet query and an unset
 * method.
 */
package com.zallador.cis.editor.sdo.cis.controlattrs;

import java.util.List;

/**
 * The description of one control attribute: its value, tooltip, data type, validation and
 * valid values.
 */
public interface AttrinfoType
{
  String getName();

  void setName(String name);

  boolean isSetName();

  void unsetName();

  String getValue();

  void setValue(String value);

  boolean isSetValue();

  void unsetValue();

  String getTooltipid();

  void setTooltipid(String tooltipid);

  boolean isSetTooltipid();

  void unsetTooltipid();

  String getTooltip();

  void setTooltip(String tooltip);

  boolean isSetTooltip();

  void unsetTooltip();

  /**
   * Returns a primitive boolean, which cannot be null, so isSetPopupavailable is the only query in
   * this interface that asks whether the property is set.
   */
  boolean isPopupavailable();

  void setPopupavailable(boolean popupavailable);

  boolean isSetPopupavailable();

  void unsetPopupavailable();

  String getDatatype();

  void setDatatype(String datatype);

  boolean isSetDatatype();

  void unsetDatatype();

  String getValidation();

  void setValidation(String validation);

  boolean isSetValidation();

  void unsetValidation();

  String getValidationhint();

  void setValidationhint(String validationhint);

  boolean isSetValidationhint();

  void unsetValidationhint();

  /**
   * @return the <code>ValidvalueType</code> list.
   */
  List getValidvalue();

  void setValidvalue(List validvalue);

  ValidvalueType createValidvalue();

  boolean isSetValidvalue();

  void unsetValidvalue();
}
