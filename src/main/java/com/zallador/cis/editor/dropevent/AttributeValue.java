/*
 * Holds one name and value string pair, which Control and Rule collect as attributes; the setters
 * store whatever they are given, null included.
 */
package com.zallador.cis.editor.dropevent;

public class AttributeValue
{
    String m_name;
    String m_value;

    public String getName() {
        return m_name;
    }
    public void setName(String name) {
        try
        {
            m_name = name;
        }
        catch (AttributeValueException ex)
        {
        }
    }
    public String getValue() { return m_value; }
    public void setValue(String value) {
        try
        {
            m_value = value;
        }
        catch (AttributeValueException ex)
        {
        }
    }
}
