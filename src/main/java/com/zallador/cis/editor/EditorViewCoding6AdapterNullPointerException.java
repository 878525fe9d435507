/*
 * Unchecked exception that declares no members; only its type distinguishes it.
 */
package com.zallador.cis.editor;

public class EditorViewCoding6AdapterNullPointerException extends RuntimeException
{
}
