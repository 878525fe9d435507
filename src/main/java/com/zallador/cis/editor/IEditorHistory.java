package com.zallador.cis.editor;

/**
 * Told by the editor history whether undo and redo can be executed.
 */
public interface IEditorHistory
{
  /**
   * True means undo can now be executed.
   */
  public void canExecuteUndo(boolean newValue);

  public void canExecuteRedo(boolean newValue);
}
