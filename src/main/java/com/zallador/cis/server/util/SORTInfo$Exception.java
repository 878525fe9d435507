package com.zallador.cis.server.util;

/**
 * Unchecked exception type caught by SORTInfo's handlers.
 */
public class SORTInfo$Exception
	extends RuntimeException
{
}
