package com.zallador.cis.editor;

/**
 * Told when the editor configuration of a project was changed and saved.
 */
public interface IEditorConfigListener
{
  /**
   * Called after the changed editor configuration of the project was saved.
   */
  public void reactOnEditorConfigUpdate();
}
