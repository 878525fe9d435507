/*
 * Unchecked exception with no members, caught by the setX, setY and setZ setters.
 */
package com.zallador.cis.server.util;

public class CHARTAREAItemBaseException extends RuntimeException
{

}
