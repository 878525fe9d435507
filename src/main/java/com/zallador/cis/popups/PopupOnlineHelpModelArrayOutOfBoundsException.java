/*
 * Unchecked exception with no message or fields.
 */
package com.zallador.cis.popups;

public class PopupOnlineHelpModelArrayOutOfBoundsException
  extends RuntimeException
{
  public PopupOnlineHelpModelArrayOutOfBoundsException ()
  {
  }
}
