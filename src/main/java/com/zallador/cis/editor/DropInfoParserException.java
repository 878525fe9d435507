/*
 * Unchecked exception caught and ignored by the drop-info parser's helper methods.
 */
package com.zallador.cis.editor;

public class DropInfoParserException extends RuntimeException {
}
