/*
 * Unchecked exception type that the shape handler's protocol steps catch and discard.
 */
package com.zallador.cis.gui.generate;

@SuppressWarnings("serial")
public class SHAPEHandlerException extends RuntimeException {
}
