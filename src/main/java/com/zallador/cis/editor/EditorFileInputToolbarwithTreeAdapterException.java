/*
 * Unchecked exception caught, without handling, by the tree adapter and its items.
 */
package com.zallador.cis.editor;

public class EditorFileInputToolbarwithTreeAdapterException extends RuntimeException
{

}
