/*
 * Stand-in for the SDO implementation of the product's maker (com.zallador.sdo), which no registry
 * serves. It holds only the members that the project calls and hands the work on to Tuscany SDO.
 */
package com.zallador.sdo.impl.util;

import java.util.Base64;

/**
 * Converts the values of SDO data types to and from their XML text.
 */
public class DataConverter
{
  /**
   * @return the base64 text (xsd:base64Binary) of the given bytes.
   */
  public static String encodeBase64(byte[] data)
  {
    return Base64.getEncoder().encodeToString(data);
  }

  /**
   * @return the bytes of the given base64 text (xsd:base64Binary).
   */
  public static byte[] decodeBase64(String data)
  {
    return Base64.getMimeDecoder().decode(data);
  }
}
