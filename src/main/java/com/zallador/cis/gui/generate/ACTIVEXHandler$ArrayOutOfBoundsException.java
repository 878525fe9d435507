package com.zallador.cis.gui.generate;

/**
 * Unchecked exception caught and ignored by the ActiveX handler.
 */
public class ACTIVEXHandler$ArrayOutOfBoundsException extends
		java.lang.RuntimeException {
}
