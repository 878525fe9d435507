/*
 * Unchecked exception with only the default constructor; JavaNDOEvaluator's methods catch it.
 */
package com.zallador.cis.adapter;

public class EvaluatorException extends RuntimeException {
}
