/*
 * Unchecked exception type that the Skype call handler's steps catch and discard.
 */
package com.zallador.cis.gui.generate;

@SuppressWarnings("serial")
public class SKYPECALLHandlerException extends RuntimeException {
}
