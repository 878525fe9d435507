/*
 * Unchecked exception with no message or cause, caught in DBCOMBOHandler.readAttributes.
 */
package com.zallador.cis.gui.generate;

public class DBCOMBOException extends RuntimeException
{
	public DBCOMBOException()
	{
		super();
	}

}
