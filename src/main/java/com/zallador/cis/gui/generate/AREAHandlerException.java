package com.zallador.cis.gui.generate;

/**
 * Exception class specific to the AREAHandler.
 */ 
public class AREAHandlerException extends RuntimeException {


}
