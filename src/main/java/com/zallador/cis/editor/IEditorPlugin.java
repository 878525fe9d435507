package com.zallador.cis.editor;

/**
 * Preview support of a control library for the layout editor; the editor creates the class
 * EditorPlugin of the library's package.
 */
public interface IEditorPlugin
{
  public String getPreviewDocumentType();

  /**
   * Gets project, layout and the XML file name of the layout to preview.
   */
  public String getPreviewURL(String project, String layout, String xmlFileName);
}
