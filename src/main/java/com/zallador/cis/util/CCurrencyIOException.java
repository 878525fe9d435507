/*
 * Defines an empty unchecked exception caught by CCurrency's setters and formatters.
 */
package com.zallador.cis.util;

public class CCurrencyIOException extends RuntimeException
{
}
