/*
 * Unchecked exception without a message; ROWTEXTBLOCK2Handler's methods catch it without
 * rethrowing.
 */
package com.zallador.cis.print.fop;

public class ROWTEXTBLOCK2HandlerException extends RuntimeException 
{  
  public ROWTEXTBLOCK2HandlerException() 
  {     
	}
}
