package com.zallador.cis.editor;

/**
 * Runtime exception type of the editor model with no members.
 */
public class ModelIOException extends RuntimeException
{
}
