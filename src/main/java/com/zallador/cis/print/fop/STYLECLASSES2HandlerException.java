/*
 * Unchecked exception without a message; STYLECLASSES2Handler's three-argument start method
 * catches it, returning null.
 */
package com.zallador.cis.print.fop;

public class STYLECLASSES2HandlerException extends RuntimeException 
{  
  public STYLECLASSES2HandlerException() 
  {     
	}
}
