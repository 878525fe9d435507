/*
 * Unchecked exception without a message; both TABLECELLHandler methods catch it and return null.
 */
package com.zallador.cis.print.fop;

public class TABLECELLHandlerException extends RuntimeException 
{  
  public TABLECELLHandlerException() 
  {     
	}
}
