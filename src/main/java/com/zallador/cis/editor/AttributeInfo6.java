/*
 * Holds one attribute of a tagged node: its current value plus metadata that the constructor looks
 * up from Configuration and EditorModel6, such as data type, help text, input type, regex with
 * user hint, and whether a value popup is offered. The setValue overloads turn empty input into
 * null, keep the raw text in m_cvalue, XML-escape m_value through StringMgmt, and notify the
 * editor only when the escaped value actually changed. findValidValuesForValue picks the popup
 * list from dynamic help, data-type values or configured values, joining two lists for a
 * join-lists provider. refreshEditorConfigSettings re-reads editor-derived settings after a
 * configuration change.
 */
package com.zallador.cis.editor;

import com.zallador.cis.server.util.ValidValueLine;
import com.zallador.cis.util.StringMgmt;

public class AttributeInfo6
  {
    String              m_attribute;
    String              m_helpText;
    String              m_value;
    String              m_cvalue; // that is the value without quotes
    boolean             m_popupAvailable;
    boolean             m_browserPopupHelp;
    String              m_inputType;
    
    public  String      m_dataType;

    EditorModel6               m_editor;
    Configuration        m_configuration;
    String                 m_tagName;
    String                 m_regExp;
    String                 m_regExpFailureUserHint;
    String                 m_tooltip;
  
    public AttributeInfo6(String attributeName, String tagName, Configuration config, EditorModel6 editor)
      { 
        m_attribute = attributeName;
        m_tagName = tagName;
        m_configuration = config;
        m_editor = editor;
        // The data type is resolved first because the dynamic-help check, the regex and its hint
        // below are all looked up by it.
        m_dataType = m_configuration.findDataTypeForTagAttribute(m_tagName, m_attribute);
        m_helpText = m_configuration.findHelpTextForTagAttribute(m_tagName, m_attribute);          
        m_browserPopupHelp = m_configuration.checkIfDynamicValueHelpExists(m_dataType); 
        m_inputType = m_configuration.findInputTypeForTagAttribute(m_tagName, m_attribute);
        m_regExp = m_editor.findReqExpForDatatype(m_dataType);
        m_regExpFailureUserHint = m_editor.findReqExpUserHintForDatatype(m_dataType);
        // Runs last since it reads m_browserPopupHelp, m_inputType and m_dataType, which are all
        // set above.
        refreshPopupAvailable(); 
      } 
       
    /**
     * The tooltip is not loaded by the constructor; getTooltip returns null until this has been
     * called.
     */
    public void initTooltip()
      {
        try {
          m_tooltip = m_editor.findTooltip(this.m_tagName, this.m_attribute);
        }
      catch(AttributeInfo6Exception aie)
        {
        }
      }
      
    /**
     * Two-step lookup: the editor first gives an init range for this tag and attribute, and that
     * range then selects the text id; null comes back only when AttributeInfo6Exception is thrown.
     */
    String findTooltipTextid()
      {
        String range;
        String result;
        try {
          range = m_editor.findTooltipInitRange(this.m_tagName, this.m_attribute);
          result = m_editor.findTooltipTextId(this.m_tagName, this.m_attribute, range);
          return result;
        }
      catch(AttributeInfo6Exception aie)
        {
          return null;
        }
      }
      
    public String getTooltip()
     {
        return m_tooltip;
     }
    
    public void refreshPopupAvailable()
      {
        if (m_editor.checkIfDynamicHelpExists(m_tagName,m_attribute) == true)
          { 
            m_popupAvailable = true;
          }
          
        // Checked in order: browser popup help, a multiline input type (case-insensitive), the
        // hotkeys data type, then configured valid values. For example, input type "text" with a
        // null or empty valid-value list sets the flag to false.
        if (m_browserPopupHelp == true)
          {
            m_popupAvailable = true;
          }
        else if (m_inputType != null && m_inputType.equalsIgnoreCase("multiline") == true)
          {
            m_popupAvailable = true;
          }
        else if (m_dataType != null && m_dataType.equalsIgnoreCase("hotkeys") == true)
          {
            m_popupAvailable = true;
          }
        else
          {
            ValidValueLine[] validValues = m_configuration.findValidValuesForTagAttribute(m_tagName, m_attribute);
            if (validValues == null || validValues.length == 0)
              {
                m_popupAvailable = false;
              }
            else
              {
                m_popupAvailable = true;
              }
          }
      }
      
    /**
     * Used only by cloneAttributeInfo, so a copy is made without running any configuration
     * lookups.
     */
    private AttributeInfo6()
      { 
      }
        
    /**
     * Only the regex, its hint and the popup flag are refreshed; data type, help text and input
     * type keep their constructor values.
     */
    public void refreshEditorConfigSettings()
      {
        try
          { 
            m_regExp = m_editor.findReqExpForDatatype(m_dataType);
            m_regExpFailureUserHint = m_editor.findReqExpUserHintForDatatype(m_dataType);
            refreshPopupAvailable();
          }
        catch(AttributeInfo6Exception aie)
          {
          }     
      }
    public String getAttribute()
      {
        return m_attribute;
      }
    public String getHelpText()
      {
        try {
          // With no configured help text, the attribute name itself is shown.
          if (m_helpText == null)
            {
              return m_attribute;
            }
          else
            {
              return m_helpText;
            }
          }
        catch(AttributeInfo6Exception aie)
          {
            return null;
          }
      }

    public String getValue()
      {
        return m_value;
      }
      
    public void setValue(String value)
      {
        try {
          // Fires the change notification and requests validation.
          setValue(value,true);
        }
      catch(AttributeInfo6Exception aie)
        {
        }
      }
      
     public String getCvalue()
      {
        return m_cvalue;
      }
      
    public void setCvalue(String value)
      {
         try {
          // Goes through the full setValue path, so the raw text ends up in m_cvalue and an
          // escaped copy in m_value.
          setValue(value);
        }
      catch(AttributeInfo6Exception aie)
        {
        }
      }
      
    public void setValue(String value, boolean fireInfo, boolean doValidate)
      {
        String oldValue;
        
        try {
          oldValue = m_value;
          m_value = value;
          // "" is normalised to null, so changing a null value to "" is not a change and fires
          // nothing.
          if (m_value != null && m_value.equals(""))
            {
              m_value = null;
            }
          // Taken before escaping, so m_cvalue keeps the unescaped text.
          m_cvalue = m_value;
          if (m_value != null)
            {
              m_value = StringMgmt.convertStringToProperXML(m_value);
            } 
          // Old and new values are compared after escaping; setting the same raw text twice gives
          // equal strings, and nothing is fired the second time.
          if ((m_value == null && oldValue != null) ||
              (oldValue == null && m_value != null) ||
              (m_value != null && !m_value.equals(oldValue)))
            {
              // With fireInfo the editor receives both the old and the new escaped value; without
              // it the editor is only told when doValidate is set, and with both flags false the
              // change is silent.
              if (fireInfo)
                {
                  m_editor.attributeChange(m_attribute, oldValue, m_value, doValidate); 
                }
              else
                {
                  if (doValidate)
                    {
                      m_editor.changeHappened();
                    }
                }
            }
          }
        catch(AttributeInfo6Exception aie)
          {
          }
      }
    public void setValue(String value, boolean fireInfo)
      {
        try {
          // The two-argument form always requests validation.
          setValue(value,fireInfo,true);
        }
      catch(AttributeInfo6Exception aie)
        {
        }
      }
    public ValidValueLine[] findValidValuesForCvalue()
      {
        return this.findValidValuesForValue();
      }
      
    public ValidValueLine[] findValidValuesForValue()
      {
        ValidValueLine[]   tempValidValues1;
        ValidValueLine[]   tempValidValues2;
        int                n1;
        ValidValueLine[]   validValues;
        
        try {
          tempValidValues1 = m_editor.findDynamicValueHelp(m_tagName, m_attribute);
          // Lists are joined only when the provider is a join-lists provider and dynamic help
          // returned a list; otherwise the branches below pick a single source.
          if (m_editor.m_validValuesProvider instanceof IEditorValidValuesProviderJoinLists && tempValidValues1 != null)
            {
              if (this.m_browserPopupHelp)
                {
                  tempValidValues2 = m_editor.findValidValuesForDataType(this,this.m_dataType);
                }
              else 
                {
                  tempValidValues2 = m_configuration.findValidValuesForTagAttribute(m_tagName,m_attribute);
                }
              // Static values come first, then dynamic ones: 3 configured and 2 dynamic values
              // give 5 entries, with the dynamic ones at indices 3 and 4.
              n1 = tempValidValues2.length;
              validValues = new ValidValueLine[tempValidValues2.length + tempValidValues1.length];
              for(int i=0; i< tempValidValues2.length; i++)
                {
                  validValues[i] = tempValidValues2[i];
                }
              for(int i=0; i< tempValidValues1.length; i++)
                {
                  validValues[n1 + i] = tempValidValues1[i];
                }
              return validValues;
            }
          // Without joining, dynamic help takes precedence on its own whenever it returns a list.
          if (tempValidValues1 != null)
            {
              return tempValidValues1;
            }
          // Fallback source: data-type values from the editor when browser popup help exists, else
          // the values configured for this tag and attribute.
          if (m_browserPopupHelp)
            {
              return m_editor.findValidValuesForDataType(this,m_dataType);
            }
          else
            {
              return m_configuration.findValidValuesForTagAttribute(m_tagName,m_attribute);
            }
          }
        catch(AttributeInfo6Exception aie)
          {
            return null;
          }
      }
      
    public boolean getPopupAvailable()
      {
        return m_popupAvailable;
      }  
      
    public String getRegExp()
      {
        return m_regExp;
      }   
      
    public String getRegExpFailureUserHint()
      {
        return m_regExpFailureUserHint;
      } 
    public AttributeInfo6 cloneAttributeInfo()
      {
        AttributeInfo6 result;
        
        try {
          result = new AttributeInfo6();
          result.m_attribute = this.m_attribute;
          result.m_value = this.m_value;
          result.m_helpText = this.m_helpText;
          result.m_popupAvailable = this.m_popupAvailable;
          result.m_browserPopupHelp = this.m_browserPopupHelp;
          result.m_inputType = this.m_inputType;
          result.m_dataType = this.m_dataType;
       
          // The editor and configuration references are shared with the original, not duplicated.
          result.m_editor = this.m_editor;
          result.m_configuration = this.m_configuration;
          result.m_tagName = this.m_tagName;
          result.m_regExp = this.m_regExp;

          result.m_tooltip = this.m_tooltip;
          return result;
          }
        catch(AttributeInfo6Exception aie)
          {
            return null;
          }
      }
  }
