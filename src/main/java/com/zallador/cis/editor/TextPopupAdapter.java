/*
 * Edits a text property of another object in a popup. prepare reads the property and puts a line
 * break after the tags <br>, <ul>, </ul> and </li>. onTakeOver joins the lines again, writes the
 * text back to the same object and property, and closes the page. onTakeOver uses the object and
 * property name that prepare stored, so prepare must run first.
 */
package com.zallador.cis.editor;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.ObjectAccessUtil;
import com.zallador.cis.util.StringMgmt;

public class TextPopupAdapter extends Adapter
{ String m_text = "default";
  Object m_object = null;
  String m_propertyName = null;
  boolean m_isOneLine = true;

  public String getText(){ return(m_text); };

  public void setText(String p_text)
  { try
    { m_text = p_text; 
    }
    catch(TextPopupAdapterParseException e){ }
  }
  
  public void onTakeOver()
  { try
    { m_text = StringMgmt.replaceInString(">\r\n", ">", m_text);
      m_text = StringMgmt.replaceInString("\r\n", " ", m_text);
      ObjectAccessUtil.setPropertyValue(m_object, m_propertyName, m_text);
      closePage();
    }
    catch(TextPopupAdapterParseException e){ }
  }
  
  public void prepare(Object p_object, String p_propertyName, boolean p_isOneLine)
  { 
    m_text = (String)ObjectAccessUtil.getPropertyValue(p_object, p_propertyName, true);
    // A property without a value is edited as an empty string.
    if(m_text==null)
      m_text = "";
    m_text = StringMgmt.replaceInString("<br>", "<br>\r\n", m_text);
    m_text = StringMgmt.replaceInString("<ul>", "<ul>\r\n", m_text);
    m_text = StringMgmt.replaceInString("</ul>", "</ul>\r\n", m_text);
    m_text = StringMgmt.replaceInString("</li>", "</li>\r\n", m_text);

    m_object = p_object;
    m_propertyName = p_propertyName;
    m_isOneLine = p_isOneLine;
  }
}
