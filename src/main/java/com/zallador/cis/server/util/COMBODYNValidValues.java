/*
 * Keeps an ordered list of ValidValueLine entries, built from text, value and a selected flag,
 * together with a change index. The index starts from UniqueIdMgmt.createSessionUniqueId() and
 * goes up by one on each add, remove or clear. getItems returns every entry and getSelectedItems
 * only the selected ones, each in a new array.
 */
package com.zallador.cis.server.util;

import com.zallador.cis.util.UniqueIdMgmt;

import java.util.ArrayList;
import java.util.Iterator;

public class COMBODYNValidValues
{
     long       m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
    ArrayList m_validValues = new ArrayList(); //list of ValidValueLine

    /**
     * This method returns an array of ValidValueLine (the one set by the user).
     * 
     * @return array of ValidValueLine
     *  
     */
    public ValidValueLine[] getItems()
    {
        try
        {
            // toArray fills this new array in list order, but its elements are the same
            // ValidValueLine objects held in the list.
            ValidValueLine[] validValuesItems = new ValidValueLine[m_validValues.size()];
            m_validValues.toArray(validValuesItems);

            return validValuesItems;
        }
        catch (COMBODYNValidValuesException e)
        {
            return null;
        }
    }

    /**
     * @return com.zallador.cis.server.util.ValidValueLine[]
     */
    public ValidValueLine[] getSelectedItems()
    {
        ArrayList selectedValidValues = new ArrayList();
        for (Iterator itr = m_validValues.iterator(); itr.hasNext();)
        {
            ValidValueLine vvl = (ValidValueLine) itr.next();
            // With three entries of which only the second is selected, the result has length 1 and
            // holds that entry; if none is selected, the array is empty.
            if (vvl.getSelected())
            {
                selectedValidValues.add(vvl);
            }
        }
        ValidValueLine[] selectedValidValuesArray = new ValidValueLine[selectedValidValues.size()];
        selectedValidValues.toArray(selectedValidValuesArray);
        return selectedValidValuesArray;
    }

    /**
     * @return the change index of this object
     */
    public long getChangeIndex()
    {
        return m_changeIndex;
    }

    public void addValidValue(String text, String value)
    {
        try
        {
            addValidValue(new ValidValueLine(text, value));
        }
        catch (COMBODYNValidValuesException e)
        {}
    }

    public void addValidValue(ValidValueLine newValidValue)
    {
        try
        {
            m_validValues.add(newValidValue);
            m_changeIndex++;
        }
        catch (COMBODYNValidValuesException e)
        {}
    }

    public void addValidValue(String text, String value, boolean selected)
    {
        try
        {
            // The flag is set before the line is added, so the index rises only once, inside
            // addValidValue.
            ValidValueLine newLine = new ValidValueLine(text, value);
            newLine.setSelected(selected);

            addValidValue(newLine);
        }
        catch (COMBODYNValidValuesException e)
        {}
    }

    public boolean remove(ValidValueLine oldValidValue)
    {
        try
        {
            // The index rises before the removal, so it also goes up when the object is not in the
            // list and false is returned.
            m_changeIndex++; 
            return m_validValues.remove(oldValidValue);
        }
        catch (COMBODYNValidValuesException e)
        {
            return false;
        }
    }

    public ValidValueLine remove(int index)
    {
        try
        {
            m_changeIndex++;
            // An index outside 0 to size-1 makes ArrayList throw IndexOutOfBoundsException, which
            // this catch does not handle, after the change index has already risen.
            return (ValidValueLine) m_validValues.remove(index);
        }
        catch (COMBODYNValidValuesException e)
        {
            return null;
        }
    }

    public void clear()
    {
        try
        {
            m_validValues.clear();
            m_changeIndex++; 
        }
        catch (COMBODYNValidValuesException e)
        {}
    }
}
