/*
 * Unchecked exception that declares no members, so it has only the default constructor.
 */
package com.zallador.cis.print.fop;

public class FOPTranslationObjectException extends RuntimeException
  {
  
  }
