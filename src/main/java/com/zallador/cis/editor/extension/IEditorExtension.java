package com.zallador.cis.editor.extension;

import com.zallador.cis.editor.EditorModel6;

/**
 * An extension page of the layout editor, named in the CIS configuration.
 */
public interface IEditorExtension
{
  /**
   * Hands the extension the editor model it works on.
   */
  public void init(EditorModel6 editor);

  /**
   * @return URL of the extension's page, shown in a tab of the editor
   */
  public String buildPageURL();

  public void reactOnLoadDocument();

  public void reactOnUnloadDocument();
}
