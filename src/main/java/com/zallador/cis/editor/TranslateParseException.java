/*
 * Unchecked exception with no added members, caught in TranslateAdapter.
 */
package com.zallador.cis.editor;

public class TranslateParseException extends RuntimeException {

}
