/*
 * Reports the server's current time as text and keeps an interval value that the page can set,
 * raise or lower in steps of 500, or set to 0.
 */
package com.zallador.cis.demo;

import com.zallador.cis.server.Adapter;

import java.util.Date;

public class DemoTimerAdapter extends Adapter {

    int m_interval  = 1000;
    
    /**
     * A fresh Date is taken on each call and formatted by Date.toString.
     */
    public String getServerTime(){
      try {
        Date currTime = new Date();  // current time
        return currTime.toString();
      }      
      catch (DemoTimerAdapterException command1Error) {
        return null;
      }
    } 
    
    
    public int getInterval() {
 		return m_interval;
    }

     public void setInterval(int aInterval) {
 		try {          
            m_interval = aInterval; 
 		} catch (DemoTimerAdapterException e) {
 		}   
     }   
    
    public void incrementTimer() {
      try {
        m_interval += 500;
      }      
      catch (DemoTimerAdapterException command2Error) {
      }
    }
    
    public void decrementTimer() {
      try {
        // No lower bound is applied; from the default 1000, three calls reach -500.
        m_interval -= 500;
      }      
      catch (DemoTimerAdapterException command2Error) {
      }
    }
    
    public void stopTimer() {
      try {
        m_interval = 0;
      }      
      catch (DemoTimerAdapterException command2Error) {
      }
    }
}
