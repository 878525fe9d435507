/*
 * Unchecked, memberless exception; SSSARRAYInfo methods catch it and return fallback values.
 */
package com.zallador.cis.server.util;

public class SSSARRAYInfoIOException extends RuntimeException
{
}
