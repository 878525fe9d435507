package com.zallador.cis.editor;

/**
 * Editor into which the file dialogs (new file, save as) load and save layout files.
 */
public interface IEditor
{
  public void loadFile(String fileName);

  /**
   * Same as loadFile(String), with askForSaving given explicitly.
   */
  public void loadFile(String fileName, boolean askForSaving);

  public void saveInFile(String fileName);
}
