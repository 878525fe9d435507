/*
 * Unchecked exception adding nothing to RuntimeException; it is thrown without a message.
 */
package com.zallador.cis.server.util;

public class SORTInfoException
	extends RuntimeException
{
}
