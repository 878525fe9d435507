package com.zallador.xci.sdomapping;

/**
 * Failure of the transformation of an XCI request or response.
 */
public class XCITransformException extends Exception
{
  private static final long serialVersionUID = 1L;
}
