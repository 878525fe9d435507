/*
 * Unchecked exception with no constructor of its own; message and cause stay null.
 */
package com.zallador.cis.adapter.ndo;

public class NDOTreeUtilParseException extends RuntimeException{
}
