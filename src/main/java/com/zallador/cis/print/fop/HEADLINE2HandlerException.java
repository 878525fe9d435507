/*
 * Unchecked exception with a no-argument constructor, no message and no cause.
 */
package com.zallador.cis.print.fop;

public class HEADLINE2HandlerException extends RuntimeException
  {
  public HEADLINE2HandlerException ()
    {
    super ();
    }
  }
