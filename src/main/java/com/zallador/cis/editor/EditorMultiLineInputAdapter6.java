/*
 * Holds the state behind a multi-line text editor page and writes the edited text back when the
 * user confirms. One of the two source-specific init overloads runs first. It records either a
 * wizard attribute line or an AttributeInfo6, then delegates to the three-argument init, which
 * seeds m_value and may build HTML lists of valid value ids and names. The page edits m_value
 * through the getters and setters. onOK then strips carriage returns, pushes the text into
 * whichever source was recorded and closes the page.
 */
package com.zallador.cis.editor;

import com.zallador.cis.popups.PopupWizardModel;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.ValidValueLine;

public class EditorMultiLineInputAdapter6 extends Adapter {
    /**
     * Set only by init(AttributeInfo6); when it is non-null, onOK writes the edited text back into
     * it.
     */
    AttributeInfo6 m_attributeInfo;
    /**
     * Set only by init(AttrLinesItem); when it is non-null, onOK writes the edited text back into
     * it.
     */
    PopupWizardModel.AttrLinesItem m_attrLinesItem;

    //members    
    String m_validValueIdsHTML;
    /**
     * Both HTML fragments are built together by the three-argument init. They keep their previous
     * contents when that call gets a null or empty data type.
     */
    String m_validValuesNamesHTML;
    /**
     * True only after a three-argument init that received a non-empty data type, even if its valid
     * value array was empty.
     */
    boolean m_examplesAvailable;

    /*
     * Property 'validValueIds HTML'
     * */
    public String getValidValueIdsHTML()
    {
        return m_validValueIdsHTML;
    }
    public void setValidValueIdsHTML(String _validValueIdsHTML)
    {
        try
        {
            m_validValueIdsHTML = _validValueIdsHTML;
        }
        catch (EditorMultiLineInputAdapter6Exception ex)
        {
        }
    }

    /*
     * Property 'validValuesNames HTML'
     * */
    public String getValidValuesNamesHTML()
    {
        return m_validValuesNamesHTML;
    }
    public void setValidValuesNamesHTML(String _validValuesNamesHTML)
    {
        try
        {
            m_validValuesNamesHTML = _validValuesNamesHTML;
        }
        catch (EditorMultiLineInputAdapter6Exception ex)
        {
        }
    }

    /*
     * Property 'examplesAvailable'
     * */
    public boolean getExamplesAvailable()
    {
        return m_examplesAvailable;
    }
    public void setExamplesAvailable(boolean _examplesAvailable)
    {
        try
        {
            m_examplesAvailable = _examplesAvailable;
        }
        catch (EditorMultiLineInputAdapter6Exception ex)
        {
        }
    }

    //properties

    /*
     * Property 'value'
     * */
    String m_value;
    public String getValue()
    {
        return m_value;
    }
    public void setValue(String _value)
    {
        try
        {
            m_value = _value;
        }
        catch (EditorMultiLineInputAdapter6Exception ex)
        {
        }
    }

    /*
     * Property 'Value Display Status'
     * */
    String m_valueDisplayStatus;
    /**
     * The no-argument init sets this to FOCUS; nothing else in this class assigns it.
     */
    public String getValueDisplayStatus()
    {
        return m_valueDisplayStatus;
    }
    public void setValueDisplayStatus(String _valueDisplayStatus)
    {
        try
        {
            m_valueDisplayStatus = _valueDisplayStatus;
        }
        catch (EditorMultiLineInputAdapter6Exception ex)
        {
        }
    }


    //action

    public void onOK() {
        try {
            //remove CR
            StringBuffer newValue = new StringBuffer();
            // Every carriage return is dropped, so "a\r\nb" becomes "a\nb". A null value ends up
            // as the empty string, because the loop guard stops at once and the empty buffer is
            // stored.
            for (int i = 0; m_value!=null && i<m_value.length();i++)
            {
                if (m_value.charAt(i) != '\r')
                    newValue.append(m_value.charAt(i));
            }
            m_value = newValue.toString();
            
            // Writes back to each source that init recorded; if both overloads ran on this
            // adapter, both receive the value.
            if (m_attributeInfo != null)
                m_attributeInfo.setValue(m_value, false);

            if (m_attrLinesItem != null)
                m_attrLinesItem.setValue(m_value);

            // The page is closed only after both write-backs have run.
            closePage();
        } catch (EditorMultiLineInputAdapter6Exception ex) {
        }
    }

    /**
     * Initialize adapter with the value of a wizard attribute line
     */
    public void init(PopupWizardModel.AttrLinesItem attrLinesItem)
    {
        try
        {
            // The wizard line is kept for onOK. The null data type makes the three-argument init
            // skip the HTML fragments, so no valid values are needed here.
            m_attrLinesItem = attrLinesItem;
            init(attrLinesItem.getValue(),
                 null,
                null);
        }
        catch (EditorMultiLineInputAdapter6Exception ex)
        {
        }
    }
    /**
     * Initialize adapter with the value, data type and valid values of an attribute
     */
    public void init(AttributeInfo6 attributeInfo)
    {
        try
        {
            // The attribute's own data type and its reported valid values are passed on, so a
            // non-empty data type turns the examples on.
            m_attributeInfo = attributeInfo;
            init(attributeInfo.getValue(),
                 attributeInfo.m_dataType,
                 attributeInfo.findValidValuesForValue());
        }
        catch (EditorMultiLineInputAdapter6Exception ex)
        {
        }
    }

    public void init(String attributeValue,
                       String dataType,
                       ValidValueLine[] validValues)
    {
        //initialize value and the valid value HTML fragments
        m_value = attributeValue;
        m_examplesAvailable = false;
        // When dataType is non-empty, validValues must be non-null, because its length is read in
        // the loop below.
        if (dataType != null && !dataType.equals(""))
        {
            m_examplesAvailable = true;            

            StringBuffer validValuesIDsHTMLFragmnet = new StringBuffer();
            validValuesIDsHTMLFragmnet.append("<div nowrap=true>"); //nowrap=yes = valueName only one line
            
            StringBuffer validValuesNamesHTMLFragmnet = new StringBuffer();
            validValuesNamesHTMLFragmnet.append("<div nowrap=true style='overflow-x: hidden'>"); //nowrap=yes = valueName only one line

            // Ids and names are appended in the same order, with <br> between entries but not
            // after the last. Ids A and B give <div nowrap=true>A<br>B</div>, and an empty array
            // gives an empty div.
            for (int i = 0; i < validValues.length; i++)
            {
                validValuesIDsHTMLFragmnet.append(validValues[i].getId());
                validValuesNamesHTMLFragmnet.append(validValues[i].getName());
                if (i != validValues.length - 1)
                {
                    validValuesIDsHTMLFragmnet.append("<br>");
                    validValuesNamesHTMLFragmnet.append("<br>");
                }
            }

            validValuesIDsHTMLFragmnet.append("</div>");
            validValuesNamesHTMLFragmnet.append("</div>");

            m_validValueIdsHTML = validValuesIDsHTMLFragmnet.toString();
            m_validValuesNamesHTML = validValuesNamesHTMLFragmnet.toString();
        }
    }

    /**
     * Initialize adapter
     */
    @Override
    public void init()
    {
        try
        {
            //default = focus
            m_valueDisplayStatus = "FOCUS";
        }
        catch (EditorMultiLineInputAdapter6Exception ex)
        {
        }
    }
    /**
     * The four data transfer and collection hooks only forward to Adapter and add no behaviour of
     * their own.
     */
    @Override
    public void reactOnDataTransferStart()
    {
        super.reactOnDataTransferStart();
    }
    @Override
    public void reactOnDataTransferEnd()
    {
        super.reactOnDataTransferEnd();
    }
    @Override
    public void reactOnDataCollectionStart()
    {
        super.reactOnDataCollectionStart();
    }
    @Override
    public void reactOnDataCollectionEnd()
    {
        super.reactOnDataCollectionEnd();
    }
}
