package com.zallador.cis.gui.generate;

/**
 * Extends RuntimeException, not java.io.IOException. HDISTANCEHandler catches and ignores it.
 */
public class HDISTANCEHandler$IOException
  extends RuntimeException {
}
