/*
 * Unchecked exception without fields or constructors; only its type tells cases apart.
 */
package com.zallador.cis.adapter.ndo;

public class NDOMULTISELECTInfoException extends RuntimeException {
}
