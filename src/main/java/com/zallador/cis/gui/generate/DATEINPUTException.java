/*
 * Unchecked exception with no message or cause, caught inside DATEINPUTHandler's methods.
 */
package com.zallador.cis.gui.generate;

public class DATEINPUTException extends RuntimeException
{
	public DATEINPUTException()
	{
		super();
	}

}
