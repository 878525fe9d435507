package com.zallador.cis.demolibrary;

/**
 * Unchecked exception for the applet handler, so methods can throw it without declaring it.
 */
public class APPLETHandlerException extends RuntimeException
{
    // You can extend this class to store useful information
}
