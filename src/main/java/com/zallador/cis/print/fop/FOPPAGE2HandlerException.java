/*
 * Unchecked exception with a no-argument constructor, no message and no cause.
 */
package com.zallador.cis.print.fop;

public class FOPPAGE2HandlerException extends RuntimeException
  {
  public FOPPAGE2HandlerException ()
    {
    super();
    }
  }
