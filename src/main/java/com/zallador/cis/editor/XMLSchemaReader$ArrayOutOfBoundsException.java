package com.zallador.cis.editor;

/**
 * Unchecked marker type; caught in Complex but never thrown by the code here.
 */
public class XMLSchemaReader$ArrayOutOfBoundsException extends RuntimeException
{
}
