/*
 * Stand-in for the SDO implementation of the product's maker (com.zallador.sdo), which no registry
 * serves. It holds only the members that the project calls and hands the work on to Tuscany SDO.
 */
package com.zallador.sdo.impl;

import com.zallador.sdo.impl.registry.TypeRegistry;

/**
 * Creates type registries and holds the default one, on which the default helpers of the
 * HelperProvider work.
 */
public class TypeRegistryHelper
{
  /** The registry of the default helpers. */
  private static TypeRegistry s_defaultTypeRegistry;

  public static synchronized TypeRegistry getDefaultTypeRegistry()
  {
    if (s_defaultTypeRegistry == null)
      s_defaultTypeRegistry = new TypeRegistry();
    return s_defaultTypeRegistry;
  }

  /**
   * Creates a new, empty registry.
   * 
   * @param name
   *          names the user of the registry, by convention its package.
   * @return the registry.
   */
  public static TypeRegistry createTypeRegistry(String name)
  {
    return new TypeRegistry();
  }
}
