/*
 * Stand-in for the SDO implementation of the product's maker (com.zallador.sdo), which no registry
 * serves. It holds only the members that the project calls and hands the work on to Tuscany SDO.
 */
package com.zallador.sdo.impl;

import com.zallador.sdo.impl.registry.TypeRegistry;

import commonj.sdo.helper.HelperContext;

/**
 * The helper provider of this SDO implementation, named in
 * META-INF/services/commonj.sdo.impl.HelperProvider: its default helpers work on the default
 * type registry.
 */
public class HelperProviderImpl extends org.apache.tuscany.sdo.helper.HelperProviderImpl
{
  public HelperContext createDefaultHelpers()
  {
    super.createDefaultHelpers();
    TypeRegistry registry = TypeRegistryHelper.getDefaultTypeRegistry();
    typeHelper = registry.getTypeHelper();
    dataFactory = registry.getDataFactory();
    xmlHelper = registry.getXMLHelper();
    xsdHelper = registry.getXSDHelper();
    xmlStreamHelper = registry.getXMLStreamHelper();
    return registry;
  }
}
