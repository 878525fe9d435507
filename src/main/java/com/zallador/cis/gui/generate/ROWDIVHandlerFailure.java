/*
 * Unchecked exception type caught by the ROWDIV end-tag method.
 */
package com.zallador.cis.gui.generate;

public class ROWDIVHandlerFailure extends RuntimeException {
}
