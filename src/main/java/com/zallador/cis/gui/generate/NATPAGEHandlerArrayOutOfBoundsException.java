/*
 * An unchecked exception that adds no fields, constructors or behaviour.
 */
package com.zallador.cis.gui.generate;

public class NATPAGEHandlerArrayOutOfBoundsException extends RuntimeException {
}
