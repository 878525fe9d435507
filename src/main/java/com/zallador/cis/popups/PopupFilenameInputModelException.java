/*
 * Unchecked exception with no message or fields.
 */
package com.zallador.cis.popups;

public class PopupFilenameInputModelException
  extends RuntimeException
{
  public PopupFilenameInputModelException ()
  {
  }
}
