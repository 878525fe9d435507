package com.zallador.cis.onlinehelp.projectbased;

/**
 * This exception is handled when the online help URL can not be determined.
 */
public class URLParseException extends RuntimeException
{
}
