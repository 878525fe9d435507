/*
 * Stand-in for the SDO implementation of the product's maker (com.zallador.sdo), which no registry
 * serves. It holds only the members that the project calls and hands the work on to Tuscany SDO.
 */
package com.zallador.sdo.impl;

import java.util.HashMap;

import org.eclipse.emf.ecore.xmi.XMLResource;

/**
 * Options of an XML load or save. An instance is handed to the load and save methods of the
 * XML helpers as their options.
 */
public class XMLOption extends HashMap
{
  private static final long  serialVersionUID     = 1L;

  /** Boolean: indent the saved document. */
  public static final String INDENT               = XMLResource.OPTION_FORMATTED;

  /** Boolean: write the elements of a namespace with the namespace's default prefix. */
  public static final String USE_DEFAULT_PREFIX   = "USE_DEFAULT_PREFIX";

  /** Boolean: write no XML declaration. */
  public static final String OMIT_XML_DECLARATION = "OMIT_XML_DECLARATION";

  /** String: the encoding of the document. */
  public static final String ENCODING             = XMLResource.OPTION_ENCODING;

  /** Boolean: skip elements and attributes that the types do not know when loading. */
  public static final String IGNORE_UNKNOWN       = XMLResource.OPTION_RECORD_UNKNOWN_FEATURE;

  /**
   * @return new options for a load.
   */
  public static XMLOption getDefaultLoadOptions()
  {
    return new XMLOption();
  }

  /**
   * @return new options for a save.
   */
  public static XMLOption getDefaultSaveOptions()
  {
    XMLOption options = new XMLOption();
    // The cached printers of the served implementation keep a line width of 80 and would break
    // the lines of a document saved without indentation.
    options.put(XMLResource.OPTION_CONFIGURATION_CACHE, Boolean.FALSE);
    return options;
  }

  /**
   * Sets an option.
   * 
   * @param option
   *          one of the option names of this class.
   * @param value
   *          the value of the option.
   */
  public void setOptionValue(String option, Object value)
  {
    if (OMIT_XML_DECLARATION.equals(option))
      put(XMLResource.OPTION_DECLARE_XML, Boolean.valueOf(!((Boolean) value).booleanValue()));
    else
      put(option, value);
  }
}
