/*
 * Unchecked exception without members; its only constructor sets no message.
 */
package com.zallador.cis.editor;

public class EditorMultiLineInputAdapter6Exception extends RuntimeException
{
}
