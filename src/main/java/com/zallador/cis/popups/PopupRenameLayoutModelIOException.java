/*
 * Unchecked exception with no message or fields.
 */
package com.zallador.cis.popups;

public class PopupRenameLayoutModelIOException
  extends RuntimeException
{
  public PopupRenameLayoutModelIOException ()
  {
  }
}
