package com.zallador.cis.gui.generate;

/**
 * Exception caught by the generation methods of the SLIDER handler.
 */
public class SLIDERHandlerException extends RuntimeException {}
