/*
 * Unchecked exception with a no-argument constructor, no message and no cause.
 */
package com.zallador.cis.print.fop;

public class HLINE2HandlerException extends RuntimeException
  {
  public HLINE2HandlerException ()
    {
    super();
    }
  }
