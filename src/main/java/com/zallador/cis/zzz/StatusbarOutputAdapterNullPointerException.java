/*
 * Unchecked exception type that adds no fields or constructors to RuntimeException.
 */
package com.zallador.cis.zzz;

public class StatusbarOutputAdapterNullPointerException extends java.lang.RuntimeException
{
}
