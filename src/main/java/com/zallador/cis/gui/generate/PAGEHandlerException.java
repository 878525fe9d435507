/*
 * Unchecked exception with no members, caught in PAGEHandler methods.
 */
package com.zallador.cis.gui.generate;

public class PAGEHandlerException extends RuntimeException {
}
