package com.zallador.cis.gui.generate;

/**
 * Unchecked exception that the HDISTHandler generation methods catch and ignore.
 */
public class HDISTHandler$Exception
  extends RuntimeException {
}
