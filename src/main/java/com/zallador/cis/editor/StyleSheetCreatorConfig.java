package com.zallador.cis.editor;

/**
 * Settings of the style sheet creator: the directory the created style sheets are written to and
 * whether it is relative to the web context ("true") or absolute ("false").
 */
public class StyleSheetCreatorConfig
{
  /**
   * Created lazily by findInstance, and every caller then shares this one instance.
   */
  static StyleSheetCreatorConfig s_instance;

  String m_styleSheetDirectory;
  /**
   * Kept as the text "true" or "false", which StyleSheetCreatorConfigAdapter turns into a boolean.
   */
  String m_relativeToWebContext;

  /**
   * Synchronized so that concurrent first calls still create only one instance.
   */
  public static synchronized StyleSheetCreatorConfig findInstance()
  {
    if (s_instance == null)
    {
      s_instance = new StyleSheetCreatorConfig();
    }
    return s_instance;
  }

  public String getStyleSheetDirectory()
  {
    return m_styleSheetDirectory;
  }

  public void setStyleSheetDirectory(String styleSheetDirectory)
  {
    m_styleSheetDirectory = styleSheetDirectory;
  }

  public String getRelativeToWebContext()
  {
    return m_relativeToWebContext;
  }

  public void setRelativeToWebContext(String relativeToWebContext)
  {
    m_relativeToWebContext = relativeToWebContext;
  }
}
