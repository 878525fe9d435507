package com.zallador.cis.editor;

import com.zallador.cis.popups.PopupWizardModel;
import com.zallador.cis.server.Adapter;

/**
 * Popup to edit the HOTKEYS attribute of a control: a semicolon separated list of key and method,
 * e.g. "ctrl-alt-65;onSave;13;onEnter".
 */
public class HotkeyInputAdapter extends Adapter
{
    AttributeInfo6 m_attributeInfo;
    PopupWizardModel.AttrLinesItem m_attrLinesItem;
    String m_value;

    public String getValue()
    {
        return m_value;
    }

    public void setValue(String value)
    {
        m_value = value;
    }

    /**
     * Initialize adapter with the value of an attribute of the layout editor
     */
    public void init(AttributeInfo6 attributeInfo)
    {
        m_attributeInfo = attributeInfo;
        // Each init clears the other target, so onOK writes back only to the source given in the
        // latest init call.
        m_attrLinesItem = null;
        m_value = attributeInfo.getValue();
    }

    /**
     * Initialize adapter with the value of a wizard attribute line
     */
    public void init(PopupWizardModel.AttrLinesItem attrLinesItem)
    {
        m_attrLinesItem = attrLinesItem;
        m_attributeInfo = null;
        m_value = attrLinesItem.getValue();
    }

    public void onOK()
    {
        // The value is written back only on OK. onCancel closes without touching either target.
        if (m_attributeInfo != null)
            m_attributeInfo.setValue(m_value, false);
        if (m_attrLinesItem != null)
            m_attrLinesItem.setValue(m_value);
        closePage();
    }

    public void onCancel()
    {
        closePage();
    }
}
