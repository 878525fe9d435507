/*
 * Unchecked exception without message or cause; template builders catch it and return null.
 */
package com.zallador.cis.editor;

public class XMLSchemaUtilControlTemplateException extends RuntimeException
{
	public XMLSchemaUtilControlTemplateException()
	{
		super();
	}
}
