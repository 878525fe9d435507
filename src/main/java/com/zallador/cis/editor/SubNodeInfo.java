/*
 * Holds a tag name fixed at construction, plus a selection flag that callers read and change
 * through the accessors.
 */
package com.zallador.cis.editor;

public class SubNodeInfo
{
  String m_tagName; //Value
  boolean m_selected; //Value
  
  public SubNodeInfo(String p_tagName)
  { m_tagName = p_tagName;
  }

  public String getTagName(){ return m_tagName; };

  public boolean getSelected(){ return m_selected; };
  
  public void setSelected(boolean p_selected)
  { try
    { m_selected = p_selected;
    }
    catch(SubNodeInfoParseException e){ }
  }
}
