package com.zallador.cis.popups;

/**
 * Unchecked exception with no message or fields.
 */
public class PopupLogModelException
  extends RuntimeException
{
  public PopupLogModelException ()
  {
  }
}
