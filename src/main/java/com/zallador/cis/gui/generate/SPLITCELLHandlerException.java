package com.zallador.cis.gui.generate;

/**
 * Exception caught by the generation methods of the SPLITCELL handler.
 */
public class SPLITCELLHandlerException extends RuntimeException {}
