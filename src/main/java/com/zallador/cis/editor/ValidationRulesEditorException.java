/*
 * Unchecked exception that the rules editor adapter catches and discards.
 */
package com.zallador.cis.editor;

public class ValidationRulesEditorException extends RuntimeException {
}
