/*
 * Unchecked exception caught, without handling, in the filename input adapter.
 */
package com.zallador.cis.editor;

public class EditorFilenameInputAdapter6Exception extends RuntimeException
{

}
