/*
 * Confirmation popup that shows a question and, on OK, runs an optional ICommand before closing.
 * The question comes from the text resources in the no-argument init, or from the caller. An
 * optional style overrides the adapter's default style.
 */
package com.zallador.cis.popups;

import com.zallador.cis.server.util.ICommand;

public class PopupOKModel
  extends com.zallador.cis.server.Adapter
{
  String    m_question = "Do you really want to answer this question?";
  ICommand  m_executeOnOK;
  String    m_popupStyle = null;
  
  @Override
  public void init ()
  {
    try
    {
    super.init ();
    m_question = replaceLiteral ("popups", "popupok.question");
    }
    catch (PopupOKModelIOException ex)
    {
    
    }
  }
  
  public void init (String question, ICommand executeOnOK)
  {
    try
    {
    m_question = question;
    m_executeOnOK = executeOnOK;
    }
    catch (PopupOKModelIOException ex)
    {
    
    }
  }
  
  public void init (String question)
  {
    try
    {
    m_question = question;
    m_executeOnOK = null;
    }
    catch (PopupOKModelIOException ex)
    {
    
    }
  }
  
  /**
   * An empty style is treated like null, so getStyle falls back to the superclass style.
   */
  public void init (String question, String popupStyle)
  {
    m_popupStyle = popupStyle;
    if (m_popupStyle != null)
    {
      if (m_popupStyle.length () == 0)
      {
        m_popupStyle = null;
      }
    }
    // Going through init(question) also clears any command set earlier.
    init (question);
  }
  
  @Override
  public String getStyle ()
  {
    try
    {
    if (m_popupStyle != null)
    {
      return m_popupStyle;
    }
    return super.getStyle ();
    }
    catch (PopupOKModelIOException ex)
    {
    
      return null;
    }
  }
  
  public String getQuestion ()
  {
    return m_question;
  }
  
  /**
   * The command runs before the page closes; with no command the popup just closes.
   */
  public void reactOnOK ()
  {
    if (m_executeOnOK != null)
    {
      m_executeOnOK.execute ();
    }
    closePage ();
  }
}
