/*
 * Unchecked exception that MFWPACTIVEFUNCTIONSHandler's init method catches and discards.
 */
package com.zallador.cis.gui.generate;

public class MFWPACTIVEFUNCTIONSHandlerFailure extends RuntimeException {
}
