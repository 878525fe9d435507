/*
 * Unchecked exception type adding nothing to RuntimeException.
 */
package com.zallador.cis.editor;

public class DropRuleParseException extends RuntimeException {
}
