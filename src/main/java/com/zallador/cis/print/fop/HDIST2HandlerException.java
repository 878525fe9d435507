/*
 * Unchecked exception with a no-argument constructor, no message and no cause.
 */
package com.zallador.cis.print.fop;

public class HDIST2HandlerException extends RuntimeException
  {
  public HDIST2HandlerException ()
    {
    super ();
    }
  }
