package com.zallador.cis.editor;

/**
 * Runtime exception type with no members.
 */
public class EditorModel6$IOException extends RuntimeException
{
}
