/*
 * Unchecked exception with no members; StartMessagePage catches it in both request handlers and
 * ignores it.
 */
package com.zallador.cis.server;

public class StartMessagePageParseException extends java.lang.RuntimeException {
}
