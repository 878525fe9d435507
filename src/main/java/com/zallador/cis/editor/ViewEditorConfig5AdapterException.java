package com.zallador.cis.editor;

/**
 * <p>
 * Runtime exception caught by the accessors of {@link ViewEditorConfig5Adapter}.
 */
public class ViewEditorConfig5AdapterException extends
    RuntimeException
{
}
