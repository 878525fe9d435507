/*
 * Unchecked exception with no members, caught by name in NDOCOMBODYNValidValues.
 */
package com.zallador.cis.adapter.ndo;

public class NDOCOMBODYNValidValuesException extends RuntimeException {

}
