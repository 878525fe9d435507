/*
 * Empty unchecked exception; being a RuntimeException, no throws clause is required.
 */
package com.zallador.cis.adapter.sdo;

public class AdapterEventProcessorParseException extends RuntimeException
{
}
