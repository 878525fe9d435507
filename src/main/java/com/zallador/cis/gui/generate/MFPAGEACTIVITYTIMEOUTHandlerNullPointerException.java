/*
 * Unchecked exception type with no members of its own.
 */
package com.zallador.cis.gui.generate;

public class MFPAGEACTIVITYTIMEOUTHandlerNullPointerException extends RuntimeException
  {
  }
