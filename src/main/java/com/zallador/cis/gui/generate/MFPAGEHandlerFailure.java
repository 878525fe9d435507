/*
 * Unchecked exception that MFPAGEHandler's generation methods catch and discard.
 */
package com.zallador.cis.gui.generate;

public class MFPAGEHandlerFailure extends RuntimeException {
}
