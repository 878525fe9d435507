/*
 * Unchecked exception adding no state; only its type tells it apart.
 */
package com.zallador.cis.server.util;

public class REPORTInfoWithFOPIOException extends RuntimeException{
}
