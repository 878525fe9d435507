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
