/*
 * Unchecked, memberless exception that the connection line code catches and silently ignores.
 */
package com.zallador.cis.server.util;

public class CHARTAREAConnectionLineException extends RuntimeException {}
