/*
 * Unchecked exception without a message, which DocumentationAdapter's methods catch and then
 * ignore or rethrow.
 */
package com.zallador.cis.editor;

public class DocumentationAdapterException extends RuntimeException
{

	public DocumentationAdapterException()
	{
		super();
	}

}
