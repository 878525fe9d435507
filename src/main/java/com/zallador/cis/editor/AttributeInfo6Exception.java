/*
 * Unchecked exception type with no members, caught inside AttributeInfo6.
 */
package com.zallador.cis.editor;

public class AttributeInfo6Exception extends RuntimeException
  {
  }
