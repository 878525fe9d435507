package com.zallador.cis.zzz;

/**
 * Unchecked exception declared alongside SystemMessage.
 */
public class SystemMessage$ArrayOutOfBoundsException extends java.lang.RuntimeException
{
}
