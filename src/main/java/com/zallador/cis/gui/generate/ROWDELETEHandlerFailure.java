/*
 * Unchecked exception type caught by the delete-row handler's methods.
 */
package com.zallador.cis.gui.generate;

public class ROWDELETEHandlerFailure extends RuntimeException {
}
