/*
 * Stand-in for the SDO implementation of the product's maker (com.zallador.sdo), which no registry
 * serves. It holds only the members that the project calls and hands the work on to Tuscany SDO.
 */
package com.zallador.sdo.impl;

import commonj.sdo.Property;
import commonj.sdo.Type;
import commonj.sdo.helper.DataHelper;

import org.apache.tuscany.sdo.impl.DynamicDataObjectImpl;
import org.eclipse.emf.ecore.EClass;

/**
 * Base class of the generated data object classes: a data object of the given type whose
 * properties the subclass reads and writes by name. The registry also creates the data objects
 * of types without a generated class as instances of this class.
 */
public class DataObjectImpl extends DynamicDataObjectImpl
{
  private static final long serialVersionUID = 1L;

  public DataObjectImpl(Type type)
  {
    super((EClass) type);
  }

  /**
   * A data type value may also be given as its text, as the pages pass it: "true" sets a boolean
   * property to true.
   */
  public void set(Property property, Object value)
  {
    if (value instanceof String && property.getType().isDataType())
      value = DataHelper.INSTANCE.convert(property, value);
    super.set(property, value);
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
