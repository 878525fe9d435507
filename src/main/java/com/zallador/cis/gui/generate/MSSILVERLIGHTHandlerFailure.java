/*
 * Unchecked exception that MSSILVERLIGHTHandler catches and discards in its start and end tag
 * methods.
 */
package com.zallador.cis.gui.generate;

public class MSSILVERLIGHTHandlerFailure extends RuntimeException {
}
