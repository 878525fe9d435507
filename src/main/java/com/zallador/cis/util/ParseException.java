/*
 * Unchecked exception with no members; TreeUtil catches it to return fallbacks.
 */
package com.zallador.cis.util;

public class ParseException extends RuntimeException
{
}
