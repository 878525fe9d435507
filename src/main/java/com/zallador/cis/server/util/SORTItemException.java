/*
 * Unchecked exception carrying no data beyond what RuntimeException itself holds.
 */
package com.zallador.cis.server.util;

public class SORTItemException
	extends RuntimeException
{
}
