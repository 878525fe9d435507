package com.zallador.cis.zzz;

/**
 * Unchecked exception declared alongside TestHttp.
 */
public class TestHttp$ArrayOutOfBoundsException extends java.lang.RuntimeException
{
}
