/*
 * Named rule with an ordered list of AttributeValue entries, handled as Control handles its
 * attributes: adds append to a Vector, and reads return a fresh array snapshot.
 */
package com.zallador.cis.editor.dropevent;

import java.util.Vector;

public class Rule
{
    String m_name;
    Vector m_ruleAttaributes= new Vector();

    public String getName() { return m_name; }
    public void setName(String name) {
        try
        {
            m_name = name;
        }
        catch (RuleException ex)
        {
        }
    }
    public void addRuleAttaribute(AttributeValue value) {
        try
        {
            m_ruleAttaributes.add(value);
        }
        catch (RuleException ex)
        {
        }
    }
    public AttributeValue[] getRuleAttaributes() {
        try
        {
            // Array length equals the current entry count; entries keep the order they were added
            // in and are the same objects.
            AttributeValue[] values = new AttributeValue[m_ruleAttaributes.size()];
            m_ruleAttaributes.copyInto((Object[])values);
            return values;
        }
        catch (RuleException ex)
        {
            return null;
        }
    }
}
