package com.zallador.cis.zzz;

/**
 * Unchecked exception declared alongside SuperPage.
 */
public class SuperPage$ParseException extends java.lang.RuntimeException
{
}
