package com.zallador.cis.gui.generate;

/**
 * Unchecked exception with no members, caught in SUBCISPAGE2Handler.
 */
public class SUBCISPAGE2Handler$NullPointerException extends RuntimeException
  {}
