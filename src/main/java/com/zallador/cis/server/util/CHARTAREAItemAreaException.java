/*
 * Unchecked exception with no members, caught by CHARTAREAItemArea's toHTML and size setters.
 */
package com.zallador.cis.server.util;

public class CHARTAREAItemAreaException extends RuntimeException
{

}
