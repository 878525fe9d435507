/*
 * Unchecked exception caught and ignored by FormulaPageAdapter's handlers.
 */
package com.zallador.cis.editor;

public class FormulaPageException extends java.lang.RuntimeException {

}
