/*
 * Unchecked exception with a no-argument constructor, no message and no cause.
 */
package com.zallador.cis.print.fop;

public class HEADER2HandlerException extends RuntimeException
  {
  public HEADER2HandlerException ()
    {
    super ();
    }
  }
