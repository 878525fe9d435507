/*
 * Keeps three factory values that a page can set and read, and maps each to one of three image
 * paths by range. The center value is recomputed as their sum only in reactOnDataTransferEnd, so
 * getKfCenter and getImgCenter reflect the factories as of the last completed transfer. The center
 * image uses that sum divided by three.
 */
package com.zallador.cis.demo;

import com.zallador.cis.server.Adapter;

public class AbsoluteDemoAdapter extends Adapter {

     float m_kfFactory1 = 5000; 
     float m_kfFactory2 = 800; 
     float m_kfFactory3 = 0;
     /**
      * Stays 0 until reactOnDataTransferEnd first runs, so getImgCenter returns the red image
      * before then.
      */
     float m_kfCenter;
     
    public void setKfFactory1(float aKfFactory1) {
 		try {          
            m_kfFactory1 = aKfFactory1; 
		} catch (AbsoluteDemoAdapterException e) {
		}   
    }
    
 	public float getKfFactory1() {
 		return m_kfFactory1;
    }

    public void setKfFactory2(float aKfFactory2) {
 		try {          
            m_kfFactory2 = aKfFactory2; 
		} catch (AbsoluteDemoAdapterException e) {
		}   
    }
    
 	public float getKfFactory2() {
 		return m_kfFactory2;
    }
	
	public void setKfFactory3(float aKfFactory3) {
 		try {          
            m_kfFactory3 = aKfFactory3; 
		} catch (AbsoluteDemoAdapterException e) {
		}   
    }
	
 	public float getKfFactory3() {
 		return m_kfFactory3;
    }

	public float getKfCenter() {
 		return m_kfCenter;
    }

	public void reactOnDataTransferEnd() {
		try {          
            // With the defaults 5000 + 800 + 0 this gives 5800, whose third, about 1933, maps to
            // the yellow image.
            m_kfCenter = m_kfFactory1 + m_kfFactory2 + m_kfFactory3;
		} catch (AbsoluteDemoAdapterException e) {
		}   
    }   
    
    public String getImgFactory1() {          
        try {
            return findImage(m_kfFactory1);
        } catch (AbsoluteDemoAdapterException aDemoAdapterException) {
            return null;
        }
    }
    
    public String getImgFactory2() {          
        try {
            return findImage(m_kfFactory2);
        } catch (AbsoluteDemoAdapterException aDemoAdapterException) {
            return null;
        }
    }
    
    public String getImgFactory3() {          
        try {
            return findImage(m_kfFactory3);
        } catch (AbsoluteDemoAdapterException aDemoAdapterException) {
            return null;
        }
    }
    
    // the center shows the average of the three factories
    public String getImgCenter() {          
        try {
            return findImage(m_kfCenter/3);
        } catch (AbsoluteDemoAdapterException aDemoAdapterException) {
            return null;
        }
    }       
    
    /**
     * Values below 1000 give red, from 1000 up to below 10000 give yellow, and 10000 or more give
     * green; for example 800 is red and 5000 is yellow. Negative values are also red.
     */
    private String findImage(float aKfFactory){    
        if (aKfFactory < 1000) {
            return  "images/abstlred.gif";
        }
        else {
            if (aKfFactory < 10000) {
                return "images/abstlyellow.gif";
            }
            else {
                return "images/abstlgreen.gif";
            }    
        }
    }
    
    
    // opens the details page as popup
    public void showCenterDetails() {
      try {  
        openPopup("com.zallador.cis.demo.demohelloworld.html");
      } catch (AbsoluteDemoAdapterException aDemoAdapterException) {
          return;
      }
    }
    

}
