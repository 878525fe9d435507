package com.zallador.cis.demolibrary;

/**
 * Unchecked exception for address data, so methods can throw it without declaring it.
 */
public class ADDRESSInfoParseException extends RuntimeException
{
    // You can extend this class to store useful information
}
