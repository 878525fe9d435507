package com.zallador.cis.editor;

/**
 * Thrown when the source of the adapter is not a Java source.
 */
public class SourceNotJavaException extends Exception
{
}
