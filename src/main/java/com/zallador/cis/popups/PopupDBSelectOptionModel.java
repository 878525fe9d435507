/*
 * Backs a popup for editing the where-clause of a DBSELECTOPTIONInfo reference, one condition per
 * line. initModel must run first. It splits the reference value at "||" into
 * PopupDBSelectOptionItem lines, pads them to at least four, chooses the visible grid and focuses
 * a line. itemChanged, given the changed item, moves the focus to it and recomputes the grid
 * choice. onOK checks every item, joins the non-empty item texts with "||", writes the result back
 * to the reference and closes the page.
 */
package com.zallador.cis.popups;

import com.zallador.cis.server.util.DBSELECTOPTIONInfo;
import com.zallador.cis.server.util.GRIDCollection;
import com.zallador.cis.server.util.ValidValueLine;

/**
 * data selection (SELECT statement)<br>
 * where-clause<br>
 * A popup is opened and the user can enter operator and values.<br>
 * The lines of the where-clause are kept separated by "||".<br>
 */
public class PopupDBSelectOptionModel
  extends com.zallador.cis.server.Adapter
{
  private DBSELECTOPTIONInfo m_reference;
  
  /**
   * Cache for loadValidValues. initModel resets it to null, so each new reference loads its own
   * valid values.
   */
  private ValidValueLine[] m_bufferedValidValues;
  GRIDCollection           m_lines = new GRIDCollection ();
  /**
   * True while no line uses a between or not-between operator. getBetweenGridVisible returns the
   * negation, so exactly one of the two grids is reported visible.
   */
  boolean m_equalsGridVisible      = true;
  boolean m_hasValueHelp;
  
  public PopupDBSelectOptionModel ()
  {
  }
  
  public GRIDCollection getLines ()
  {
    return m_lines;
  }
  
  public void setLines (GRIDCollection lines)
  {
    try
    {
    m_lines = lines;
    }
    catch (PopupDBSelectOptionModelNullPointerException ex)
    {
    
    }
  }
  
  public boolean getEqualsGridVisible ()
  {
    return m_equalsGridVisible;
  }
  
  public boolean getBetweenGridVisible ()
  {
    return ! m_equalsGridVisible;
  }
  
  public boolean getHasValueHelp ()
  {
    return m_hasValueHelp;
  }
  
  /**
   * Delegates to the static DBSELECTOPTIONInfo.decodeValueString, passing this adapter's session
   * context.
   */
  public String[] decodeValueString (String valueString)
  {
    try
    {
    return DBSELECTOPTIONInfo.decodeValueString (valueString, findSessionContext ());
    }
    catch (PopupDBSelectOptionModelNullPointerException ex)
    {
    
      return null;
    }
  }
  
  public void initModel (DBSELECTOPTIONInfo reference, boolean noValueHelp)
  {
    m_reference = reference;
    
    // Cleared before loadValidValues runs, so values buffered for a previous reference are not
    // reused. The load happens even when noValueHelp is true.
    m_bufferedValidValues = null;
    // Value help is offered only when valid values exist and the caller did not suppress it.
    if (loadValidValues ().length != 0 && ! noValueHelp)
    {
      m_hasValueHelp = true;
    }
    else
    {
      m_hasValueHelp = false;
    }
    
    m_lines.clear ();
    
    String where = m_reference.getValue ();
    if (where != null && ! where.equals (""))
    {
      int i = 0;
      // Example: "A||B||C" adds "A" and "B" in the else branch and "C" once no separator is left.
      // A trailing "||" leaves an empty last item.
      while (true)
      {
        i = where.indexOf ("||");
        if (i == -1)
        {
          m_lines.add (new PopupDBSelectOptionItem (this, where));
          break;
        }
        else
        {
          m_lines.add (new PopupDBSelectOptionItem (this, where.substring (0, i)));
          where = where.substring (i + 2, where.length ());
        }
      }
    }
    
    // Pads to four lines: three parsed lines get one empty line added, five get none.
    for (int cnt = m_lines.size (); cnt < 4; cnt++)
    {
      m_lines.add (new PopupDBSelectOptionItem (this, ""));
    }
    
    m_equalsGridVisible = true;
    for (int i = 0; i < m_lines.size (); i++)
    {
      PopupDBSelectOptionItem item = (PopupDBSelectOptionItem) m_lines.get (i);
      if (item.operatorEqualsBetween () || item.operatorEqualsNotBetween ())
      {
        m_equalsGridVisible = false;
        break;
      }
    }
    
    // Focuses the first line whose first value is empty, otherwise the first line. At least four
    // lines exist here, so get(0) is valid.
    boolean setFocus = false;
    for (int i = 0; i < m_lines.size (); i++)
    {
      PopupDBSelectOptionItem item = (PopupDBSelectOptionItem) m_lines.get (i);
      if (item.getValue1 () == null || item.getValue1 ().equals (""))
      {
        item.focus ();
        setFocus = true;
        break;
      }
    }
    if (! setFocus)
    {
      ((PopupDBSelectOptionItem) m_lines.get (0)).focus ();
    }
  }
  
  public void onOK ()
  {
    // All items are checked before anything is written. The first failing check returns without
    // changing the reference or closing the popup.
    Object[] items = m_lines.toArray ();
    for (int i = 0; i < items.length; i++)
    {
      PopupDBSelectOptionItem item = (PopupDBSelectOptionItem) items[i];
      try
      {
        item.check ();
      }
      catch (final Throwable ex)
      {
        return;
      }
    }
    StringBuffer buf = new StringBuffer ();
    for (int i = 0; i < items.length; i++)
    {
      PopupDBSelectOptionItem item = (PopupDBSelectOptionItem) items[i];
      String text = item.toString ();
      // Empty lines are skipped, so padded blank lines add no empty segments.
      if (text != null && ! text.equals (""))
      {
        buf.append (text);
        buf.append ("||");
      }
    }
    String where = buf.toString ();
    // Removes the trailing separator, e.g. "A||B||" becomes "A||B". If no line had text, the
    // reference is set to the empty string.
    if (where.length () > 0)
    {
      where = where.substring (0, where.length () - 2);
    }
    
    m_reference.setValue (where);
    closePage ();
  }
  
  /**
   * Only the given item keeps focus and every other line is unfocused. The between check runs over
   * all lines.
   */
  public void itemChanged (PopupDBSelectOptionItem item)
  {
    try
    {
    boolean hasBetween = false;
    int size = m_lines.size ();
    for (int i = 0; i < size; i++)
    {
      PopupDBSelectOptionItem ithItem = (PopupDBSelectOptionItem) m_lines.get (i);
      
      if (ithItem.operatorEqualsBetween () || ithItem.operatorEqualsNotBetween ())
      {
        hasBetween = true;
      }
      if (ithItem == item)
      {
        ithItem.focus ();
      }
      else
      {
        ithItem.unfocus ();
      }
    }
    if (hasBetween)
    {
      m_equalsGridVisible = false;
    }
    else
    {
      m_equalsGridVisible = true;
    }
    }
    catch (PopupDBSelectOptionModelNullPointerException ex)
    {
    
    }
  }
  
  /**
   * Each call appends two empty lines.
   */
  public void moreLines ()
  {
    try
    {
    for (int i = 0; i < 2; i++)
    {
      m_lines.add (new PopupDBSelectOptionItem (this, ""));
    }
    }
    catch (PopupDBSelectOptionModelNullPointerException ex)
    {
    
    }
  }
  
  /**
   * Resets to four empty lines, the same minimum that initModel pads to.
   */
  public void onClear ()
  {
    try
    {
    m_lines.clear ();
    for (int i = 0; i < 4; i++)
    {
      m_lines.add (new PopupDBSelectOptionItem (this, ""));
    }
    }
    catch (PopupDBSelectOptionModelNullPointerException ex)
    {
    
    }
  }
  
  /**
   * Reads m_reference, so it is usable only after initModel has set it.
   */
  public ValidValueLine[] loadValidValues ()
  {
    if (m_bufferedValidValues == null)
    {
      m_bufferedValidValues = m_reference.loadValidValues ();
    }
    return m_bufferedValidValues;
  }
}
