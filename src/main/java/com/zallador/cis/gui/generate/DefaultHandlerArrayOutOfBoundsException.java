package com.zallador.cis.gui.generate;

/**
 * runtime exception 
 */
public class DefaultHandlerArrayOutOfBoundsException  extends RuntimeException {}
