package com.zallador.cis.server.adapterlistener;

/**
 * Runtime exception caught by the methods of the PDF FOP listener.
 * 
 */
public class PDFFOPListenerFailure extends RuntimeException
{
  /**
   * Carries no message or cause.
   */
  public PDFFOPListenerFailure ()
  {
    super();
  }
  
}
