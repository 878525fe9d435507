package com.zallador.cis.server;

/**
 * Unchecked exception with no members of its own.
 */
public class InteractionRepository$ParseException extends RuntimeException {
}
