/*
 * Unchecked exception with no members; several CHARTAREASpot methods catch it, and those with a
 * result then return null, 0 or false.
 */
package com.zallador.cis.server.util;

public class CHARTAREASpotException extends RuntimeException
{

}
