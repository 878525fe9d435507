package com.zallador.cis.test;

import com.zallador.cis.server.Adapter;

/**
 * Adapter holding a single flag that says whether an icon is shown.
 */
public class VisibleIconAdapter extends Adapter
{
  /**
   * Starts true, so a new adapter reports its icon as visible until hideIcon is called.
   */
  boolean m_iconVisible = true;

  /** * Returns the icon state. */

  public boolean getIconVisible()
  {
    return m_iconVisible;
  }

  /**
   * METHOD CHANGE ICON TO INVISIBLE
   * Marks the icon of this adapter as hidden.
   */
  public void hideIcon()
  {
    try
    {
      m_iconVisible = false;
    }
    catch (VisibleIconAdapterParseException e)
    {
      // Statements for handling the CIS exception
    }
  }

  /**
   * METHOD CHANGE ICON TO VISIBLE
   * Marks the icon of this adapter as shown.
   */
  public void showIcon()
  {
    try
    {
      m_iconVisible = true;
    }
    catch (VisibleIconAdapterParseException e)
    {
      // Statements for handling the CIS exception
    }
  }
}
