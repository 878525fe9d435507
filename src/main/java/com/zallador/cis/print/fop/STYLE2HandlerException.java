/*
 * Unchecked exception without a message; STYLE2Handler's methods catch it without rethrowing.
 */
package com.zallador.cis.print.fop;

public class STYLE2HandlerException extends RuntimeException 
{  
  public STYLE2HandlerException() 
  {     
	}
}
