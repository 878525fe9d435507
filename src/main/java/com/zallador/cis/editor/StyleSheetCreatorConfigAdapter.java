/*
 * Popup that copies the settings of the shared StyleSheetCreatorConfig into its fields for editing
 * and writes them back only on OK; cancel drops the edits. init must run first.
 */
package com.zallador.cis.editor;

import com.zallador.cis.server.Adapter;

/**
 * Popup of the style sheet creator to edit its settings (StyleSheetCreatorConfig).
 */
public class StyleSheetCreatorConfigAdapter extends Adapter
{
  String m_styleSheetDirectory;
  boolean m_relativeToWebContext;

  /**
   * Takes the current settings into the popup.
   */
  public void init()
  {
    StyleSheetCreatorConfig config = StyleSheetCreatorConfig.findInstance();
    m_styleSheetDirectory = config.getStyleSheetDirectory();
    // Only the exact string "true" gives true; null or "TRUE" give false.
    m_relativeToWebContext = "true".equals(config.getRelativeToWebContext());
  }

  public String getStyleSheetDirectory() { return m_styleSheetDirectory; }
  public void setStyleSheetDirectory(String styleSheetDirectory) { m_styleSheetDirectory = styleSheetDirectory; }

  public boolean getRelativeToWebContext() { return m_relativeToWebContext; }
  public void setRelativeToWebContext(boolean relativeToWebContext) { m_relativeToWebContext = relativeToWebContext; }

  public void onOK()
  {
    StyleSheetCreatorConfig config = StyleSheetCreatorConfig.findInstance();
    config.setStyleSheetDirectory(m_styleSheetDirectory);
    // Writes "true" or "false" back, so any value not read as true becomes "false" after OK.
    config.setRelativeToWebContext(String.valueOf(m_relativeToWebContext));
    closePage();
  }

  public void onCancel()
  {
    closePage();
  }
}
