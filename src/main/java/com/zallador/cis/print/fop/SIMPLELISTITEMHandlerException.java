/*
 * Unchecked exception without a message; both SIMPLELISTITEMHandler methods catch it and return
 * null.
 */
package com.zallador.cis.print.fop;

public class SIMPLELISTITEMHandlerException extends RuntimeException 
{  
  public SIMPLELISTITEMHandlerException() 
  {     
	}
}
