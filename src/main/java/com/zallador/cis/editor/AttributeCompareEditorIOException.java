package com.zallador.cis.editor;

/**
 * Unchecked, so the handlers' catch blocks need no throws clauses.
 */
public class AttributeCompareEditorIOException extends java.lang.RuntimeException
{
	// Unchecked exception caught by the editor's handlers; nothing throws it.
}
