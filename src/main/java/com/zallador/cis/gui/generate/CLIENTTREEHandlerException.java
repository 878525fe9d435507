/*
 * Unchecked exception that CLIENTTREEHandler's methods catch and then ignore.
 */
package com.zallador.cis.gui.generate;

public class CLIENTTREEHandlerException extends RuntimeException {
}
