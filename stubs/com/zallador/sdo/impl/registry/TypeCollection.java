/*
 * Stand-in for the SDO implementation of the product's maker (com.zallador.sdo), which no registry
 * serves. It holds only the members that the project calls and hands the work on to Tuscany SDO.
 */
package com.zallador.sdo.impl.registry;

import org.eclipse.emf.ecore.EPackage;

/**
 * The types of one namespace in a type registry.
 */
public class TypeCollection
{
  /** The package that holds the types of the namespace. */
  private EPackage m_package;

  TypeCollection(EPackage ePackage)
  {
    m_package = ePackage;
  }

  public String getNamespace()
  {
    return m_package.getNsURI();
  }

  /**
   * @return true if the namespace holds a type of the given name.
   */
  public boolean hasType(String name)
  {
    return m_package.getEClassifier(name) != null;
  }

  /**
   * @return the prefix that the namespace gets in saved documents.
   */
  public String getDefaultPrefix()
  {
    return m_package.getNsPrefix();
  }
}
