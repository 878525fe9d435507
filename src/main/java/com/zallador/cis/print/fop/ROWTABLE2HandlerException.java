/*
 * Unchecked exception without a message; ROWTABLE2Handler's methods catch it without rethrowing.
 */
package com.zallador.cis.print.fop;

public class ROWTABLE2HandlerException extends RuntimeException 
{  
  public ROWTABLE2HandlerException() 
  {     
	}
}
