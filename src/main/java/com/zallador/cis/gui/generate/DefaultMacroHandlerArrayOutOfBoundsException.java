package com.zallador.cis.gui.generate;

/**
 * runtime exception 
 */
public class DefaultMacroHandlerArrayOutOfBoundsException  extends RuntimeException {}
