package com.zallador.cis.gui.generate;

/**
 * runtime exception 
 */
public class DYNAVISHandlerArrayOutOfBoundsException  extends RuntimeException {}
