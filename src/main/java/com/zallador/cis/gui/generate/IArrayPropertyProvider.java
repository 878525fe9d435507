package com.zallador.cis.gui.generate;

/**
 * Provides the name of the array property of a control.
 */
public interface IArrayPropertyProvider {
  
  /**
   * Returns the name of the array property of the control.
   */
  public String getArrayProperty();
  
}
