/*
 * Unchecked exception with no fields; callers catch or declare it by type alone.
 */
package com.zallador.cis.server.util;

public class SLIDERInfoArrayOutOfBoundsException extends RuntimeException
{
}
