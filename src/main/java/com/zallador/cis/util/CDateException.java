/*
 * Defines an empty unchecked exception that CDate.equals catches, returning false.
 */
package com.zallador.cis.util;

public class CDateException extends RuntimeException
{
}
