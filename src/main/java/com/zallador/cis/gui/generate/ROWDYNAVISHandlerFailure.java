/*
 * Unchecked exception type caught by the ROWDYNAVIS end-tag method.
 */
package com.zallador.cis.gui.generate;

public class ROWDYNAVISHandlerFailure extends RuntimeException {
}
