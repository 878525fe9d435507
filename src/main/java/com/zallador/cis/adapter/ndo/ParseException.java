/*
 * Unchecked exception with no added state, caught in several NDOLINECHARTInfo methods.
 */
package com.zallador.cis.adapter.ndo;

public class ParseException extends RuntimeException {
}
