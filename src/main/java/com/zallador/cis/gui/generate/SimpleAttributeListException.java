/*
 * Unchecked exception with only the implicit no-argument constructor, so it carries no message.
 */
package com.zallador.cis.gui.generate;

public class SimpleAttributeListException extends RuntimeException {

}
