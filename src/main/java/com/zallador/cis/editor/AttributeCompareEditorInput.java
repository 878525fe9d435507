/*
 * Collects a name for a new node on an input page and hands it to AttributeCompareEditor once the
 * name passes two checks. init must run first: it loads the forbidden names and clears any earlier
 * name. setName then stores the user's entry. onOK either shows an error for an empty or forbidden
 * name, or closes the page and calls finishNewNode.
 */
package com.zallador.cis.editor;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.ValidValueLine;

import java.util.Vector;

public class AttributeCompareEditorInput extends Adapter
  {
    /**
     * Names that onOK refuses, refilled by each init call; Vector.contains compares with equals,
     * so matching is exact and case-sensitive.
     */
    private Vector m_blackList = new Vector();
    private ValidValueLine[] m_valueHelp = new ValidValueLine[0];
    String m_name;

    public String getName()
      {
        return m_name;
      }

    public void setName(String value)
      {
        try
          {
            m_name = value;
          }
        catch(AttributeCompareEditorInputException ace)
          {
          }
      }

    public void onOK()
      {
        // Null and "" both count as missing; a name made only of spaces passes this check.
        if (m_name == null || m_name.equals(""))
          {
            outputMessage(MT_ERROR,replaceLiteral(MLMSG, "AttributeCompareEditorInput.msg1"));
          }
        else if (m_blackList.contains(m_name))
          {
            outputMessage(MT_ERROR,replaceLiteral(MLMSG, "AttributeCompareEditorInput.msg2"));
          }
        else
          {
            closePage();
            AttributeCompareEditor ce =(AttributeCompareEditor) findAdapter(AttributeCompareEditor.class);
            ce.finishNewNode(m_name);
          }
      }

    public void init(String[] forbidden)
      {
        try
          {
            // Cleared first so forbidden names from an earlier init do not carry over; a null
            // array makes forbidden.length throw.
            m_blackList.clear();
            for(int i = 0; i < forbidden.length; i++)
              {
                m_blackList.add(forbidden[i]);
              }
              m_name = null;
          }
        catch(AttributeCompareEditorInputException ace)
          {
          }
      }

    public void reactOnDataTransferStart()
      {
        super.reactOnDataTransferStart();
      }

    public void reactOnDataTransferEnd()
      {
        super.reactOnDataTransferEnd();
      }

    public void reactOnDataCollectionStart()
      {
        super.reactOnDataCollectionStart();
      }

    public void reactOnDataCollectionEnd()
      {
        super.reactOnDataCollectionEnd();
      }
  }
