/*
 * Unchecked exception with a no-argument constructor, no message and no cause.
 */
package com.zallador.cis.print.fop;

public class FOPPAGEHandlerException extends RuntimeException
  {
  public FOPPAGEHandlerException ()
    {
    super();
    }
  }
