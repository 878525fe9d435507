package com.zallador.cis.adapter.ndo;

/**
 * It is the binding class for a NDO of type FLEXGRID.
 *
 * @see INDOBinding
 */

public class NDOFLEXGRIDInfo extends NDOObjectBinding {

  ////////////////////////////////////////////////////////////////////////
  /////////////////////////// Implementation of INDOBinding
  ////////////////////////////////////////////////////////////////////////

////// Methods getPropertyValue(), setPropertyValue(), invokeMethod(),
////// findDynamicAccessProperties(), getClassForProperty() - inherited

  /**
   * This method is called by the synchronization mechanism if the NDO this binding is attached to
   * has been initialised.
   * Normally this method will only called once, exactly after the NDO has been initialized.
   * Depending on the type of binding, the information of the NDO should be copied to this binding
   * or the other way round.
   */
  public void loadFromDataSource() {
    super.loadFromDataSource();
  }

  /**
   * This method sets the NDO object which is attached to this binding.
   * This method will be called before loadFromDataSource, saveToDataSource is called.
   * Normally this method will only called once, exactly after the NDO has been initialized.
   *
   * @param ndo the attached NDO object
   */
  public void setNDO(INDOObject ndo) {
    try {
      super.setNDO(ndo);
    } catch(NDOFLEXGRIDInfoException e) {
    }
  }
}
