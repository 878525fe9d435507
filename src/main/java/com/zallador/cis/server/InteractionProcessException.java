/*
 * Unchecked exception; with only the default constructor, it carries no message.
 */
package com.zallador.cis.server;

public class InteractionProcessException extends RuntimeException {
}
