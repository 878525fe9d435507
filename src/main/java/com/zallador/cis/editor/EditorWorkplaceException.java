/*
 * Unchecked exception with no members of its own; EditorWorkplace catches it to return null or
 * skip building a project topic.
 */
package com.zallador.cis.editor;

public class EditorWorkplaceException extends RuntimeException
	{

	}
