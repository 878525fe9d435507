/*
 * Unchecked exception type with no members, caught inside AttributeCompareEditorInput.
 */
package com.zallador.cis.editor;

public class AttributeCompareEditorInputException extends RuntimeException
  {
  }
