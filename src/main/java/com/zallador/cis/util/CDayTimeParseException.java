/*
 * Defines an empty unchecked exception that CDayTime.equals catches, returning false.
 */
package com.zallador.cis.util;

public class CDayTimeParseException extends RuntimeException
{
}
