package com.zallador.cis.gui.generate;

/**
 * Unchecked exception caught and ignored by the text output handler.
 */
public class ABSTEXTOUTHandler$Exception extends java.lang.RuntimeException {
}
