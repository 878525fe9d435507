/*
 * Mutable node of a control tree: a name, a location string, and three growable lists of attribute
 * values, child controls and rules. Adders append in call order, keeping duplicates and nulls.
 * Each getter copies the current list into a fresh array of exactly its size, so callers can
 * change the array without changing the control.
 */
package com.zallador.cis.editor.dropevent;

import java.util.Vector;

public class Control
{
    String m_name;
    String m_location;
    /**
     * Raw Vectors are created with the object, so adders and getters never meet a null list, and a
     * control with nothing added gives zero-length arrays.
     */
    Vector m_attributes = new Vector();
    Vector m_subControls= new Vector();
    Vector m_rules= new Vector();

    public String getName() { return m_name; }
    public void setName(String name) {
        try
        {
            m_name = name;
        }
        catch (ControlException ex)
        {
        }
    }
    public String getLocation() { return m_location; }
    public void setLocation(String location) {
        try
        {
            m_location = location;
        }
        catch (ControlException ex)
        {
        }
    }
    public void addSubControl(Control control) {
        try
        {
            m_subControls.add(control);
        }
        catch (ControlException ex)
        {
        }
    }
    public Control[] getSubControls() {
        try
        {
            // The array is sized from the current count, so two children give a length-two array;
            // copyInto fills it in insertion order with the same Control references, not copies of
            // them.
            Control[] controls = new Control[m_subControls.size()];
            m_subControls.copyInto((Object[])controls);
            return controls;
        }
        catch (ControlException ex)
        {
            return null;
        }
    }

    public void addAttribute(AttributeValue value) {
        try
        {
            m_attributes.add(value);
        }
        catch (ControlException ex)
        {
        }
    }
    public AttributeValue[] getAttributes() { 
        try
        {
            AttributeValue[] values = new AttributeValue[m_attributes.size()];
            m_attributes.copyInto((Object[])values);
            return values;
        }
        catch (ControlException ex)
        {
            return null;
        }
    }
    public void addRule(Rule rule) {
        try
        {
            m_rules.add(rule);
        }
        catch (ControlException ex)
        {
        }
    }
    public Rule[] getRules() { 
        try
        {
            Rule[] rules = new Rule[m_rules.size()];
            m_rules.copyInto((Object[])rules);
            return rules;
        }
        catch (ControlException ex)
        {
            return null;
        }
    }
}
