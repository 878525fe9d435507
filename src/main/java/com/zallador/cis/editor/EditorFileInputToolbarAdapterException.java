/*
 * Unchecked exception caught, without handling, in the toolbar adapter's setters.
 */
package com.zallador.cis.editor;

public class EditorFileInputToolbarAdapterException extends RuntimeException
{
}
