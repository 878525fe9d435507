package com.zallador.cis.editor;

/**
 * Unchecked exceptions for the Editor
 */
public class EditorException extends RuntimeException
{
}
