package com.zallador.cis.server.util;

/**
 * Option entry consisting of id, text and selection state.
 */
public class OPTIONInfo
{
  /**
   * All three fields stay null or false until set, when the parameterless constructor is used.
   */
  private String m_id;
  private String m_text;
  private boolean m_selected;

/**
 * Parameterless constructor
 */
  public OPTIONInfo()
  {
  }

/**
 * Constructor for administration of [item id => value] records
 * @param id internal id
 * @param text available via getText() method for example for combo box display
 * @param selected  true if item is selected
 */
  public OPTIONInfo(String id, String text, boolean selected)
  {
    m_id = id;
    m_text = text;
    m_selected = selected;
  }
  /**
   * Plain accessors; no validation is done, so null id or text is stored as given.
   */
  public String getId()
  {
    return m_id;
  }
  public void setId(String p_id)
  {
    try
    {
      this.m_id = p_id;
    }
    catch (OPTIONInfoException x)
    {
      return;
    }
  }
  public String getText()
  {
    return m_text;
  }
  public void setText(String p_text)
  {
    try
    {
      this.m_text = p_text;
    }
    catch (OPTIONInfoException x)
    {
      return;
    }
  }
  public boolean getSelected()
  {
    return m_selected;
  }
  public void setSelected(boolean p_selected)
  {
    try
    {
      this.m_selected = p_selected;
    }
    catch (OPTIONInfoException x)
    {
      return;
    }
  }
}
