/*
 * Unchecked exception with no fields, constructors or methods of its own.
 */
package com.zallador.cis.editor;

public class EditorHistoryException extends RuntimeException
{
}
