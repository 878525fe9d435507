package com.zallador.cis.adapter.ndo;

/**
 * The class provides all functionality to access one binding's data:info.
 *
 */
public class BindingInfo extends DynamicAccessObject 
{
    /**
     * Property names as they appear in the binding's XCI attributes; the edit mask key is
     * case-sensitive "EM".
     */
    private static final String DATATYPE = "datatype";
    private static final String EDITMASK = "EM";


    /**
     * Removes the editmask.
     */
    public void removeEditmask()
    {
        // The containsKey check adds nothing, because remove on a missing key already does
        // nothing.
        if (m_props.containsKey(EDITMASK)){
            m_props.remove(EDITMASK);
        }
    }

    /**
     * Returns the datatype property.
     *
     * @return the datatype or null if not set
     */
    public String getDatatype ()
    {
        // The cast assumes the datatype was stored as a String.
        return (String)m_props.get (DATATYPE);
    }

    /**
     * Returns the editmask property.
     *
     * @return the editmask or null if not set
     */
    public String getEditmask ()
    {
        return (String)m_props.get (EDITMASK);
    }

    /**
     * Returns the name of the datatype property.
     * 
     * @return name of the datatype property
     */
    static String getDatatypeProp()
    {
        return DATATYPE;
    }

    /**
     * Returns the name of the editmask property.
     * 
     * @return name of the editmask property
     */
    static String getEditmaskProp()
    {
        return EDITMASK;
    }
}
