/*
 * Stand-in for the XCI service library of the product's maker (com.zallador.xci), which no
 * registry serves. It holds only the members that the project calls.
 */
package com.zallador.xci.sdomapping;

/**
 * Failure of the transformation of an XCI request or response.
 */
public class XCITransformException extends Exception
{
  private static final long serialVersionUID = 1L;
}
