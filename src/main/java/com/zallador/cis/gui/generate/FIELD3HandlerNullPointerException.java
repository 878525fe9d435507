package com.zallador.cis.gui.generate;

/**
 * runtime exception 
 */
public class FIELD3HandlerNullPointerException extends RuntimeException {}
