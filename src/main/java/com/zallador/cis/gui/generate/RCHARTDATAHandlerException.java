package com.zallador.cis.gui.generate;

//Exception class for the RCHARTDATA handler
public class RCHARTDATAHandlerException extends RuntimeException {
}
