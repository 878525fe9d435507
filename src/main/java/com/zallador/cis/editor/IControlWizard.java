package com.zallador.cis.editor;

/**
 * A control wizard page: it gets the attributes of the control to edit and hands the changed
 * values back to its opener.
 */
public interface IControlWizard
{
  public void setEditorType(String editorType);

  public void setTagName(String tagName);

  public void setRootTagName(String rootTagName);

  /**
   * Hands the control's current attribute values to the wizard.
   */
  public void setAttributeValues(ControlAttribute[] list);

  public void setControlWizardOpener(IControlWizardOpener opener);
}
