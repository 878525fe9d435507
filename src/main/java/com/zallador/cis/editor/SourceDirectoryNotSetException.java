package com.zallador.cis.editor;

/**
 * Thrown when the source directory of the project is not set.
 */
public class SourceDirectoryNotSetException extends Exception
{
}
