/*
 * Unchecked exception type that adds nothing beyond the default constructor.
 */
package com.zallador.cis.server;

public class GuardedException extends RuntimeException
{
}
