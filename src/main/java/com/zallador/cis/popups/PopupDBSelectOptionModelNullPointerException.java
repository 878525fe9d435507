/*
 * Unchecked exception with no message or fields.
 */
package com.zallador.cis.popups;

public class PopupDBSelectOptionModelNullPointerException
  extends RuntimeException
{
  public PopupDBSelectOptionModelNullPointerException ()
  {
  }
}
