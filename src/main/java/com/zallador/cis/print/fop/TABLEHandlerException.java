/*
 * Unchecked exception without a message; TABLEHandler's end-tag method catches it and returns
 * null.
 */
package com.zallador.cis.print.fop;

public class TABLEHandlerException extends RuntimeException 
{  
  public TABLEHandlerException() 
  {     
	}
}
