/*
 * Unchecked exception that the editor's methods catch before returning early.
 */
package com.zallador.cis.editor;

public class DocumentationEditorNullPointerException extends RuntimeException
{
public DocumentationEditorNullPointerException()
  {

  }

}
