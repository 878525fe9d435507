/*
 * Stand-in for the SDO implementation of the product's maker (com.zallador.sdo), which no registry
 * serves. It holds only the members that the project calls and hands the work on to Tuscany SDO.
 */
package com.zallador.sdo.impl;

import commonj.sdo.helper.HelperContext;

/**
 * The XML helper of this SDO implementation. Loads and saves take an <code>XMLOption</code> as
 * their options.
 */
public class XMLHelperImpl extends org.apache.tuscany.sdo.helper.XMLHelperImpl
{
  public XMLHelperImpl(HelperContext context)
  {
    super(context);
  }
}
