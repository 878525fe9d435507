/*
 * Unchecked exception with no members, caught by name in NDOCHARTInfo.
 */
package com.zallador.cis.adapter.ndo;

public class NDOCHARTInfoException extends RuntimeException {

}
