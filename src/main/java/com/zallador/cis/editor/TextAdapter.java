/*
 * Holds a text set by init and returns it unchanged from getText.
 */
package com.zallador.cis.editor;

import com.zallador.cis.server.Adapter;

public class TextAdapter extends Adapter
{ String m_text;

  public void init(String p_text){ m_text = p_text; };

  public String getText(){ return(m_text); };
}
