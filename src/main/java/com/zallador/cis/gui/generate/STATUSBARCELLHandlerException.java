package com.zallador.cis.gui.generate;

/**
 * Exception caught by the generation methods of the STATUSBARCELL handler.
 */
public class STATUSBARCELLHandlerException extends RuntimeException {}
