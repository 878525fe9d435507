/*
 * Unchecked exception that MFWPFUNCTIONSHandler's start tag method catches and discards.
 */
package com.zallador.cis.gui.generate;

public class MFWPFUNCTIONSHandlerFailure extends RuntimeException {
}
