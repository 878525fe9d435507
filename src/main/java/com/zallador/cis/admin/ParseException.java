package com.zallador.cis.admin;

/**
 * Unchecked exception caught by the guards in EditorExtensionAdapter.
 */
 public class ParseException extends RuntimeException
{
}
