/*
 * Holds a country and a state set by the page and derives a visibility flag from the country
 * alone; the stored state has no effect on it.
 */
package com.zallador.cis.demo;

import com.zallador.cis.server.Adapter;

public class DemoDYNAVISModel extends Adapter {

     boolean m_visible = true;
     String m_country;
     String m_state;
    
    public String getCountry() {
        return m_country;
    }
         
    public void setCountry(String aCountry) {
        try { 
            m_country = aCountry;   
        } catch (DemoDYNAVISModelException aDemoDYNAVISModelException) {
         return;
        } 
    }
    
    public String getState() {
        return m_state;
    }
         
    public void setState(String aState) {
        try { 
            m_state = aState;   
        } catch (DemoDYNAVISModelException aDemoDYNAVISModelException) {
         return;
        } 
    }             
     
    // visible only if the country is the United States
    public boolean getVisible() {
        try {
            // A null country, as before setCountry is called, yields false. The match ignores
            // case, so "united states" also counts, but surrounding spaces do not.
            if ( m_country != null) {
                if (m_country.equalsIgnoreCase("United States"))    {
                        return true;
                }
            }
            return false;
        } catch (DemoDYNAVISModelException aDemoDYNAVISModelException) {
            return false;
        }                
    }	
    
    
}
