package com.zallador.cis.demolibrary;

/**
 * Plain holder for one address; the getter names match the property suffixes that
 * ADDRESSROWAREAHandler binds its fields to.
 */
public class ADDRESSInfo
{
    String m_firstName;
    String m_lastName;
    String m_street;
    String m_zipCode;
    String m_town;

    public String getFirstName()
    {
        return m_firstName ; 
    }

    public String getLastName()
    {
        return m_lastName ;
    }

    public String getStreet()
    {
        return m_street ;
    }

    public String getTown()
    {
        return m_town ;
    }

    public String getZipCode()
    {
        return m_zipCode ;
    }

    public void setFirstName( String firstName )
    {
        try
        {
            m_firstName = firstName;
        }
        catch( ADDRESSInfoParseException exc )
        {
            // FILL THIS: Replace with your own error handling
        }
    }

    public void setLastName( String lastName )
    {
        try
        {
            m_lastName = lastName;
        }
        catch( ADDRESSInfoParseException exc )
        {
            // FILL THIS: Replace with your own error handling
        }
    }

    public void setStreet( String street )
    {
        try
        {
            m_street = street;
        }
        catch( ADDRESSInfoParseException exc )
        {
            // FILL THIS: Replace with your own error handling
        }
    }

    public void setTown( String town )
    {
        try
        {
            m_town = town;
        }
        catch( ADDRESSInfoParseException exc )
        {
            // FILL THIS: Replace with your own error handling
        }
    }

    public void setZipCode( String zipCode )
    {
        try
        {
            m_zipCode = zipCode;
        }
        catch( ADDRESSInfoParseException exc )
        {
            // FILL THIS: Replace with your own error handling
        }
    }

    /**
     * Sets all five parts to null; ADDRESSROWAREAHandler binds its Clear button to this method
     * through the addressprop prefix.
     */
    public void clearAddress()
    {
        try 
        {
            m_firstName = null;
            m_lastName = null;
            m_street = null;
            m_zipCode = null;
            m_town = null;
        }
        catch( ADDRESSInfoParseException exc )
        {
            // FILL THIS: Replace with your own error handling
        }
    }
}
