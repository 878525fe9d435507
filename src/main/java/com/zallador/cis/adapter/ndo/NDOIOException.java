/*
 * Unchecked exception that NDOGRIDCollection's methods catch and ignore.
 */
package com.zallador.cis.adapter.ndo;

public class NDOIOException extends RuntimeException {
}
