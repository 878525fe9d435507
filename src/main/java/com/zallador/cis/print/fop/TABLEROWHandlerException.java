/*
 * Unchecked exception without a message; both TABLEROWHandler methods catch it and return null.
 */
package com.zallador.cis.print.fop;

public class TABLEROWHandlerException extends RuntimeException 
{  
  public TABLEROWHandlerException() 
  {     
	}
}
