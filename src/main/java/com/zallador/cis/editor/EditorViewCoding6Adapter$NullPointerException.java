package com.zallador.cis.editor;

/**
 * Unchecked exception type with no members of its own.
 */
public class EditorViewCoding6Adapter$NullPointerException extends RuntimeException
{
}
