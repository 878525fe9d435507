/*
 * Unchecked exception type that the tooltip handler's steps catch and discard.
 */
package com.zallador.cis.gui.generate;

@SuppressWarnings("serial")
public class SHAPETOOLTIPHandlerException extends RuntimeException {
}
