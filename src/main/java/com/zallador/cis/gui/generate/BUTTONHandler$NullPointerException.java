package com.zallador.cis.gui.generate;

/**
 * Exception type caught by the BUTTONHandler
 */
public class BUTTONHandler$NullPointerException extends RuntimeException
{
}
