package com.zallador.cis.gui.generate;

/**
 * runtime exception 
 */
public class DLMENUHandlerNullPointerException extends RuntimeException {}
