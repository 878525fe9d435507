package com.zallador.cis.zzz;

/**
 * Unchecked exception declared alongside StatusbarOutputAdapter.
 */
public class StatusbarOutputAdapter$NullPointerException extends java.lang.RuntimeException
{
}
