/*
 * Unchecked exception with no added state, caught in many NDOList methods.
 */
package com.zallador.cis.adapter.ndo;

public class IOException extends RuntimeException {
}
