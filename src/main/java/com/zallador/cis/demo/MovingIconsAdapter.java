/*
 * Holds the position and size of one icon, which page commands move and resize in steps of 20,
 * starting at 100 for each value. The icon path and the z value 10 are constants.
 */
package com.zallador.cis.demo;

import com.zallador.cis.server.Adapter;

public class MovingIconsAdapter extends Adapter {

     int m_width  = 100;
     int m_height = 100;
     int m_x      = 100;
     int m_y      = 100;
     
    
    public String getIconName() {
        return "../HTMLBasedGUI/images/new.gif";
    }
   
    public int getHeight() {
            return m_height;
    }           
    
    public int getWidth() {
            return m_width;
    }
    
    public int getX() {
            return m_x;
   }
        
    public int getY() {
            return m_y;
    }           
    
    public int getZ() {
            return 10;     
    }
    
    public void increase() {
      try {
        m_width += 20;
        m_height += 20;
      } catch (MovingIconsAdapterException aMovingIconsAdapterException) {
           return;
      }
    }
    
    
    public void decrease() {
      try {
        // No lower bound is applied: five calls from the default 100 reach 0, and a sixth gives
        // -20.
        m_width -= 20;
        m_height -= 20;
      } catch (MovingIconsAdapterException aMovingIconsAdapterException) {
           return;
      }
    }
        
    public void moveLeft() {
      try {
        // x likewise has no bound and can go negative.
        m_x -=20;
      } catch (MovingIconsAdapterException aMovingIconsAdapterException) {
           return;
      }
    }
        
    public void moveRight() {
      try {
        m_x += 20;
      } catch (MovingIconsAdapterException aMovingIconsAdapterException) {
           return;
      }
    }
    
    
    public void moveUp() {
      try {
        // Up subtracts from y and down adds to it; from the default 100, one moveUp gives 80 and a
        // following moveDown restores 100.
        m_y = m_y - 20 ;
      } catch (MovingIconsAdapterException aMovingIconsAdapterException) {
           return;
      }
    }   
 
    public void moveDown() {
      try {
        m_y = m_y + 20 ;
      } catch (MovingIconsAdapterException aMovingIconsAdapterException) {
           return;
      }
    }   
    
    
}
