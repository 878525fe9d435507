package com.zallador.cis.gui.generate;

/**
 * exception caught and ignored by the code generation methods of TEXTGRIDSSS2Handler
 **/
public class TEXTGRIDSSS2HandlerArrayOutOfBoundsException extends RuntimeException 
{}
