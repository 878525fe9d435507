/*
 * Defines an empty unchecked exception caught by VisibleIconAdapter's icon setters.
 */
package com.zallador.cis.test;

public class VisibleIconAdapterParseException extends RuntimeException
{
}
