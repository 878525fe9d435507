/*
 * Unchecked exception type with no members of its own.
 */
package com.zallador.cis.server;

public class ServletIntegrationException extends RuntimeException
{
}
