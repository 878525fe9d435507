/*
 * Unchecked exception type caught by the insert-row handler's methods.
 */
package com.zallador.cis.gui.generate;

public class ROWINSERTHandlerFailure extends RuntimeException {
}
