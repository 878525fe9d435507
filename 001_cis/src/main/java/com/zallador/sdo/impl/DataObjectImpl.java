package com.zallador.sdo.impl;

import commonj.sdo.Type;

import org.apache.tuscany.sdo.impl.DynamicDataObjectImpl;
import org.eclipse.emf.ecore.EClass;

/**
 * Base class of the generated data object classes: a data object of the given type whose
 * properties the subclass reads and writes by name.
 */
public class DataObjectImpl extends DynamicDataObjectImpl
{
  private static final long serialVersionUID = 1L;

  protected DataObjectImpl(Type type)
  {
    super((EClass) type);
  }

  /**
   * Makes the generated interface the instance class of this object's type.
   * 
   * @param instanceClass
   *          the generated interface.
   */
  protected void setInstanceClass(Class instanceClass)
  {
    if (eClass().getInstanceClass() == null)
      eClass().setInstanceClass(instanceClass);
  }
}
