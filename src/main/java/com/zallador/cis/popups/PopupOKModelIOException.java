/*
 * Unchecked exception with no message or fields.
 */
package com.zallador.cis.popups;

public class PopupOKModelIOException
  extends RuntimeException
{
  public PopupOKModelIOException ()
  {
  }
}
