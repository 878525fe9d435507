package com.zallador.cis.gui.generate;

/**
 * Unchecked exception caught and ignored by the table0 wrapper.
 */
public class ABSTABLE0Handler$IOException extends java.lang.RuntimeException {
}
