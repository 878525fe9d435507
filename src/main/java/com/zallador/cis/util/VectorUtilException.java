/*
 * Unchecked exception with no members; several VectorUtil methods and comparators catch it.
 */
package com.zallador.cis.util;

public class VectorUtilException extends RuntimeException
{
}
