/*
 * Unchecked exception type caught by the copy-row handler's methods.
 */
package com.zallador.cis.gui.generate;

public class ROWCOPYHandlerFailure extends RuntimeException {
}
