/*
 * Unchecked exception without a message; ROWTABLEAREA2Handler's methods catch it without
 * rethrowing.
 */
package com.zallador.cis.print.fop;

public class ROWTABLEAREA2HandlerException extends RuntimeException 
{  
  public ROWTABLEAREA2HandlerException() 
  {     
	}
}
