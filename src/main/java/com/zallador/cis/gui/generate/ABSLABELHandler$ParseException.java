package com.zallador.cis.gui.generate;

/**
 * Unchecked exception caught and ignored by the label handler.
 */
public class ABSLABELHandler$ParseException extends
		java.lang.RuntimeException {
}
