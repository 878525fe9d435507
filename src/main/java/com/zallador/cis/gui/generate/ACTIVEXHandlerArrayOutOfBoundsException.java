/*
 * Unchecked exception type that adds no fields, constructors or methods.
 */
package com.zallador.cis.gui.generate;

public class ACTIVEXHandlerArrayOutOfBoundsException extends
		java.lang.RuntimeException {
}
