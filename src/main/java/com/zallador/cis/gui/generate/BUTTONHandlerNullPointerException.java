package com.zallador.cis.gui.generate;

/**
 * Exception type caught by the BUTTONHandler
 */
public class BUTTONHandlerNullPointerException extends RuntimeException
{
}
